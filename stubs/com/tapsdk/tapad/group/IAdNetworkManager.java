package com.tapsdk.tapad.group;

import android.content.Context;

import com.tapsdk.tapad.group.config.MediaConfig;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: an adapter's start.
 */
public interface IAdNetworkManager {
    void init(Context context, MediaConfig mediaConfig, IAdIpc.IInitListener listener);

    AdNetworkType getAdNetworkType();
}
