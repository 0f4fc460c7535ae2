/*
 * Wraps one rewarded-video placement. The constructor resolves the platform space id, builds the
 * SDK request and prepares one reply Action. preloadRewardVideo loads through the SDK and
 * showRewardVideo plays the loaded ad. Every SDK callback reports to the caller by changing that
 * same returnAction and sending it through ActionCenter, and the placement's entry in
 * AdvBridge.cacheAdvView is added and removed from here.
 */
package com.lanbero.ad_tap;

import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;

import java.util.HashMap;

// 激励视频
public class RewardVideo {
    /**
     * One reply object serves every callback: each sets the action and callbackName before
     * sending, so keys written by earlier callbacks stay in extra for later ones.
     */
    public Action returnAction;
    /**
     * Null when the space id resolves to empty; preloadRewardVideo checks the same condition
     * before using it.
     */
    private DirichletAdNative mDirichletAdNative;
    public String placementId;

    /**
     * Non-null only between a successful load and the next error or close.
     */
    private DirichletRewardVideoAd mRewardVideoAd;



    private DirichletAdRequest adRequest;

    //视频广告加载监听
    private DirichletAdNative.RewardVideoAdListener adListener = new DirichletAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Log.i("rvtrace", "onError: " + code + message);
            // Clearing the ad and the cache entry makes a later show report failure and start a
            // new preload.
            mRewardVideoAd = null;
            AdvBridge.cacheAdvView.remove(placementId);

            // The action name is set each time because the reply object may last have carried
            // show_ad.
            returnAction.action = "preload_ad";
            returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_LOAD_FAILED);
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog(Utils.FAIL,placementId,message);
        }

        @Override
        public void onRewardVideoAdLoad(DirichletRewardVideoAd rewardVideoAd) {
            Log.i("rvtrace", "onRewardVideoAdLoad: ");
            mRewardVideoAd = rewardVideoAd;
            returnAction.action = "preload_ad";
            returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_LOAD_SUCCESS);
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            // AdvBridge.showRewardVideo can find this instance only after this put, which comes
            // after the success reply is sent.
            AdvBridge.cacheAdvView.put(placementId, RewardVideo.this);
        }

    };
    //视频广告展示监听
    private DirichletRewardVideoAd.RewardAdInteractionListener showListener = new DirichletRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.i("rvtrace", "onAdShow: ");
            returnAction.action = "show_ad";
            returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_SHOW_START);
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog(Utils.ACTIVITY,placementId,"show");

        }

        @Override
        public void onAdClick() {
            Log.i("rvtrace", "onAdClick");
            returnAction.action = "show_ad";
            returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_SHOW_CLICK);
            ActionCenter.getInstance().responseActionToCaller(returnAction);

        }

        @Override
        public void onRewardVerify(boolean verify, int amount, String name, int code, String message) {
            // A failed verification reaches the caller as a show failure; the SDK code and message
            // go only into the log event.
            if (verify) { // 发放奖励
                Log.i("rvtrace", "onRewardVerify");
                returnAction.action = "show_ad";
                returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_SHOW_REWARD);
                ActionCenter.getInstance().responseActionToCaller(returnAction);
                Utils.reportADLog(Utils.SUCCESS,placementId,message);
            }else{
                returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_SHOW_FAILED);
                returnAction.action = "show_ad";
                ActionCenter.getInstance().responseActionToCaller(returnAction);
                Utils.reportADLog(Utils.SHOW_FAIL,placementId,"onRewardVerify ErrorCode:"+code+"Msg="+message);
            }
        }

        @Override
        public void onAdClose() {
            Log.i("rvtrace", "onAdClose: ");
            // 依次通知js播放结束和广告关闭
            returnAction.action = "show_ad";
            returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_SHOW_END);
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            returnAction.action = "show_ad";
            returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_SHOW_CLOSE);
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog(Utils.CLOSE,placementId,Utils.CLOSE);
            //销毁广告并置空
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;


        }

    };


    /**
     * Utils.getAdvId returns the placementId itself when it has no mapping, so the resolved id
     * must be a decimal integer string. Otherwise Integer.parseInt throws NumberFormatException
     * out of the constructor, for example for an unmapped id such as abc.
     */
    public RewardVideo(Action action) {
        placementId = SafeMap.transformTo(action.extra, "placementId", null);
        String placeID = Utils.getAdvId(placementId);
        if (!TextUtils.isEmpty(placeID)) {
            mDirichletAdNative = DirichletAdManager.get().createAdNative(AppSDK.getInstance().getActContext());
            adRequest = new DirichletAdRequest
                    .Builder()
                    .withSpaceId(Integer.parseInt(placeID))
                    .withRewardName("")
                    .withRewardAmount(0)
                    .withUserId("")
                    .withExtra1("")
                    .build();
        }

        HashMap<String, Object> returnData = new HashMap<>();
        // The reply starts with the caller's action name and an ActionMeta built with 0; callbacks
        // later rename it to preload_ad or show_ad.
        returnAction = new Action(action.action, 2, returnData);
        returnAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        returnData.put("errCode", 0);
        returnData.put("placementId", placementId);
    }

    //预加载视频广告
    public void preloadRewardVideo() {
        returnAction.action = "preload_ad";
        String placeID = Utils.getAdvId(placementId);
        if (TextUtils.isEmpty(placeID)) {
            returnAction.extra.put(Utils.AD_CALLBACK,Utils.AD_LOAD_FAILED  );
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            return;
        }
        // Returns at once; the outcome arrives through adListener.
        mDirichletAdNative.loadRewardVideoAd(adRequest, adListener);

    }

    public void showRewardVideo() {
        returnAction.action = "show_ad";
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setRewardAdInteractionListener(showListener);
            // Removing the entry before playing means a second show for the same placement finds
            // nothing cached and triggers a fresh preload instead of replaying this ad.
            AdvBridge.cacheAdvView.remove(placementId);
            Utils.reportADLog(Utils.CALL,null,null);
            mRewardVideoAd.showRewardVideoAd(AppSDK.getInstance().actContext);
        } else {
            returnAction.extra.put(Utils.AD_CALLBACK, Utils.AD_SHOW_FAILED);
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.logEvent(Utils.SHOW_FAIL,"ad no ready" );
        }

    }
}
