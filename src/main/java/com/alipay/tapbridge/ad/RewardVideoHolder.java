/*
 * Wraps one TapAd reward video for one placement and turns the SDK's callbacks into replies to the
 * game. The constructor resolves the space id and builds the loader and request. load starts
 * loading with loadListener, which puts the holder into AdBridge.adCache once the video is cached
 * and removes it on error. show attaches interactionListener and plays the video, taking the
 * holder out of the cache, so each load backs a single show. One reply Action is reused: each
 * callback sets its action name and callbackName before sending it.
 */
package com.alipay.tapbridge.ad;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

import java.util.HashMap;

public class RewardVideoHolder {

    /**
     * Both stay null when the space id resolves empty; load checks the id again before using them.
     */
    public TapAdNative adNative;
    public AdRequest adRequest;
    public Action action;
    public String placementId;

    /**
     * Set only by onRewardVideoCached and cleared by onError. show plays it only when it is
     * non-null.
     */
    public TapRewardVideoAd rewardVideoAd;

    public RewardVideoHolder(Action action) {
        this.placementId = SafeMap.transformTo(action.extra, "placementId", null);
        // The resolved id must parse as a decimal int, or Integer.parseInt throws
        // NumberFormatException. Reward name and amount are left empty and zero.
        String tapAdId = AdUtils.resolveTapAdId(placementId);
        if (!TextUtils.isEmpty(tapAdId)) {
            adNative = TapAdManager.get().createAdNative(AppSDK.getInstance().getActContext());
            adRequest = new AdRequest.Builder()
                    .withSpaceId(Integer.parseInt(tapAdId))
                    .withRewordName("")
                    .withRewordAmount(0)
                    .build();
        }
        // Built once per holder and shared by every callback. errCode stays 0 and placementId is
        // fixed here, while the action name and callbackName are overwritten for each event.
        HashMap<String, Object> extra = new HashMap<>();
        this.action = new Action(action.action, 2, extra);
        this.action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        extra.put("errCode", 0);
        extra.put("placementId", this.placementId);
    }

    public TapAdNative.RewardVideoAdListener loadListener = new TapAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Clearing the video and the cache entry means a later showAd misses, replies
            // play-failed and preloads again.
            rewardVideoAd = null;
            AdBridge.adCache.remove(placementId);
            action.action = "preload_ad";
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_AD_FAILED);
            ActionCenter.getInstance().responseActionToCaller(action);
            AdUtils.reportAdEvent(AdUtils.STATE_FAIL, placementId, message);
        }

        // Nothing is sent when the ad data arrives; the caller hears of success only once the
        // video is cached and ready to play.
        @Override
        public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
        }


        @Override
        public void onRewardVideoCached(TapRewardVideoAd ad) {
            rewardVideoAd = ad;
            action.action = "preload_ad";
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_AD_LOADED);
            ActionCenter.getInstance().responseActionToCaller(action);
            // The holder is cached only after the reply goes out, and from then on playCachedAd
            // can find it.
            AdBridge.adCache.put(placementId, RewardVideoHolder.this);
        }

    };


    public TapRewardVideoAd.RewardAdInteractionListener interactionListener = new TapRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            action.action = "show_ad";
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_PLAY_START);
            ActionCenter.getInstance().responseActionToCaller(action);
            // Logged with the activity state, so the event records the top activity's class name
            // as the video opens.
            AdUtils.reportAdEvent(AdUtils.STATE_ACTIVITY, placementId, "show");
        }

        @Override
        public void onAdClick() {
            action.action = "show_ad";
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_PLAY_CLICKED);
            ActionCenter.getInstance().responseActionToCaller(action);
        }

        @Override
        public void onAdClose() {
            action.action = "show_ad";
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_CLOSED);
            ActionCenter.getInstance().responseActionToCaller(action);
            AdUtils.reportAdEvent(AdUtils.STATE_CLOSE, placementId, "close");
        }

        @Override
        public void onVideoComplete() {
            action.action = "show_ad";
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_PLAY_END);
            ActionCenter.getInstance().responseActionToCaller(action);
        }

        // The callback name is set before the action name here, and the reply is the same
        // play-failed reply that show sends when no video is ready.
        @Override
        public void onVideoError() {
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_PLAY_FAILED);
            action.action = "show_ad";
            ActionCenter.getInstance().responseActionToCaller(action);
            AdUtils.reportAdEvent(AdUtils.STATE_SHOW_FAIL, placementId, "onVideoError");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Only a verified reward sends onReward. A failed verification sends no reply and logs
            // nothing. The SDK's errorMsg goes into the event's callback field.
            if (rewardVerify) {
                action.action = "show_ad";
                action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_REWARD);
                ActionCenter.getInstance().responseActionToCaller(action);
                AdUtils.reportAdEvent(AdUtils.STATE_SUCCESS, placementId, errorMsg);
            }
        }

        // A skip sends no reply of its own.
        @Override
        public void onSkippedVideo() {

        }
    };

    /**
     * Removing the holder from adCache before playing means one cached video is shown once, and
     * the next showAd needs a new preload. The call event is logged with no placement or callback.
     * With no video ready it replies play-failed under "show_ad" and does not start a load.
     */
    public void show() {
        action.action = "show_ad";
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
            AdBridge.adCache.remove(placementId);
            AdUtils.reportAdEvent(AdUtils.STATE_CALL, null, null);
            rewardVideoAd.showRewardVideoAd(AppSDK.getInstance().actContext);
        } else {
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_PLAY_FAILED);
            ActionCenter.getInstance().responseActionToCaller(action);
            AdUtils.reportAdState(AdUtils.STATE_SHOW_FAIL, "ad no ready");

        }
    }

    /**
     * The id is resolved again at load time. When it is empty, the failure reply goes out under
     * "preload_ad", as a failed load does.
     */
    public void load() {
        action.action = "preload_ad";
        String tapAdId = AdUtils.resolveTapAdId(placementId);
        if (!TextUtils.isEmpty(tapAdId)) {
            adNative.loadRewardVideoAd(adRequest, loadListener);
        } else {
            action.extra.put(AdUtils.KEY_CALLBACK_NAME, AdUtils.CALLBACK_AD_FAILED);
            ActionCenter.getInstance().responseActionToCaller(action);
        }
    }

}
