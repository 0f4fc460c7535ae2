/*
 * Adapts one GDT unified native ad to the Dirichlet native feed ad interface. The getters copy
 * title, icon, picture, score, download size and compliance fields out of the GDT data.
 * getInternalAdView lazily builds the MediaView that video is drawn into.
 * registerViewForInteraction binds the GDT data to a NativeAdContainer and relays GDT exposure,
 * click, error, download and video events to the listener from getListener(). The bidding methods
 * pass the ECPM and the win or loss results to the same GDT object, and destroy releases it and
 * drops the MediaView.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapGDTNativeFeedInnerAd extends DirichletNativeFeedInnerAd {
    /**
     * A weak reference, so this object alone does not keep the Context reachable; once it is
     * collected, getInternalAdView returns null instead of building a view.
     */
    WeakReference<Context> context = new WeakReference<>(null);
    NativeUnifiedADData adData;
    /**
     * Supplies expressImageAcceptedWidth and expressImageAcceptedHeight, which size the MediaView.
     */
    DirichletAdRequest adRequest;

    public TapGDTNativeFeedInnerAd(NativeUnifiedADData adData, DirichletAdRequest adRequest, Context context) {
        this.adData = adData;
        this.adRequest = adRequest;
        this.context = new WeakReference<>(context);
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(adData.getExtraInfo());
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public float getScore() {
        return adData.getAppScore();
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        // The result always has exactly one entry, built from the main picture; any exception
        // while reading it yields an empty list instead of propagating.
        try {
            ImageInfo item = new ImageInfo();
            item.imageUrl = adData.getImgUrl();
            item.width = adData.getPictureWidth();
            item.height = adData.getPictureHeight();
            return Collections.singletonList(item);
        } catch (Exception exp) {
            return Collections.emptyList();
        }
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDesc();
    }

    @Override
    public String getApkSize() {
        // Without app download info the size is the string "0"; otherwise it is the byte count in
        // decimal, e.g. 52428800 becomes "52428800".
        if (adData.getAppMiitInfo() == null) {
            return "0";
        }
        return adData.getAppMiitInfo().getPackageSizeBytes() + "";
    }

    private long getApkLength() {
        if (adData.getAppMiitInfo() == null) {
            return 0;
        }
        return adData.getAppMiitInfo().getPackageSizeBytes();
    }

    @Override
    public int getInteractionType() {
        // 1 when GDT marks the ad as an app ad, otherwise 0.
        return adData.isAppAd() ? 1 : 0;
    }

    @Override
    public int getImageMode() {
        // Any pattern type other than 2 maps to mode 1; only pattern type 2 maps to mode 2.
        return adData.getAdPatternType() != 2 ? 1 : 2;
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        // The download info is read once here and captured. Each getter of the returned object
        // falls back to an empty string when that info or its own field is null, so callers never
        // receive null, and getAdLogIconUrl is always empty.
        final NativeUnifiedADAppMiitInfo info = adData.getAppMiitInfo();
        return new ComplianceInfo() {
            @Override
            public String getAppName() {
                return info != null && info.getAppName() != null ? info.getAppName() : "";
            }

            @Override
            public String getAppVersion() {
                return info != null && info.getVersionName() != null ? info.getVersionName() : "";
            }

            @Override
            public String getDeveloperName() {
                return info != null && info.getAuthorName() != null ? info.getAuthorName() : "";
            }

            @Override
            public String getPrivacyUrl() {
                return info != null && info.getPrivacyAgreement() != null ? info.getPrivacyAgreement() : "";
            }

            @Override
            public String getFunctionDescUrl() {
                return info != null && info.getDescriptionUrl() != null ? info.getDescriptionUrl() : "";
            }

            @Override
            public String getPermissionUrl() {
                return info != null && info.getPermissionsUrl() != null ? info.getPermissionsUrl() : "";
            }

            @Override
            public String getAdLogIconUrl() {
                return "";
            }
        };
    }


    @Override
    public void registerViewForInteraction(final Activity activity, final DirichletAdNativeContainer adContainer, List<View> clickViews, List<View> creativeViews, DirichletNativeFeedAd.AdInteractionListener listener) {
        super.registerViewForInteraction(activity, adContainer, clickViews, creativeViews, listener);
        // A fresh GDT container is created on each registration and handed to the Dirichlet
        // container through initContainer. bindAdToView then attaches the ad to it, with the logo
        // placement from getLogoLayoutParams and the given creative and click views.
        NativeAdContainer _container = new NativeAdContainer(activity);
        adContainer.initContainer(_container);
        adData.bindAdToView(activity, _container,
                getLogoLayoutParams(activity),
                creativeViews,
                clickViews
        );
        adData.setNativeAdEventListener(new NativeADEventListener() {

            // Set when onDownloadStart has fired; compareAndSet makes it fire once per download
            // run, and the pause branch clears it again.
            final AtomicBoolean haveDownloading = new AtomicBoolean(false);

            // Name and size are read once, when the listener is registered, so every download
            // callback reports these same values; apkSize is 0 when GDT has no download info.
            final String appName = getComplianceInfo().getAppName();

            final long apkSize = adData.getAppMiitInfo() == null ? 0 : adData.getAppMiitInfo().getPackageSizeBytes();

            // Last computed byte count, kept so the error and pause callbacks can report how far
            // the download got.
            long curBytes = 0;

            @Override
            public void onADExposed() {
                getListener().onShow(TapGDTNativeFeedInnerAd.this, adContainer);
            }

            @Override
            public void onADClicked() {
                getListener().onClick(TapGDTNativeFeedInnerAd.this, null, null);
            }

            @Override
            public void onADError(AdError errorCode) {
                getListener().onRenderFail(TapGDTNativeFeedInnerAd.this, null, errorCode.getErrorCode(), errorCode.getErrorMsg());
            }

            // Maps GDT app download status codes to the download callbacks
            @Override
            public void onADStatusChanged() {
                int curStatus = adData.getAppStatus();

                if (curStatus == 4) {
                    if (haveDownloading.compareAndSet(false, true)) {
                        getListener().onDownloadStart(TapGDTNativeFeedInnerAd.this, apkSize, appName, "");
                    }
                    // Progress is treated as a percentage and multiplied before dividing, in long
                    // arithmetic, e.g. 40 * 50,000,000 / 100 gives 20,000,000 bytes. With apkSize
                    // 0 every report is 0, and both size arguments receive apkSize.
                    curBytes = adData.getProgress() * apkSize / 100;
                    getListener().onDownloadProgress(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, curBytes, appName, "");
                }
                if (curStatus == 8) {
                    getListener().onDownloadComplete(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, appName, "");
                }
                if (curStatus == 1) {
                    getListener().onInstalled(TapGDTNativeFeedInnerAd.this, apkSize, appName, "");
                }
                if (curStatus == 16) {
                    // The error report reuses the last progress-derived byte count, with -1 and an
                    // empty message as its code and text.
                    getListener().onDownloadError(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, curBytes, appName, "", -1, "");
                }
                if (curStatus == 32) {
                    // Clearing the flag lets the next status-4 update fire onDownloadStart again.
                    haveDownloading.set(false);
                    getListener().onDownloadPause(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, curBytes, appName, "");
                }
            }
        });

        // Video is bound into the mediaView field, which only getInternalAdView fills. Autoplay
        // starts muted, with cover image and progress bar and no user controls; init, loading,
        // loaded and clicked events are not forwarded.
        adData.bindMediaView(mediaView, new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .setEnableUserControl(false)
                .build(), new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady() {
                getListener().onVideoPrepared(TapGDTNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
            }

            @Override
            public void onVideoStart() {
                getListener().onVideoStart(TapGDTNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoPause() {
                getListener().onVideoPause(TapGDTNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoResume() {
                getListener().onVideoResume(TapGDTNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoCompleted() {
                // Completion is reported with 0 as its value.
                getListener().onVideoComplete(TapGDTNativeFeedInnerAd.this, 0);
            }

            @Override
            public void onVideoError(AdError error) {
                getListener().onVideoError(TapGDTNativeFeedInnerAd.this, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onVideoStop() {
                // A stop goes through the same onVideoPause callback as a pause.
                getListener().onVideoPause(TapGDTNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoClicked() {
            }
        });
    }


    /**
     * Written by getInternalAdView and cleared by destroy; volatile, so the unsynchronised first
     * check in getInternalAdView sees a fully published view created on another thread.
     */
    volatile MediaView mediaView;

    @Override
    protected View getInternalAdView() {
        // Double-checked creation: the fast path returns an existing view without locking, and the
        // repeat check inside the synchronized block means only one MediaView is built if two
        // threads arrive together. codebitGetView runs on the fast path and when this call creates
        // the view.
        if (mediaView != null) {
            getListener().codebitGetView(this, mediaView);
            return mediaView;
        }
        if (mediaView == null) {
            synchronized (this) {
                if (mediaView == null) {
                    Context context = this.context.get();
                    // With the Context collected no view can be built, so null is returned and the
                    // field stays empty.
                    if (context == null) {
                        return null;
                    }
                    mediaView = new MediaView(context);
                    // Fresh FrameLayout params are created when the view has none, otherwise the
                    // existing ones are resized; either way the size is the request's accepted
                    // image size, e.g. 600 x 400.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                    if (params == null) {
                        params = new FrameLayout.LayoutParams(adRequest.expressImageAcceptedWidth, adRequest.expressImageAcceptedHeight);
                    } else {
                        params.width = adRequest.expressImageAcceptedWidth;
                        params.height = adRequest.expressImageAcceptedHeight;
                    }
                    mediaView.setLayoutParams(params);
                    mediaView.setVisibility(View.VISIBLE);
                    getListener().codebitGetView(this, mediaView);
                }
            }
        }
        return mediaView;
    }

    @Override
    public void destroy() {
        super.destroy();
        adData.destroy();
        // Clearing the field means a later getInternalAdView call builds a new view.
        mediaView = null;
    }

    @Override
    public boolean isValid() {
        return adData.isValid();
    }

    @Override
    protected long getAAA() {
        // The bid price offered for this ad is GDT's ECPM.
        return adData.getECPM();
    }

    @Override
    public void innerWin(long AAA, long BBB) {
        // Win and loss results go back to GDT as the maps Utils builds from the prices and, for a
        // loss, the winning network's id and type.
        adData.sendWinNotification(Utils.getWinMap(AAA, BBB));
    }

    @Override
    public void innerLoss(long BBB, String adnId, AdNetworkType adnTypeId) {
        adData.sendLossNotification(Utils.getLossMap(BBB, adnId, adnTypeId));
    }
}
