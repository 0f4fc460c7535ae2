package com.tapsdk.tapad.group;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: a location the media may give.
 */
public class DirichletAdLocation {
}
