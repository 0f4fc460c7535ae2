/*
 * Connects the game's action layer to the Dirichlet ad SDK. initAd configures and starts the SDK,
 * clears the ad cache and requests the ad config. preloadAd and showAd read placementId from the
 * action extras and look up its type; only reward_video goes on, and every other case replies to
 * the caller with a failure through Utils.callJS and logs an event. Loaded RewardVideo objects
 * live in cacheAdvView keyed by placementId, and RewardVideo adds or removes itself as loads
 * succeed, fail or are shown.
 */
package com.lanbero.ad_tap;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletAdLocation;
import com.tapsdk.tapad.group.DirichletSdk;

import java.util.HashMap;

public class AdvBridge {

    private static final String TAG = "AdvBridge";
    /**
     * Guards the retry in onInitFail. It is set on the first failure and never cleared, so at most
     * one automatic re-init happens per process, even if initAd is called again later.
     */
    private static boolean isInit;

    /**
     * 已经缓存的广告
     */
    public static final HashMap<String, Object> cacheAdvView = new HashMap<>();

    /**
     * Only drops the map entries; the cached RewardVideo objects and their loaded ads are not
     * destroyed here.
     */
    public static void cleanCacheAdv() {
        cacheAdvView.clear();
    }

    /**
     * Reads the activity and config from AppSDK without null checks, so it must run after AppSDK
     * holds both.
     */
    public static void initAd() {
        Activity context = AppSDK.getInstance().getActContext();
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        // The custom controller refuses phone state, the installed package list, location,
        // external storage and Wi-Fi state. It allows Android ID, hands over OAID_MIIT from the
        // config and gives an empty IMEI.
        DirichletAdConfig mDirichletSdkConfig = new DirichletAdConfig
                .Builder()
                .withMediaId(config.DIRICHLET_MEDIA_ID)
                .withMediaName(com.lanbero.gamesdk.common.utils.Utils.getAppName(context))
                .enableDebug(false)
                .withMediaKey(config.DIRICHLET_MEDIA_KEY)
                .withCustomController(new DirichletAdCustomController() {
                    // 是否允许SDK使用，设备为IMEI和imsi的权限
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    // 是否允许SDK使用，android id的权限
                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    // 是否允许SDK使用，安装包列表的权限
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    // 是否允许SDK使用，地理位置的权限
                    // 返回true则允许，返回false则不允许
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    // 获取位置
                    @Override
                    public DirichletAdLocation getDirichletAdLocation() {
                        return null;
                    }

                    // 是否允许SDK使用，读写存储的权限
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    // 是否允许SDK使用，WiFi状态的权限
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    // 提供SDK配置中的oaid
                    @Override
                    public String getDevOaid() {
                        return AppSDK.getInstance().getAppSDKConfig().OAID_MIIT;
                    }

                    @Override
                    public String getDevImei() {
                        return "";
                    }
                })
                .build();


        // Init is asynchronous, so the cache clear and ad config request below run as soon as it
        // starts, not after it succeeds or fails.
        DirichletSdk.init(AppSDK.getInstance().getActContext().getApplicationContext(), mDirichletSdkConfig, new DirichletSdk.InitListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "初始化成功");
            }

            @Override
            public void onInitFail(int errorCode, String errorMsg) {
                Log.d(TAG, "初始化失败:" + errorMsg);
                Utils.logEvent(Utils.INIT_ERROR, "code:" + errorCode + "message" + errorMsg);
                // 初始化失败时仅重试一次
                if (!isInit) {
                    isInit = true;
                    initAd();
                }
            }
        });
        // 清除广告缓存
        cacheAdvView.clear();
        // Preload and show depend on AppSDK's ad data map through Utils.getAdvType; while that map
        // has no entry for a placement, its type is null and requests for it fail.
        AppSDK.getInstance().getAdConfig().requestAdConfig("taptapAndroidCombAdId",null);

    }

    //预加载广告
    public static void preloadAd(Action action) {
        // A missing key yields null, and a null or empty id goes to the else branch, which replies
        // with that id as it is.
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        if (!TextUtils.isEmpty(placementId)) {
            String advType = Utils.getAdvType(placementId);
            // Only reward_video is handled; a null type from an unknown id or an absent config is
            // reported as a failure too.
            if ("reward_video".equals(advType)) {
                preloadRewardVideo(action);
            } else {
                Utils.callJS(action.action, Utils.AD_LOAD_FAILED, "广告类型为空", placementId);
                Utils.logEvent("fail","广告类型为空");
            }

        } else {
            Utils.callJS(action.action, Utils.AD_LOAD_FAILED, "placementId 为空", placementId);
            Utils.logEvent("fail","placementId 为空");
        }
    }


    /**
     * 预加载激励视频
     */
    public static void preloadRewardVideo(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        // The cast assumes every cacheAdvView value is a RewardVideo. A new instance enters the
        // cache only when its load succeeds, so two preloads made before the first load finishes
        // build two instances and the later success overwrites the entry.
        RewardVideo rewardVideo = (RewardVideo) cacheAdvView.get(placementId);
        if (rewardVideo == null) {
            rewardVideo = new RewardVideo(action);
        }
        rewardVideo.preloadRewardVideo();
    }


    public static void showAd(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        if (!TextUtils.isEmpty(placementId)) {
            String type = Utils.getAdvType(placementId);
            Log.d(TAG, "展示广告类型:" + type);
            if ("reward_video".equals(type)) {
                showRewardVideo(action);
            } else {
                Utils.logEvent(Utils.SHOW_FAIL,"广告类型为"+type );
                Utils.callJS(action.action, Utils.AD_SHOW_FAILED, "广告类型为空 为空", placementId);
            }
        } else {
            Utils.callJS(action.action, Utils.AD_SHOW_FAILED, "placementId 为空", placementId);
            Utils.logEvent(Utils.SHOW_FAIL,"placementId 为空" );
        }

    }

    /**
     * 展示激励视频广告
     */
    public static void showRewardVideo(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        RewardVideo rewardVideo = (RewardVideo) cacheAdvView.get(placementId);
        // With no cached ad, the caller gets a show failure and a preload starts, whose result
        // comes back later as a separate preload_ad reply.
        if (rewardVideo != null) {
            rewardVideo.showRewardVideo();
        } else {
            Utils.callJS(action.action, Utils.AD_SHOW_FAILED, "没有缓存广告", placementId);
            preloadRewardVideo(action);
            Utils.logEvent(Utils.SHOW_FAIL,"没有缓存广告" );
        }
    }

}
