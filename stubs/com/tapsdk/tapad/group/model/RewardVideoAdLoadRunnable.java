package com.tapsdk.tapad.group.model;

import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: an adapter's reward video loader.
 */
public abstract class RewardVideoAdLoadRunnable extends AdLoadRunnable<DirichletRewardVideoInnerAd> {
}
