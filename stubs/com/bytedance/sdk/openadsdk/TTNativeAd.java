package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: a native ad.
 */
public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
