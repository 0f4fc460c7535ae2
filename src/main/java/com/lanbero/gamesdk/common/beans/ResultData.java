package com.lanbero.gamesdk.common.beans;

/**
 * The answer of the SMS verify-code path; waitSecond drives the resend countdown.
 */
public class ResultData {
    public int waitSecond;
    public boolean sendSuccess;
    public String msg;
}
