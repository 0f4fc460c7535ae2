package com.lanbero.gamesdk.common.beans;

/**
 * An anti-addiction alert: buttonTp 0 or 2 one button, 1 two; from 1 the pay flow.
 */
public class AlertInfo {
    private int buttonTp;
    private String msg;
    private String title;
    private int from;

    public int getButtonTp() {
        return buttonTp;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public int getFrom() {
        return from;
    }
}
