/*
 * Loads GDT rewarded ads for a mediation space and reports the result to the load listener. The
 * space's ad type picks one of two paths: a native unified load of the configured number of ads,
 * each non-null item wrapped, or a single reward-video load. On the video path, the later playback
 * callbacks go to the wrapped ad's listener. The fields ad and rewardVideoAD are set during a load
 * and read by those callbacks, so a second load on the same runnable replaces them.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.model.RewardVideoAdLoadRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads GDT reward ads. A space typed NativeFeedAd loads native ads instead and shows them through
 * TapGDTRewardNativeInnerAd.
 */
public class TapGDTRewardedAdLoadRunnable extends RewardVideoAdLoadRunnable {
    /**
     * Set in onADLoad; every later playback callback passes this same object to its listener, so
     * the mediation sees one ad throughout.
     */
    TapGDTRewardVideoInnerAd ad;
    /**
     * Kept as a field so onADLoad can wrap the very instance that loadAD was called on.
     */
    RewardVideoAD rewardVideoAD;

    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd> listener) {
        // If GDT did not start, the load fails at once with 9999 and no request is made.
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "gdt sdk not init");
            return;
        }

        // Any type other than NativeFeedAd takes the reward-video branch.
        if (config.getAdType() == AdType.NativeFeedAd) {
            new NativeUnifiedAD(context, config.getNetworkSpaceId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    List<DirichletRewardVideoInnerAd> ads = new ArrayList<>();
                    // Null entries are skipped, so the list passed on can be shorter than GDT's,
                    // or empty, and it still counts as a success.
                    for (NativeUnifiedADData data : list) {
                        if (data != null) {
                            ads.add(new TapGDTRewardNativeInnerAd(data));
                        }
                    }
                    listener.onLoadSuccess(ads);
                }

                @Override
                public void onNoAD(AdError error) {
                    // GDT's own error code and message pass through unchanged, unlike the fixed
                    // 9999 for a missing init.
                    listener.onLoadFail(error.getErrorCode(), error.getErrorMsg());
                }
            }).loadData(config.getSpaceConfig().getAdsCount());
        } else {
            // The video's steps reach the inner ad's listener once the ad has loaded.
            rewardVideoAD = new RewardVideoAD(context, config.getNetworkSpaceId(), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    ad = new TapGDTRewardVideoInnerAd(rewardVideoAD);
                    // One reward video is loaded per request, so success always carries a
                    // one-element list whatever count the space sets.
                    listener.onLoadSuccess(Collections.singletonList(ad));
                }

                @Override
                public void onADShow() {
                    ad.getListener().onShow(ad, null);
                }

                @Override
                public void onADClick() {
                    ad.getListener().onClick(ad, null, null);
                }

                @Override
                public void onVideoComplete() {
                    // GDT's callback gives no value here, so a fixed 0 is passed.
                    ad.getListener().onVideoComplete(ad, 0);
                }

                @Override
                public void onReward(Map<String, Object> info) {
                    // GDT's info map is not read: the reward is always reported as verified, with
                    // the amount and name taken from the mediation request and fixed values for
                    // the rest.
                    ad.getListener().onRewardVerify(ad, true, request.rewardAmount, request.rewardName, 0, "");
                }

                @Override
                public void onADClose() {
                    ad.getListener().onClose(ad);
                }

                @Override
                public void onError(AdError error) {
                    // Errors go to the load listener, not to the ad's listener.
                    listener.onLoadFail(error.getErrorCode(), error.getErrorMsg());
                }
            });
            // The result arrives later through onADLoad or onError.
            rewardVideoAD.loadAD();
        }
    }
}
