package com.tapsdk.tapad.group.ads;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: a native feed ad as the media sees it.
 */
public class DirichletNativeFeedAd {
    public interface AdInteractionListener {
        void onAdShow();

        void onAdClick();
    }
}
