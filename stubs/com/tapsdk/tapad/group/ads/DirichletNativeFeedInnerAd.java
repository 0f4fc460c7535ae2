package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;

import java.util.List;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: a network's native feed ad, which the
 * media lays out itself.
 */
public abstract class DirichletNativeFeedInnerAd extends DirichletInnerAd {
    private DirichletNativeFeedAd.AdInteractionListener interactionListener;

    public abstract String getIconUrl();

    public abstract List<ImageInfo> getImageInfoList();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getApkSize();

    public abstract int getInteractionType();

    public abstract int getImageMode();

    public abstract float getScore();

    public abstract ComplianceInfo getComplianceInfo();

    protected abstract View getInternalAdView();

    /**
     * Lays the network's ad view into the container and keeps the media's listener; the network
     * reports exposure and clicks through getListener().
     */
    public void registerViewForInteraction(Activity activity, DirichletAdNativeContainer container, List<View> clickViews,
                                           List<View> creativeViews, DirichletNativeFeedAd.AdInteractionListener listener) {
        View adView = getInternalAdView();
        if (adView != null && adView.getParent() == null) {
            container.addView(adView);
        }
        interactionListener = listener;
        setListener(new IDirichletAdListener() {
            @Override
            public void onShow(DirichletInnerAd ad, View view) {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onClick(DirichletInnerAd ad, View view, Object extra) {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });
    }

    /**
     * Where the network's ad logo sits: the bottom right corner.
     */
    protected FrameLayout.LayoutParams getLogoLayoutParams(Activity activity) {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
    }
}
