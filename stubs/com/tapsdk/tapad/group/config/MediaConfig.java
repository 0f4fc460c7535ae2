package com.tapsdk.tapad.group.config;

import com.tapsdk.tapad.group.DirichletAdConfig;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the media's settings as the adapters
 * read them.
 */
public class MediaConfig {
    private final String mediaId;
    private final String mediaName;
    private final boolean debug;
    private final boolean location;
    private final boolean installList;
    private final boolean phoneState;
    private final boolean wifiState;
    private final boolean writeExternal;
    private final boolean androidId;

    public MediaConfig(DirichletAdConfig config) {
        com.tapsdk.tapad.group.DirichletAdCustomController c = config.getController();
        mediaId = String.valueOf(config.getMediaId());
        mediaName = config.getMediaName();
        debug = config.isDebug();
        location = c != null && c.isCanUseLocation();
        installList = c != null && c.alist();
        phoneState = c != null && c.isCanUsePhoneState();
        wifiState = c != null && c.isCanUseWifiState();
        writeExternal = c != null && c.isCanUseWriteExternal();
        androidId = c != null && c.isCanUseAndroidId();
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getTheme() {
        return 0;
    }

    public boolean isAllowShowNotify() {
        return true;
    }

    public boolean isDebug() {
        return debug;
    }

    public int[] getDirectDownloadNetworkType() {
        return new int[0];
    }

    public boolean isSupportMultiProcess() {
        return false;
    }

    public boolean isCanUseLocation() {
        return location;
    }

    public boolean isCanGetInstallList() {
        return installList;
    }

    public boolean isCanUsePhoneState() {
        return phoneState;
    }

    public boolean isCanUseWifiState() {
        return wifiState;
    }

    public boolean isCanUseWriteExternal() {
        return writeExternal;
    }

    public boolean isCanUseAndroidId() {
        return androidId;
    }

    public boolean isCanUseRecordAudio() {
        return false;
    }

    public boolean isSoate() {
        return false;
    }

    public long getChannel() {
        return 0;
    }

    public boolean isEnableShake() {
        return false;
    }
}
