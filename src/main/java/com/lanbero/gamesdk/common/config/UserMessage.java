package com.lanbero.gamesdk.common.config;

/**
 * The logged-in user's platform id, kept for the logs.
 */
public class UserMessage {
    private String platformId;

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
