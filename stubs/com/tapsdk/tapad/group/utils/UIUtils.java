package com.tapsdk.tapad.group.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: device and data helpers.
 */
public class UIUtils {
    public static boolean is16kbPageSizeEnabled() {
        return false;
    }

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * A copy of a network's extra info; an empty map for none.
     */
    public static Map<String, Object> transferExtraInfo(Map<String, Object> info) {
        return info == null ? new HashMap<>() : new HashMap<>(info);
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
