package com.tapsdk.tapad.group.config;

import java.io.Serializable;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: what the reward page shows of an ad.
 */
public class DirichletAdInfo implements Serializable {
    public String title;
    public String description;
    public String appVersion;
    public String developerName;
    public String functionDescUrl;
    public String privacyUrl;
    public String permissionUrl;
    public boolean isAppAd;
    public String adIconUrl;
    public byte[] adLogoBitmap;

    public static class Builder {
        private final DirichletAdInfo info = new DirichletAdInfo();

        public Builder withTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder withDescription(String description) {
            info.description = description;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            info.appVersion = appVersion;
            return this;
        }

        public Builder withDeveloperName(String developerName) {
            info.developerName = developerName;
            return this;
        }

        public Builder withFunctionDescUrl(String functionDescUrl) {
            info.functionDescUrl = functionDescUrl;
            return this;
        }

        public Builder withPrivacyUrl(String privacyUrl) {
            info.privacyUrl = privacyUrl;
            return this;
        }

        public Builder withPermissionUrl(String permissionUrl) {
            info.permissionUrl = permissionUrl;
            return this;
        }

        public Builder withIsAppAd(boolean isAppAd) {
            info.isAppAd = isAppAd;
            return this;
        }

        public Builder withAdIconUrl(String adIconUrl) {
            info.adIconUrl = adIconUrl;
            return this;
        }

        public Builder withAdLogoBitmap(byte[] adLogoBitmap) {
            info.adLogoBitmap = adLogoBitmap;
            return this;
        }

        public DirichletAdInfo build() {
            return info;
        }
    }
}
