package com.lanbero.gamesdk.common.beans;

/**
 * The real-name state of the logged-in user.
 */
public class CheckRealNameData {
    private boolean realName;
    private String birthday;

    public boolean isRealName() {
        return realName;
    }

    public String getBirthday() {
        return birthday;
    }
}
