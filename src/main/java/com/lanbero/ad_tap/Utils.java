/*
 * Shared helpers for the ad bridge: callback names sent back to the caller, states for analytics
 * events, a builder for one-off reply Actions, lookups of AdData in AppSDK's ad config map, and
 * two loggers that send sdk_ad events through HTLogUtils.
 */
package com.lanbero.ad_tap;

import android.app.ActivityManager;
import android.content.ComponentName;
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
import java.util.List;

public class Utils {


    /**
     * Key in reply extras whose value is one of the callback names below, telling the receiver
     * which event fired.
     */
    public static final String AD_CALLBACK = "callbackName";
    public static final String AD_LOAD_FAILED = "onAdFailed";
    public static final String AD_LOAD_SUCCESS = "onAdLoaded";
    public static final String AD_SHOW_CLICK = "onRewardedVideoAdPlayClicked"; //视频广告点击
    public static final String AD_SHOW_START = "onRewardedVideoAdPlayStart"; //视频广告开始播放
    public static final String AD_SHOW_END = "onRewardedVideoAdPlayEnd"; // 视频广告播放完成
    public static final String AD_SHOW_REWARD = "onReward"; //视频奖励的回调
    public static final String AD_SHOW_FAILED = "onRewardedVideoAdPlayFailed"; // 视频广告播放失败
    public static final String AD_SHOW_CLOSE = "onRewardedVideoAdClosed"; //视频广告关闭的回调

    // 广告打点状态
    public static final String INIT_ERROR = "init_error"; //初始化异常
    public static final String CALL = "call"; //开始展示广告
    public static final String ACTIVITY = "actvity"; //广告展示成功
    public static final String SHOW_FAIL = "show_fail"; //广告展示失败
    public static final String FAIL = "fail";       // 广告加载失败
    public static final String CLOSE = "close"; // 关闭广告
    public static final String SUCCESS = "success"; //奖励验证成功

    /**
     * Builds a fresh Action for each call rather than reusing one. errCode is copied from the meta
     * only after the meta is set, so it carries whatever errCode that meta holds.
     */
    public static void callJS(String action, String callbackName, String errMsg, String placementId) {
        HashMap<String, Object> returnData = new HashMap<>();
        returnData.put(AD_CALLBACK, callbackName);
        returnData.put("errMsg", errMsg);
        returnData.put("placementId", placementId);
        Action actionBack = new Action(action, 2, returnData);
        actionBack.meta = new Action.ActionMeta(0, StrUtils.getString(0));
        returnData.put("errCode", actionBack.meta.errCode);
        ActionCenter.getInstance().responseActionToCaller(actionBack);
    }

    //H5广告ID转换为广告平台的广告ID，无对应配置时原样返回
    public static String getAdvId(String id) {
        // Example: id p1 with an AdData entry returns that entry's Dirichlet id; p1 without an
        // entry, or any id before the config map exists, returns p1; null returns null.
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null && id != null) {
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(id);
            if (adData != null) {
                Log.d("ad", "广告ID:" + adData.getAppDirichletAdId());
                return adData.getAppDirichletAdId();
            }
        }
        return id;
    }

    //获取广告类型 激励视频 or 插屏广告
    public static String getAdvType(String id) {
        // Null when the config, its map or the entry is missing; callers treat null like any
        // unsupported type.
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null && id != null) {
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(id);
            if (adData != null) {
                return adData.getAdShowTp();
            }
        }
        return null;
    }


    private static String getCurrentActivityName() {

        ActivityManager am = (ActivityManager) AppSDK.getInstance().getActContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task and reads element 0, so an empty list throws; recent Android versions
        // report only the caller's own tasks here.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        return componentName.getClassName();
    }

    public static void logEvent(String state, String callback) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("ad_state", state);
        // The callback field is left out when it is null or empty.
        if (!TextUtils.isEmpty(callback)) {
            eventMap.put("ad_callback", callback);
        }
        HTLogUtils.htLogEvent("sdk_ad", eventMap, null);
    }

    public static void reportADLog(String adState,String placeId,String callback){
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("ad_state", adState);
        // The placement id is stored even when null, since the CALL report passes null.
        eventMap.put("ad_placeid",placeId);
        if (!TextUtils.isEmpty(callback)) {
            eventMap.put("ad_callback", callback);
        }
        // adState must be non-null because equals is called on it; the top activity is looked up
        // only for the show-success state.
        if (adState.equals(Utils.ACTIVITY)){
            eventMap.put("top_activity",getCurrentActivityName());
        }
        HTLogUtils.htLogEvent("sdk_ad", eventMap, null);
    }

}
