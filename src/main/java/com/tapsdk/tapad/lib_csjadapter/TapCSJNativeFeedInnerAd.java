/*
 * Wraps a loaded CSJ TTFeedAd as a DirichletNativeFeedInnerAd so the group layer can read its
 * creative fields, attach it to views and receive its events. The getters read straight from the
 * feed ad, changing only the shape of each value: images become ImageInfo objects, the app size
 * becomes a string and the interaction type becomes 1 or 0. registerViewForInteraction prepares
 * the container and adds the CSJ logo overlay. It then hands the views to the feed ad and installs
 * click/show, download and video listeners, each of which forwards its events to getListener().
 * Bidding results go back to the feed ad through win/loss, and destroy releases both the base
 * state and the feed ad.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.IDirichletAdListener;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJNativeFeedInnerAd extends DirichletNativeFeedInnerAd {

    /**
     * Every method here reads from or forwards to this ad; it is set only in the constructor.
     */
    TTFeedAd feedAd;

    public TapCSJNativeFeedInnerAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        // The CSJ extra map is passed through UIUtils.transferExtraInfo rather than returned as
        // is, so the base class gets the result of that conversion.
        return UIUtils.transferExtraInfo(feedAd.getMediaExtraInfo());
    }

    @Override
    public String getIconUrl() {
        return feedAd.getIcon().getImageUrl();
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        // A fresh list is built on each call, with one ImageInfo per TTImage in the same order; an
        // empty CSJ image list gives an empty list.
        List<ImageInfo> list = new ArrayList<>();

        for (TTImage image : feedAd.getImageList()) {
            ImageInfo info = new ImageInfo();
            info.imageUrl = image.getImageUrl();
            info.width = image.getWidth();
            info.height = image.getHeight();
            list.add(info);
        }
        return list;
    }

    @Override
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String getDescription() {
        return feedAd.getDescription();
    }

    @Override
    public String getApkSize() {
        // The number is only turned into its decimal text, with no change of unit: for example,
        // 1048576 becomes "1048576".
        return String.valueOf(feedAd.getAppSize());
    }

    @Override
    public int getInteractionType() {
        // CSJ interaction type 4 means an app download ad
        if (feedAd.getInteractionType() == 4) {
            // A CSJ value of 4 returns 1, and any other value, such as 3, returns 0.
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public int getImageMode() {
        return feedAd.getImageMode();
    }

    @Override
    public float getScore() {
        return feedAd.getAppScore();
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        // The compliance info is fetched once and captured by the wrapper below. Each of its
        // getters except the logo one returns "" when CSJ gave no compliance info, rather than
        // throwing.
        final com.bytedance.sdk.openadsdk.ComplianceInfo info = feedAd.getComplianceInfo();
        return new ComplianceInfo() {
            @Override
            public String getAppName() {
                if (info == null) {
                    return "";
                }
                return info.getAppName();
            }

            @Override
            public String getAppVersion() {
                if (info == null) {
                    return "";
                }
                return info.getAppVersion();
            }

            @Override
            public String getDeveloperName() {
                if (info == null) {
                    return "";
                }
                return info.getDeveloperName();
            }

            @Override
            public String getPrivacyUrl() {
                if (info == null) {
                    return "";
                }
                return info.getPrivacyUrl();
            }

            @Override
            public String getFunctionDescUrl() {
                if (info == null) {
                    return "";
                }
                return info.getFunctionDescUrl();
            }

            @Override
            public String getPermissionUrl() {
                if (info == null) {
                    return "";
                }
                return info.getPermissionUrl();
            }

            @Override
            public String getAdLogIconUrl() {
                // This is always empty; the logo shown to the user comes from the
                // feedAd.getAdLogo() bitmap that registerViewForInteraction adds.
                return "";
            }
        };
    }

    @Override
    public void registerViewForInteraction(Activity activity, final DirichletAdNativeContainer container, List<View> clickableViews, List<View> creativeViews, final DirichletNativeFeedAd.AdInteractionListener listener) {
        super.registerViewForInteraction(activity, container, clickableViews, creativeViews, listener);

        // The container is given a new, empty FrameLayout before the logo overlay or CSJ views are
        // attached to it.
        container.initContainer(new FrameLayout(activity));

        // The feed ad is given the Activity so that a download-type ad has an Activity to run its
        // download flow from.
        feedAd.setActivityForDownloadApp(activity);

        // The logo sits in its own FrameLayout, stretched with FIT_XY to fill it. The base class's
        // getLogoLayoutParams decides where that frame goes in the container.
        FrameLayout frameLayout = new FrameLayout(activity);
        ImageView adLogoView = new ImageView(activity);
        adLogoView.setImageBitmap(feedAd.getAdLogo());
        adLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
        frameLayout.addView(adLogoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        container.addView(frameLayout,
                getLogoLayoutParams(activity));

        // A normal click and a creative click both report onClick, with no extra data. A show
        // reports the container as the shown view.
        feedAd.registerViewForInteraction(container, clickableViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                getListener().onClick(TapCSJNativeFeedInnerAd.this, view, null);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                getListener().onClick(TapCSJNativeFeedInnerAd.this, view, null);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                getListener().onShow(TapCSJNativeFeedInnerAd.this, container);
            }
        });

        //设置下载监听.
        feedAd.setDownloadListener(new TTAppDownloadListener() {
            // These flags make start, finish and install each reach the listener at most once per
            // registration, even if CSJ repeats the callback. compareAndSet keeps this true across
            // threads. Progress, pause and failure are not deduplicated.
            final AtomicBoolean hasStart = new AtomicBoolean(false);
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            final AtomicBoolean hasInstalled = new AtomicBoolean(false);

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress is reported only when the total is known. For example, a first call
                // with totalBytes 0 sends no progress but still fires onDownloadStart through the
                // flag below.
                if (totalBytes > 0) {
                    getListener().onDownloadProgress(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), totalBytes, currBytes, appName, fileName);
                }

                if (hasStart.compareAndSet(false,true)) {
                    getListener().onDownloadStart(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), appName, fileName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                getListener().onDownloadPause(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), totalBytes, currBytes, appName, fileName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // CSJ's failure callback carries no error code or message, so -1 and an empty
                // string are forwarded in their place.
                getListener().onDownloadError(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), totalBytes, currBytes, appName, fileName, -1, "");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (hasFinished.compareAndSet(false,true)) {
                    getListener().onDownloadComplete(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), totalBytes, appName, fileName);
                }
            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (hasInstalled.compareAndSet(false,true)) {
                    getListener().onInstalled(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), appName, fileName);
                }
            }
        });

        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            // This holds the last duration seen in onProgressUpdate, so that onVideoAdComplete can
            // report it. It stays 0 if no progress update arrived before completion.
            long duration;

            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                getListener().onVideoPrepared(TapCSJNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // The extra code is passed as the text of the error message.
                getListener().onVideoError(TapCSJNativeFeedInnerAd.this, errorCode, String.valueOf(extraCode));
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                getListener().onVideoStart(TapCSJNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                getListener().onVideoPause(TapCSJNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                this.duration = duration;
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                getListener().onVideoComplete(TapCSJNativeFeedInnerAd.this, duration);
            }
        });
    }

    @Override
    protected View getInternalAdView() {
        View adView = feedAd.getAdView();
        // The listener is told about the view each time it is fetched, before the view is returned
        // to the base class.
        getListener().codebitGetView(this, adView);
        return adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        feedAd.destroy();
    }

    @Override
    protected long getAAA() {
        // The value for getAAA is whatever Utils.getCSJPrice works out for the feed ad.
        return Utils.getCSJPrice(feedAd);
    }

    @Override
    public void innerWin(long winnerPrice, long loserPrice) {
        // The winning price is passed to CSJ as a double.
        feedAd.win((double) winnerPrice);
    }

    @Override
    public void innerLoss(long winnerPrice, String reason, AdNetworkType type) {
        // The loss is reported with the fixed reason "102". The third argument is "ylh" only when
        // the winning network is AD_GDT, and "" otherwise.
        feedAd.loss((double) winnerPrice, "102", type == AdNetworkType.AD_GDT ? "ylh" : "");
    }

    @Override
    public boolean isValid() {
        // Validity is not tracked for feed ads, so this wrapper never reports itself as invalid.
        return true;
    }
}
