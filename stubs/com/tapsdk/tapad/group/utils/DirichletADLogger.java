package com.tapsdk.tapad.group.utils;

import android.util.Log;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: its log.
 */
public class DirichletADLogger {
    private static final String TAG = "Dirichlet";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
