/*
 * Loads GDT native unified feed ads for a request and hands them to the load listener, each
 * wrapped as a TapGDTNativeFeedInnerAd. It refuses to load until TapGDTManagerHolder has recorded
 * a successful SDK start, then requests as many ads as the space config's ads count.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.model.NativeFeedAdLoadRunnable;

import java.util.ArrayList;
import java.util.List;

public class TapGDTNativeFeedAdLoadRunnable extends NativeFeedAdLoadRunnable {

    NativeUnifiedAD ad;

    @Override
    protected void loadAd(final Context context, final DirichletAdRequest adRequest, final IAdIpc.IAdLoadListener<DirichletNativeFeedInnerAd> listener) {

        // Fails at once with code 9999 whenever the start has not succeeded, including while it is
        // still pending.
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "gdt sdk not init");
            return;
        }
        // Each call builds a new loader and replaces the one held in the ad field.
        ad = new NativeUnifiedAD(context, config.getNetworkSpaceId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                List<DirichletNativeFeedInnerAd> dirichletNativeFeedInnerAdList = new ArrayList<DirichletNativeFeedInnerAd>();
                // Every returned ad is wrapped with the same request and context; an empty list is
                // still reported as a success.
                for (NativeUnifiedADData d : ads) {
                    dirichletNativeFeedInnerAdList.add(new TapGDTNativeFeedInnerAd(d, adRequest, context));
                }
                listener.onLoadSuccess(dirichletNativeFeedInnerAdList);
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onLoadFail(error.getErrorCode(), error.getErrorMsg());
            }
        });
        ad.loadData(config.getSpaceConfig().getAdsCount());
    }

}
