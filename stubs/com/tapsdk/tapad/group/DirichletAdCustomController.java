package com.tapsdk.tapad.group;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the media's privacy switches.
 */
public abstract class DirichletAdCustomController {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean alist();

    public abstract boolean isCanUseLocation();

    public abstract DirichletAdLocation getDirichletAdLocation();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseWifiState();

    public abstract String getDevOaid();

    public abstract String getDevImei();
}
