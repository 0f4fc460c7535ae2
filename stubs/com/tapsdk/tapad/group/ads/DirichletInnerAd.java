package com.tapsdk.tapad.group.ads;

import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.config.SpaceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: one loaded ad of a network, as the
 * mediation holds it.
 */
public abstract class DirichletInnerAd {
    private static final IDirichletAdListener NOBODY = new IDirichletAdListener() {
    };
    private SpaceConfig config;
    private IDirichletAdListener listener = NOBODY;
    private final Map<String, Object> dirichletExtraInfo = new HashMap<>();

    /**
     * Done by the mediation when the ad has loaded.
     */
    public void attach(SpaceConfig spaceConfig, String trackId) {
        config = spaceConfig;
        dirichletExtraInfo.put("track_id", trackId);
    }

    public void setListener(IDirichletAdListener adListener) {
        listener = adListener != null ? adListener : NOBODY;
    }

    public IDirichletAdListener getListener() {
        return listener;
    }

    public SpaceConfig getConfig() {
        return config;
    }

    protected Map<String, ?> getDirichletExtraInfo() {
        return dirichletExtraInfo;
    }

    /**
     * Notes that this ad is about to be shown.
     */
    protected void recordId() {
        dirichletExtraInfo.put("shown_at", System.currentTimeMillis());
    }

    protected abstract Map<String, Object> getMediaExtraInfo();

    protected abstract long getAAA();

    public abstract void innerWin(long winnerPrice, long loserPrice);

    public abstract void innerLoss(long winnerPrice, String reason, AdNetworkType winner);

    public abstract boolean isValid();

    public void destroy() {
        listener = NOBODY;
    }
}
