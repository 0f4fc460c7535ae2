package com.tapsdk.tapad.group;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the ad networks.
 */
public enum AdNetworkType {
    AD_TT, AD_GDT
}
