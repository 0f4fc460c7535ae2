package com.tapsdk.tapad.group;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the kinds of ad space.
 */
public enum AdType {
    RewardVideoAd, NativeFeedAd, SplashAd
}
