/*
 * Shared helpers for the ad bridge. They look up a placement's TapAd id and show type in the ad
 * config, log analytics events named "sdk_ad", and send error replies to the caller through
 * ActionCenter. The STATE_ constants fill an event's ad_state field. The CALLBACK_ constants are
 * stored under callbackName in a reply's extra, so the caller can tell which event fired.
 */
package com.alipay.tapbridge.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;

public class AdUtils {

    public static final String STATE_SUCCESS = "success";
    public static final String STATE_FAIL = "fail";
    public static final String STATE_SHOW_FAIL = "show_fail";
    public static final String STATE_CALL = "call";
    public static final String STATE_CLOSE = "close";
    public static final String STATE_ACTIVITY = "actvity";


    public static final String KEY_CALLBACK_NAME = "callbackName";
    public static final String CALLBACK_AD_FAILED = "onAdFailed";
    public static final String CALLBACK_AD_LOADED = "onAdLoaded";
    public static final String CALLBACK_PLAY_START = "onRewardedVideoAdPlayStart";
    public static final String CALLBACK_PLAY_END = "onRewardedVideoAdPlayEnd";
    public static final String CALLBACK_PLAY_FAILED = "onRewardedVideoAdPlayFailed";
    public static final String CALLBACK_PLAY_CLICKED = "onRewardedVideoAdPlayClicked";
    public static final String CALLBACK_CLOSED = "onRewardedVideoAdClosed";
    public static final String CALLBACK_REWARD = "onReward";


    /**
     * Falls back to placementId itself when the config, its map or the placement's entry is
     * missing. For example, "1001" with no map entry returns "1001"; with an entry it returns that
     * entry's TapAd id. A null placementId returns null.
     */
    public static String resolveTapAdId(String placementId) {
        String tapAdId = placementId;
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null) {
            if (placementId != null) {
                AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
                if (adData != null) {
                    Log.d("ad", "广告ID:" + adData.getTappTaptapAndroidAdId());
                    tapAdId = adData.getTappTaptapAndroidAdId();
                }
            }
        }
        return tapAdId;
    }

    /**
     * Unlike resolveTapAdId there is no fallback here: any missing piece returns null, and callers
     * treat that as an unsupported type.
     */
    public static String getAdShowType(String placementId) {
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null) {
            if (placementId != null) {
                AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
                if (adData != null) {
                    return adData.getAdShowTp();
                }
            }
        }
        return null;
    }

    /**
     * The placement may be null, as show passes it. The callback slot also carries free text such
     * as SDK error messages.
     */
    public static void reportAdEvent(String adState, String placement, String callback) {
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("ad_state", adState);
        ext.put("ad_placeid", placement);
        if (!TextUtils.isEmpty(callback)) {
            ext.put("ad_callback", callback);
        }
        // equals is called on adState directly, so adState must not be null. The activity state
        // adds the class name of the top activity.
        if (adState.equals(AdUtils.STATE_ACTIVITY)) {
            ext.put("top_activity", getTopActivityName());
        }
        HTLogUtils.htLogEvent("sdk_ad", ext, null);
    }

    /**
     * Logs the same event as reportAdEvent, but without a placement id or top activity.
     */
    public static void reportAdState(String adState, String callback) {
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("ad_state", adState);
        if (!TextUtils.isEmpty(callback)) {
            ext.put("ad_callback", callback);
        }
        HTLogUtils.htLogEvent("sdk_ad", ext, null);
    }

    /**
     * Builds a new Action under the caller's action name, with callbackName, errMsg, placementId
     * and errCode in its extra, and returns it through ActionCenter. errCode is copied from the
     * meta built just before it.
     */
    public static void responseAdError(String action, String callback, String msg, String placement) {
        HashMap<String, Object> extra = new HashMap<>();
        final Action resultAction = new Action(action, 2, extra);
        extra.put(AdUtils.KEY_CALLBACK_NAME, callback);
        extra.put("errMsg", msg);
        extra.put("placementId", placement);
        resultAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        extra.put("errCode", resultAction.meta.errCode);
        ActionCenter.getInstance().responseActionToCaller(resultAction);
    }


    /**
     * getRunningTasks(1) returns at most one task, the one on top, and the class name of its top
     * activity is returned. This needs getActContext to be set.
     */
    public static String getTopActivityName() {
        ActivityManager.RunningTaskInfo taskInfo = ((ActivityManager) AppSDK.getInstance().getActContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        return taskInfo.topActivity.getClassName();

    }

}
