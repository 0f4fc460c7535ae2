/*
 * The builder writes straight into one config, so build returns that same instance and later
 * builder calls still change it.
 */
package com.tapsdk.tapad.group;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the media's settings.
 */
public class DirichletAdConfig {
    long mediaId;
    String mediaName;
    String mediaKey;
    boolean debug;
    DirichletAdCustomController controller;

    public long getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public boolean isDebug() {
        return debug;
    }

    public DirichletAdCustomController getController() {
        return controller;
    }

    public static class Builder {
        private final DirichletAdConfig config = new DirichletAdConfig();

        public Builder withMediaId(long mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            config.mediaName = mediaName;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            config.mediaKey = mediaKey;
            return this;
        }

        public Builder withCustomController(DirichletAdCustomController controller) {
            config.controller = controller;
            return this;
        }

        public DirichletAdConfig build() {
            return config;
        }
    }
}
