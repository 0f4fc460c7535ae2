package com.lanbero.gamesdk.common.beans;

/**
 * The record of the last login environment; kept as object "sdk_last_info". It has the fields of
 * CombSdkInfo, all of them settable.
 */
public class EnvCombSdkInfo extends CombSdkInfo {
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setLoginTp(String loginTp) {
        this.loginTp = loginTp;
    }

    public void setOriginalChannel(String originalChannel) {
        this.originalChannel = originalChannel;
    }
}
