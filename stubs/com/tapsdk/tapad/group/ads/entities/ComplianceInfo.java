package com.tapsdk.tapad.group.ads.entities;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the app details a download ad shows.
 */
public abstract class ComplianceInfo {
    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getDeveloperName();

    public abstract String getPrivacyUrl();

    public abstract String getFunctionDescUrl();

    public abstract String getPermissionUrl();

    public abstract String getAdLogIconUrl();
}
