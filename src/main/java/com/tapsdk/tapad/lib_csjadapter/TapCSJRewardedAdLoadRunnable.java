/*
 * Loads CSJ ads for a reward-video slot and reports the result through the IAdLoadListener. The
 * load fails at once if TapCSJManagerHolder.initSuccess is not set. When the space is configured
 * as NativeFeedAd, it loads feed ads and wraps each non-null one as a TapCSJRewardNativeInnerAd.
 * Otherwise it loads a true reward video with the request's reward name, amount, extra and user
 * id, and wraps it as a TapCSJRewardVideoInnerAd. In both cases the space's preload flag chooses
 * between PRELOAD and LOAD.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.model.RewardVideoAdLoadRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TapCSJRewardedAdLoadRunnable extends RewardVideoAdLoadRunnable {

    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd> listener) {

        // When this check fails, the listener gets a failure and no AdNative is created, so
        // nothing is requested from CSJ.
        if (!TapCSJManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999,"请初始化SDK");
            return;
        }

        if (config.getAdType() == AdType.NativeFeedAd) {// 优选+激励= 信息流
            // The feed request asks for the space's configured ad count, sized by the request's
            // express image width and height.
            AdSlot mAdSlot = new AdSlot.Builder()
                    .setCodeId(config.getNetworkSpaceId())
                    .setAdCount(config.getSpaceConfig().getAdsCount())//需要返回的广告数量
                    .setImageAcceptedSize(request.expressImageAcceptedWidth, request.expressImageAcceptedHeight)
                    .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)

                    .build();

            TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(mAdSlot,new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onLoadFail(code, message);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    List<DirichletRewardVideoInnerAd> ads = new ArrayList<>();


                    for (TTFeedAd feedAd : list) {
                        // Null entries are skipped, so the list can be shorter than requested or
                        // even empty. onLoadSuccess is still called with it.
                        if (feedAd != null) {
                            ads.add(new TapCSJRewardNativeInnerAd(feedAd));
                        }
                    }

                    listener.onLoadSuccess(ads);
                }
            });

        } else {
            AdSlot mAdSlot = new AdSlot.Builder()
                    .setCodeId(config.getNetworkSpaceId())
                    .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setRewardAmount(request.rewardAmount)
                    .setRewardName(request.rewardName)
                    .setExt(request.extra1)
                    .setUserID(request.userId)
                    .build();

            TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(mAdSlot, new TTAdNative.RewardVideoAdListener() {

                // CSJ can deliver the same ad through both onRewardVideoAdLoad and
                // onRewardVideoCached(ad). Whichever arrives first creates the wrapper and reports
                // success, and the later one is ignored. volatile makes the stored wrapper visible
                // to a callback on another thread.
                volatile TapCSJRewardVideoInnerAd ad;
                @Override
                public void onError(int code, String message) {
                    listener.onLoadFail(code, message);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    if (ad == null) {
                        ad = new TapCSJRewardVideoInnerAd(ttRewardVideoAd);
                        listener.onLoadSuccess(Collections.singletonList(ad));
                    }
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    if (ad == null) {
                        ad = new TapCSJRewardVideoInnerAd(ttRewardVideoAd);
                        listener.onLoadSuccess(Collections.singletonList(ad));
                    }
                }
            });
        }
    }
}
