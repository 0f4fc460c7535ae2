/*
 * Initializes the ad SDK for the AD_TT network. Init first logs a debug message if the aggregation
 * SDK version is above or below a fixed value, then aborts with code 9999 when 16 KB page size is
 * enabled. Otherwise it reports the third-party version, builds a TTAdConfig from MediaConfig, and
 * calls TTAdSdk.start. The start result sets the shared static initSuccess flag and then reaches
 * the caller's listener.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.IAdNetworkManager;
import com.tapsdk.tapad.group.config.MediaConfig;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJManagerHolder implements IAdNetworkManager {

    /**
     * A static flag shared by all instances in the process. It is set true on start success and
     * false on start failure, and it stays false until the first callback.
     */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    @Override
    public void init(Context context, MediaConfig mediaConfig, IAdIpc.IInitListener listener) {
        // These two checks only log. Equal versions log nothing, and neither mismatch stops
        // initialization.
        if (DirichletSdk.getVersion() > 40102005) {
            Log.d("TapAD", "Adapter版本过低，请更新");
        }
        if (DirichletSdk.getVersion() < 40102005) {
            Log.d("TapAD", "聚合SDK版本过低，请更新");
        }

        // The listener gets onInitFail(9999, …) and nothing else runs, so TTAdSdk is never
        // initialized or started in this case.
        if (UIUtils.is16kbPageSizeEnabled()) {
            listener.onInitFail(9999, "当前版本不支持16kb");
            return;
        }

        DirichletSdk.sedThirdSdkVersion(AdNetworkType.AD_TT, TTAdSdk.getAdManager().getSDKVersion(), "4.1.2.5");

        // The app id, name, theme, notification, debug, download network type and multi-process
        // settings all come from MediaConfig. init must run before start below.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(mediaConfig.getMediaId())//穿山甲平台申请的
                .appName(mediaConfig.getMediaName())//APP名称
                .titleBarTheme(mediaConfig.getTheme())
                .allowShowNotify(mediaConfig.isAllowShowNotify()) //是否允许sdk展示通知栏提示
                .debug(mediaConfig.isDebug())
                .directDownloadNetworkType(mediaConfig.getDirectDownloadNetworkType())
                .supportMultiProcess(mediaConfig.isSupportMultiProcess())
                .customController(new TTCustomController() {
                    // The permission-style switches (location, install list, phone state, Wi-Fi,
                    // external write, Android ID, audio) return the MediaConfig values. The
                    // overrides that return identifiers or objects defer to the superclass
                    // defaults.
                    @Override
                    public boolean isCanUseLocation() {
                        return mediaConfig.isCanUseLocation();
                    }

                    @Override
                    public LocationProvider getTTLocation() {
                        // It returns the superclass value, so MediaConfig has no effect on this
                        // value.
                        return super.getTTLocation();
                    }

                    @Override
                    public boolean alist() {
                        return mediaConfig.isCanGetInstallList();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return mediaConfig.isCanUsePhoneState();
                    }

                    @Override
                    public String getDevImei() {
                        return super.getDevImei();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return mediaConfig.isCanUseWifiState();
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return mediaConfig.isCanUseWriteExternal();
                    }

                    @Override
                    public String getDevOaid() {
                        return super.getDevOaid();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return mediaConfig.isCanUseAndroidId();
                    }

                    @Override
                    public IMediationPrivacyConfig getMediationPrivacyConfig() {
                        return super.getMediationPrivacyConfig();
                    }

                    @Override
                    public String getAndroidId() {
                        return super.getAndroidId();
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return mediaConfig.isCanUseRecordAudio();
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        return super.userPrivacyConfig();
                    }
                })
                .build());

        // start reports its result asynchronously. The flag is updated before the listener is
        // called, so the listener already sees the new state.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                initSuccess.set(true);
                listener.onInitSuccess();
            }

            @Override
            public void fail(int code, String message) {
                initSuccess.set(false);
                listener.onInitFail(code, message);
            }
        });
    }


    @Override
    public AdNetworkType getAdNetworkType() {
        return AdNetworkType.AD_TT;
    }

    /**
     * A static pass-through to the SDK's ad manager. It needs no instance, but it does use
     * TTAdSdk.getAdManager().
     */
    public static void requestPermissionIfNecessary(Context context) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }
}
