package com.qq.e.comm.managers.setting;

import java.util.Map;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: the media's settings, kept.
 */
public class GlobalSetting {
    static Map<String, Boolean> privacyInfo;
    static Map<String, Boolean> convOptimizeInfo;
    static int channel;
    static Map<String, String> extraUserData;

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo = info;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
    }

    public static void setChannel(int value) {
        channel = value;
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData = data;
    }
}
