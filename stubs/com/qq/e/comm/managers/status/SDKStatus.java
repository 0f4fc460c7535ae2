package com.qq.e.comm.managers.status;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: its version.
 */
public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "4.600.0";
    }
}
