/*
 * Holds the read-only anti-addiction values of the logged-in user. It has no setters, so each
 * field keeps whatever the object was filled with, and unset fields read as false, null or 0.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The anti-addiction config of the logged-in user.
 */
public class AntiAddictionData {
    private boolean realName;
    private boolean realNameOtherGame;
    private String birthday;
    private int delay;
    private long serverTimestamp;

    public boolean isRealName() {
        return realName;
    }

    public boolean isRealNameOtherGame() {
        return realNameOtherGame;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getDelay() {
        return delay;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }
}
