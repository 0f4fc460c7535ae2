/*
 * Keeps the client id, orientation and callback in statics; each call answers the callback at
 * once, with code 50000 until init has run.
 */
package com.tapsdk.moment;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the TapTap moments (community) SDK, part of a sign-in service that no registry
 * serves. It shows nothing; each call answers the callback with a code and a message.
 */
public class TapMoment {
    public static final int ORIENTATION_DEFAULT = -1;
    public static final int ORIENTATION_PORTRAIT = 1;

    private static final int CODE_OPENED = 20000;
    private static final int CODE_CLOSED = 20100;
    private static final int CODE_NOTIFICATION = 20300;
    private static final int CODE_NOT_INITIALIZED = 50000;

    private static String clientId;
    private static int orientation = ORIENTATION_DEFAULT;
    private static TapMomentCallback callback;

    public interface TapMomentCallback {
        void onCallback(int code, String msg);
    }

    public static void init(Activity activity, String id, boolean regionCN) {
        clientId = id;
    }

    public static void setDefaultOrientation(int defaultOrientation) {
        orientation = defaultOrientation;
    }

    public static void setCallback(TapMomentCallback momentCallback) {
        callback = momentCallback;
    }

    public static void open(int openOrientation) {
        answer(CODE_OPENED, "moment opened, orientation " + (openOrientation == ORIENTATION_DEFAULT ? orientation : openOrientation));
    }

    public static void fetchNotification() {
        answer(CODE_NOTIFICATION, "0");
    }

    public static void directlyOpen(int openOrientation, String page, Map<String, String> extras) {
        answer(CODE_OPENED, page + extras);
    }

    public static void close() {
        answer(CODE_CLOSED, "moment closed");
    }

    private static void answer(int code, String msg) {
        if (callback != null) {
            callback.onCallback(clientId == null ? CODE_NOT_INITIALIZED : code, clientId == null ? "not initialized" : msg);
        }
    }
}
