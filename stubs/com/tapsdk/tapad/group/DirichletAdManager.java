package com.tapsdk.tapad.group;

import android.content.Context;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: where ad loaders come from.
 */
public class DirichletAdManager {
    private static final DirichletAdManager INSTANCE = new DirichletAdManager();

    public static DirichletAdManager get() {
        return INSTANCE;
    }

    public DirichletAdNative createAdNative(Context context) {
        return new DirichletAdNative(context);
    }
}
