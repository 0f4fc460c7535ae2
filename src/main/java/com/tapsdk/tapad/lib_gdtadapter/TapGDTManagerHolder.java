/*
 * Starts the GDT SDK for the aggregation layer and records in a static flag whether the start
 * succeeded; the load runnables check this flag before requesting ads. init logs version
 * mismatches and copies privacy, conversion, channel and shake settings from MediaConfig into
 * GDT's GlobalSetting. It then initializes without starting and calls start, which reports the
 * outcome to the listener through a callback.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;
import android.util.Log;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.IAdNetworkManager;
import com.tapsdk.tapad.group.config.MediaConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapGDTManagerHolder implements IAdNetworkManager {

    /**
     * False until onStartSuccess runs, and set back to false when a start fails.
     */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    @Override
    public void init(Context context, MediaConfig mediaConfig, final IAdIpc.IInitListener initListener) {
        // Both checks compare against 40102005. A larger aggregator version logs that the adapter
        // is outdated, a smaller one logs that the aggregator is outdated, and an equal version
        // logs nothing.
        if (DirichletSdk.getVersion() > 40102005) {
            Log.d("TapAD", "Adapter版本过低，请更新");
        }
        if (DirichletSdk.getVersion() < 40102005) {
            Log.d("TapAD", "聚合SDK版本过低，请更新");
        }
        if (mediaConfig.isSupportMultiProcess()) {
            MultiProcessFlag.setMultiProcess(true);
        }
        // Reports the integrated GDT version together with this adapter's own version string.
        DirichletSdk.sedThirdSdkVersion(AdNetworkType.AD_GDT, SDKStatus.getIntegrationSDKVersion(), "4.1.2.5");
        GlobalSetting.setAgreeReadPrivacyInfo(getPrivacyInfo(mediaConfig));
        Map<String, Boolean> convOptimizeInfo = new HashMap<>();
        convOptimizeInfo.put("soate", mediaConfig.isSoate());
        convOptimizeInfo.put("hieib", false);
        GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);
        GlobalSetting.setChannel((int) mediaConfig.getChannel());
        Map<String, String> extraUserData = new HashMap<>();
        extraUserData.put("shakable", mediaConfig.isEnableShake() ? "1" : "0");
        GlobalSetting.setExtraUserData(extraUserData);
        // The global settings are applied before initWithoutStart and start, so they are in place
        // when the SDK starts.
        GDTAdSdk.initWithoutStart(context, mediaConfig.getMediaId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                initSuccess.set(true);
                initListener.onInitSuccess();
            }

            @Override
            public void onStartFailed(Exception e) {
                initSuccess.set(false);
                // Failures are reported with the fixed code 9999 and the exception's text.
                initListener.onInitFail(9999, e.toString());
            }
        });
    }

    private static Map<String, Boolean> getPrivacyInfo(MediaConfig config) {
        Map<String, Boolean> privacyInfo = new HashMap<>();
        privacyInfo.put("cell_id", config.isCanUseLocation());
        privacyInfo.put("device_id", config.isCanUsePhoneState());
        privacyInfo.put("android_id", config.isCanUseAndroidId());
        // The mipaddr and wipaddr entries both take the Wi-Fi state flag.
        privacyInfo.put("mipaddr", config.isCanUseWifiState());
        privacyInfo.put("wipaddr", config.isCanUseWifiState());
        return privacyInfo;
    }

    @Override
    public AdNetworkType getAdNetworkType() {
        return AdNetworkType.AD_GDT;
    }
}
