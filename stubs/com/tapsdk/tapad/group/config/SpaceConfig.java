package com.tapsdk.tapad.group.config;

import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: one network of an ad space, as the
 * media set it up: the network's own space id, the space's kind and its load settings.
 */
public class SpaceConfig {
    public AdNetworkType network;
    String networkSpaceId;
    AdType adType = AdType.RewardVideoAd;
    long timeout = 3000;
    boolean preLoad;
    int adsCount = 1;
    int screenType;

    public String getNetworkSpaceId() {
        return networkSpaceId;
    }

    public long getTimeout() {
        return timeout;
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * The load settings, which this record holds itself.
     */
    public SpaceConfig getSpaceConfig() {
        return this;
    }

    public boolean isPreLoad() {
        return preLoad;
    }

    public int getAdsCount() {
        return adsCount;
    }

    /**
     * 1 landscape, else portrait.
     */
    public int getScreenType() {
        return screenType;
    }
}
