package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: a network's splash ad.
 */
public abstract class DirichletSplashInnerAd extends DirichletInnerAd {
    protected abstract void innerShow(ViewGroup container);

    protected abstract View getInternalSplashView(Activity activity);

    protected abstract void innerShow(Activity activity);

    public abstract long getExpirationTimestamp();

    protected View getSplashView(Activity activity) {
        return getInternalSplashView(activity);
    }
}
