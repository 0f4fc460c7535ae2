/*
 * Loads one GDT splash ad without showing it and reports the outcome to the given load listener.
 * loadAd fails at once with code 9999 unless GDT init has succeeded. Otherwise it creates a
 * SplashAD for the configured network space id and timeout and calls fetchAdOnly. onADLoaded wraps
 * the result in a TapGDTSplashInnerAd and reports it as a one-item list, and later close, click
 * and exposure events are routed to that wrapper's listener.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;

import java.util.Collections;

public class TapGDTSplashAdLoadRunnable extends SplashAdLoadRunnable {
    /**
     * Set only in onADLoaded; the dismiss, click and exposure handlers do nothing while it is
     * still null.
     */
    TapGDTSplashInnerAd ad;

    SplashAD splashAD;

    @Override
    protected void loadAd(Context appContext, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletSplashInnerAd> listener) {
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "gdt sdk not init");
            return;
        }
        // The configured timeout is narrowed to int for the GDT constructor.
        splashAD = new SplashAD(appContext, config.getNetworkSpaceId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (ad != null) {
                    ad.getListener().onClose(ad);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onLoadFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
                if (ad != null) {
                    ad.getListener().onClick(ad, null, null);
                }
            }

            @Override
            public void onADExposure() {
                if (ad != null) {
                    ad.getListener().onShow(ad, null);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                ad = new TapGDTSplashInnerAd(splashAD, expireTimestamp, adRequest);
                listener.onLoadSuccess(Collections.singletonList(ad));
            }
        }, (int) config.getTimeout());
        splashAD.fetchAdOnly();

    }

}
