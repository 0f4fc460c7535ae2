package com.tapsdk.tapad.group.ads;

import android.app.Activity;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: a network's reward ad.
 */
public abstract class DirichletRewardVideoInnerAd extends DirichletInnerAd {
    protected abstract void innerShowRewardVideoAd(Activity activity);
}
