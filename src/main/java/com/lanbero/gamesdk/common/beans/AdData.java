package com.lanbero.gamesdk.common.beans;

/**
 * One ad placement: its show type (e.g. "reward_video") and network ids.
 */
public class AdData {
    private String adShowTp;
    private String tappTaptapAndroidAdId;
    private String appDirichletAdId;

    public String getAdShowTp() {
        return adShowTp;
    }

    public String getTappTaptapAndroidAdId() {
        return tappTaptapAndroidAdId;
    }

    public String getAppDirichletAdId() {
        return appDirichletAdId;
    }
}
