package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import java.util.Map;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: a splash ad.
 */
public interface CSJSplashAd extends TTClientBidding {
    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    Map<String, Object> getMediaExtraInfo();

    void showSplashView(ViewGroup container);

    void setSplashAdListener(SplashAdListener listener);
}
