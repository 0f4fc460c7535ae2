package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: an adapter's native feed loader.
 */
public abstract class NativeFeedAdLoadRunnable extends AdLoadRunnable<DirichletNativeFeedInnerAd> {
}
