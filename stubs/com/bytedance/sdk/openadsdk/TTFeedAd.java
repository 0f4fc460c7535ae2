/*
 * Declares the feed ad contract the app codes against: content getters, view registration for
 * clicks, download and video listeners, and destroy.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: a native feed ad.
 */
public interface TTFeedAd extends TTNativeAd, TTClientBidding {
    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    Map<String, Object> getMediaExtraInfo();

    ComplianceInfo getComplianceInfo();

    Bitmap getAdLogo();

    String getTitle();

    String getDescription();

    int getInteractionType();

    TTImage getIcon();

    TTImage getVideoCoverImage();

    View getAdView();

    int getAppSize();

    DownloadStatusController getDownloadStatusController();

    void setActivityForDownloadApp(Activity activity);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setVideoAdListener(VideoAdListener listener);

    void destroy();
}
