/*
 * Routes the game's ad requests to the TapAd SDK, and only reward videos are handled. initTapAd
 * must run first: it starts the SDK from the AppSDK config, empties adCache and requests the ad
 * config that maps each placement id to a show type and a TapAd space id. preloadAd and showAd
 * read placementId from the action's extra, check its show type and hand the work to
 * RewardVideoHolder. Every other case replies to the caller with an error callback and logs an ad
 * state event. adCache holds only holders whose video has finished caching, so showAd can play
 * only what a completed preload left there.
 */
package com.alipay.tapbridge.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdSdk;

import java.util.HashMap;

public class AdBridge {

    public static final String TAG = "AdvBridge";

    /**
     * 缓存广告实例
     */
    public final static HashMap<String, Object> adCache = new HashMap<>();


    public static void initTapAd() {
        Activity activity = AppSDK.getInstance().getActContext();
        AppSDKConfig appSDKConfig = AppSDK.getInstance().getAppSDKConfig();
        // Media id, key and client id come from the SDK config. The media version is fixed at "1"
        // and shake interaction is turned off.
        TapAdConfig config = new TapAdConfig.Builder()
                .withMediaId(appSDKConfig.TapAdMediaId)
                .withMediaName(Utils.getAppName(activity))
                .withMediaKey(appSDKConfig.TapAdMediaKey)
                .withMediaVersion("1")
                .withTapClientId(appSDKConfig.TapTapClientID)
                .withGameChannel(AppSDK.getInstance().getAppSDKConfig().Channel)
                .shakeEnabled(false)
                .withCustomController(new TapAdCustomController() {
                    // The controller answers the SDK's device-data queries. All five isCanUse
                    // checks return false, which bars wifi state, external writes, Android id,
                    // location and phone state. No IMEI is supplied, and the OAID is the only
                    // identifier handed over.
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return "";
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        // Read from the config on each call rather than captured at init.
                        return AppSDK.getInstance().getAppSDKConfig().OAID;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public TapAdLocation getTapAdLocation() {
                        // No location is supplied, and the custom user is built with no fields
                        // set.
                        return null;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public CustomUser provideCustomUser() {
                        return new CustomUser.Builder().build();
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }
                })
                .build();
        TapAdSdk.init(AppSDK.getInstance().getActContext(), config);
        // Holders cached before this call are dropped, so any later show needs a fresh preload.
        adCache.clear();
        // The config requested under "appTaptapAdId" fills the ad data map that AdUtils reads to
        // find show types and TapAd ids.
        AppSDK.getInstance().getAdConfig().requestAdConfig("appTaptapAdId", null);
    }


    /**
     * 记载广告
     */
    public static void preloadAd(Action action) {
        // Null when the extra has no placementId; TextUtils.isEmpty treats null and empty alike.
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        if (!TextUtils.isEmpty(placementId)) {
            // The show type is null when the ad config is not loaded or lacks this placement, and
            // that case takes the error branch. For example, a placement whose type is
            // "reward_video" preloads, and any other value replies onAdFailed.
            String adShowType = AdUtils.getAdShowType(placementId);
            if ("reward_video".equals(adShowType)) {
                preloadRewardVideo(action);
            } else {
                AdUtils.responseAdError(action.action, AdUtils.CALLBACK_AD_FAILED, "广告类型为空", placementId);
                AdUtils.reportAdState(AdUtils.STATE_FAIL, "广告类型为空");
            }
        } else {
            AdUtils.responseAdError(action.action, AdUtils.CALLBACK_AD_FAILED, "placementId 为空", placementId);
            AdUtils.reportAdState(AdUtils.STATE_FAIL, "placementId 为空");
        }

    }

    /**
     * 展示广告
     */
    public static void showAd(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        if (!TextUtils.isEmpty(placementId)) {
            String adShowType = AdUtils.getAdShowType(placementId);
            Log.d(TAG, "展示广告类型:" + adShowType);
            if ("reward_video".equals(adShowType)) { // 激励视频
                // Plays only from adCache; playCachedAd handles the case where no holder is found.
                playCachedAd(action);
            } else {
                AdUtils.reportAdState(AdUtils.STATE_SHOW_FAIL, "广告类型为" + adShowType);
                AdUtils.responseAdError(action.action,
                        AdUtils.CALLBACK_PLAY_FAILED, "广告类型为空 为空", placementId);
            }
        } else {
            AdUtils.responseAdError(action.action,
                    AdUtils.CALLBACK_PLAY_FAILED, "placementId 为空", placementId);
            AdUtils.reportAdState(AdUtils.STATE_SHOW_FAIL, "placementId 为空");

        }

    }

    /**
     * A hit calls show, which also removes the holder from adCache. A miss replies play-failed and
     * starts a preload at once, so a repeated showAd can succeed once that video caches. For
     * example, a second showAd after a single preload misses, because the first show removed the
     * holder.
     */
    public static void playCachedAd(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        RewardVideoHolder adHolder = (RewardVideoHolder) adCache.get(placementId);
        if (adHolder != null) {
            adHolder.show();
        } else {
            AdUtils.responseAdError(action.action,
                    AdUtils.CALLBACK_PLAY_FAILED, "placementId 为空", placementId);
            preloadRewardVideo(action);
            AdUtils.reportAdState(AdUtils.STATE_SHOW_FAIL, "广告对象 为空");
        }
    }

    /**
     * Drops every cached holder, so a later show must be preceded by a new preload.
     */
    public static void clearAdCache() {
        adCache.clear();
    }

    /**
     * A cached holder is reused, and its video is loaded again in place; otherwise a new holder is
     * made. A new holder is not put into adCache here: it enters the cache only when the SDK
     * reports the video cached, and it is removed on a load error.
     */
    public static void preloadRewardVideo(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        RewardVideoHolder adHolder = (RewardVideoHolder) adCache.get(placementId);
        if (adHolder == null) {
            adHolder = new RewardVideoHolder(action);
        }
        adHolder.load();
    }


}
