package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: a loaded reward ad as the media sees
 * it; the network ad's reports reach the media's listener.
 */
public class DirichletRewardVideoAd implements IDirichletAdListener {
    private static final Map<String, DirichletRewardVideoAd> SHOWN = new ConcurrentHashMap<>();

    private DirichletRewardVideoInnerAd inner;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onRewardVerify(boolean verify, int amount, String name, int code, String message);

        void onAdClose();
    }

    public DirichletRewardVideoAd(DirichletRewardVideoInnerAd inner) {
        this.inner = inner;
        inner.setListener(this);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (inner != null && inner.isValid()) {
            SHOWN.put(String.valueOf(inner.getDirichletExtraInfo().get("track_id")), this);
            inner.innerShowRewardVideoAd(activity);
        }
    }

    public void destroy() {
        if (inner != null) {
            SHOWN.remove(String.valueOf(inner.getDirichletExtraInfo().get("track_id")));
            inner.destroy();
            inner = null;
        }
    }

    /**
     * The mediation's own reward page reports that its video has played through.
     */
    public static void rewardVerified(String trackId) {
        DirichletRewardVideoAd ad = SHOWN.get(trackId);
        if (ad != null) {
            ad.onRewardVerify(ad.inner, true, 0, "", 0, "");
        }
    }

    /**
     * The mediation's own reward page reports that the user closed it.
     */
    public static void closed(String trackId) {
        DirichletRewardVideoAd ad = SHOWN.remove(trackId);
        if (ad != null) {
            ad.onClose(ad.inner);
        }
    }

    @Override
    public void onShow(DirichletInnerAd ad, View view) {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onClick(DirichletInnerAd ad, View view, Object extra) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onRewardVerify(DirichletInnerAd ad, boolean verify, int amount, String name, int code, String message) {
        if (listener != null) {
            listener.onRewardVerify(verify, amount, name, code, message);
        }
    }

    @Override
    public void onClose(DirichletInnerAd ad) {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
