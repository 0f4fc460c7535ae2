package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: where ad loaders come from.
 */
public class TTAdManager {
    public String getSDKVersion() {
        return "6.0.0.0";
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
