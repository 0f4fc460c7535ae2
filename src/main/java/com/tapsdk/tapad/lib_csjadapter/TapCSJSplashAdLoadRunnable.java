/*
 * Loads a CSJ splash ad for the Dirichlet splash pipeline and reports the result to the given load
 * listener. Nothing is requested until the adapter's init flag is set. An AdSlot is then built
 * from the config and the request, and the load goes through the TTAdSdk ad manager. A successful
 * load is wrapped in a TapCSJSplashInnerAd. A failed load passes the SDK's code and message
 * straight through.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.Collections;

public class TapCSJSplashAdLoadRunnable extends SplashAdLoadRunnable {
    @Override
    protected void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletSplashInnerAd> listener) {
        // Before initialization the listener fails at once with a fixed code, and the SDK is never
        // called.
        if (!TapCSJManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "请初始化SDK");
            return;
        }

        // The preload flag in the space config chooses between PRELOAD and LOAD. The request's
        // pixel width and height are converted to dp for the accepted express size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(
                        UIUtils.pxToDp(context, adRequest.expressViewAcceptedWidth),
                        UIUtils.pxToDp(context, adRequest.expressViewAcceptedHeight)
                ).build();


        // The config timeout is a long and is narrowed to int for the SDK call.
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Success always yields a single-element list, and the wrapper keeps the request
                // so later view sizing can reuse its pixel dimensions.
                listener.onLoadSuccess(Collections.singletonList(new TapCSJSplashInnerAd(ad, adRequest)));
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                listener.onLoadFail(error.getCode(), error.getMsg());
            }

            // Render success and failure are not forwarded; only the load outcome reaches the
            // listener.
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
            }
        }, (int) config.getTimeout() );
    }
}
