package com.lanbero.gamesdk.common.beans;

/**
 * The logged-in user handed to the game; kept as object "userinfo".
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String token;
    private long timestamp;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
