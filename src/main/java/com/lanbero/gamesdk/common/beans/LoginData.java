/*
 * Bundles the three parts of a login answer: the user for the game, the SDK record, and the
 * last-environment record. Any part may be null.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The answer of the login paths.
 */
public class LoginData {
    private UserInfo combUser;
    private CombSdkInfo combSdkInfo;
    private EnvCombSdkInfo envCombSdkInfo;

    public UserInfo getCombUser() {
        return combUser;
    }

    public CombSdkInfo getCombSdkInfo() {
        return combSdkInfo;
    }

    public EnvCombSdkInfo getEnvCombSdkInfo() {
        return envCombSdkInfo;
    }
}
