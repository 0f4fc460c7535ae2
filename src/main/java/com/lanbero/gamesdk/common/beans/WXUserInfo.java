package com.lanbero.gamesdk.common.beans;

/**
 * The WeChat profile answered by the sync path.
 */
public class WXUserInfo {
    private String userIcon;
    private String userName;
    private String encryptUserData;

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getEncryptUserData() {
        return encryptUserData;
    }
}
