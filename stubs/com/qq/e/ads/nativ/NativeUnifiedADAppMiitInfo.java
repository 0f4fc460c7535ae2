package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: the app details of a download ad.
 */
public class NativeUnifiedADAppMiitInfo {
    private final String appName;

    NativeUnifiedADAppMiitInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return "1.0";
    }

    public String getAuthorName() {
        return appName + " developer";
    }

    public String getPrivacyAgreement() {
        return "https://apps.gamestudio.example/" + appName + "/privacy";
    }

    public String getDescriptionUrl() {
        return "https://apps.gamestudio.example/" + appName + "/description";
    }

    public String getPermissionsUrl() {
        return "https://apps.gamestudio.example/" + appName + "/permissions";
    }

    public long getPackageSizeBytes() {
        return 0;
    }
}
