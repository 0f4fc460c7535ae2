package com.tapsdk.tapad.group.ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: a loaded splash ad as the media sees
 * it; the network ad's reports reach the media's listener.
 */
public class DirichletSplashAd implements IDirichletAdListener {
    private final DirichletSplashInnerAd inner;
    private SplashInteractionListener listener;

    public interface SplashInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    public DirichletSplashAd(DirichletSplashInnerAd inner) {
        this.inner = inner;
        inner.setListener(this);
    }

    public void setSplashInteractionListener(SplashInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /**
     * Shows the splash in the media's container.
     */
    public void show(ViewGroup container) {
        inner.innerShow(container);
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
    public void onClose(DirichletInnerAd ad) {
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
