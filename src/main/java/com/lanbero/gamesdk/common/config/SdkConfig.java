package com.lanbero.gamesdk.common.config;

/**
 * What the device offers the SDK: the installed apps it shares and logs in with, and whether the
 * native one-key login module has started.
 */
public class SdkConfig {
    public boolean isWeChatInstalled;
    public boolean isQQInstalled;
    public boolean isOneKeyInited;
}
