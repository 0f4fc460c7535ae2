package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: the app details of a download ad.
 */
public interface ComplianceInfo {
    String getAppVersion();

    String getDeveloperName();

    String getFunctionDescUrl();

    String getPrivacyUrl();

    String getPermissionUrl();
}
