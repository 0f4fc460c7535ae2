/*
 * Stores the user's real-name flag, delay and server timestamp. It has setters only, so nothing in
 * this class reads the values back.
 */
package com.lanbero.gamesdk.common.config;

/**
 * The server's anti-addiction state of the logged-in user.
 */
public class AntiAddictionConfig {
    private boolean realName;
    private int delay;
    private long serverTimestamp;

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }
}
