package com.lanbero.gamesdk.common.beans;

/**
 * The heartbeat answer: an alert, or the delay in seconds to the next one.
 */
public class HeartBeatData {
    private AlertInfo alertInfo;
    private int delay;

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public int getDelay() {
        return delay;
    }
}
