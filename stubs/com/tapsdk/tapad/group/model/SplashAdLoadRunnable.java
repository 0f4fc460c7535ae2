package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: an adapter's splash loader.
 */
public abstract class SplashAdLoadRunnable extends AdLoadRunnable<DirichletSplashInnerAd> {
}
