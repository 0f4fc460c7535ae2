package com.tapsdk.tapad.group.model;

import android.content.Context;

import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.config.SpaceConfig;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: an adapter's loader of one kind of
 * ad; the mediation sets the network's space config and starts it.
 */
public abstract class AdLoadRunnable<T> {
    public SpaceConfig config;

    protected abstract void loadAd(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<T> listener);

    public void start(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<T> listener) {
        loadAd(context, request, listener);
    }
}
