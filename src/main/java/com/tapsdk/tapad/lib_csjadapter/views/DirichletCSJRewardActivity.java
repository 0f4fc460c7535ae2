/*
 * Full-screen activity that shows a CSJ native feed ad as a rewarded ad inside
 * DirichletRewardFragment. onCreate reads the track id and ad info from the intent and looks up
 * the inner ad in TapCSJRewardNativeInnerAd.map by track id. It sets the orientation from the ad
 * config, then adds or restores the fragment. Once the fragment's view exists, a lifecycle
 * callback registers interaction, download and video listeners on the TTFeedAd. These update the
 * fragment and forward events to the inner ad's listener. onDestroy invalidates and destroys both
 * ads, drops the map entry and unregisters the callback.
 */
package com.tapsdk.tapad.lib_csjadapter.views;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.group.views.DirichletRewardFragment;
import com.tapsdk.tapad.lib_csjadapter.R;
import com.tapsdk.tapad.lib_csjadapter.TapCSJRewardNativeInnerAd;

import java.io.Serializable;
import java.util.List;

public class DirichletCSJRewardActivity extends AppCompatActivity {
    /**
     * Set again after recreation from the fragment manager, so only one fragment occupies the
     * container.
     */
    DirichletRewardFragment fragment;

    /**
     * Key into the shared inner-ad map; the entry is removed in onDestroy.
     */
    String trackId;
    DirichletAdInfo adInfo;
    TapCSJRewardNativeInnerAd ad;

    /**
     * Taken from the inner ad's field and destroyed separately in onDestroy.
     */
    TTFeedAd ttFeedAd;
    /**
     * Kept so onDestroy can unregister the same instance.
     */
    FragmentManager.FragmentLifecycleCallbacks callback;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // These layout flags let content extend under the navigation bar and the status area while
        // the layout stays stable. The navigation bar is then made transparent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);


        // Both values come from the launching intent on every create, including recreation.
        trackId = getIntent().getStringExtra("track_id");
        Serializable obj = getIntent().getSerializableExtra("dirichlet_ad_info");
        // Missing or wrongly typed ad info finishes the activity before any layout is set.
        if (!(obj instanceof DirichletAdInfo)) {
            DirichletADLogger.e("找不到 csj reward info");
            finish();
            return;
        }

        adInfo = (DirichletAdInfo) obj;
        try {
            // An absent map entry makes the chained get() throw; the exception is caught and the
            // activity finishes. A null result is handled below.
            ad = TapCSJRewardNativeInnerAd.map.get(trackId).get();
        } catch (Exception e) {
            Log.e("TapAD", "activity 中无法找到csj激励原生数据," + e.getMessage());
            finish();
            return;
        }

        if (ad != null && ad.getConfig() != null) {
            // A screen type of 1 means landscape; any other value is portrait. Portrait is also
            // the fallback when the ad or its config is missing.
            if (ad.getConfig().getScreenType() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            Log.e("TapAD", "ad 或 ad.getConfig() 为空，使用默认竖屏方向");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.dirichlet_csj_reward_activity);

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of being added twice.
        if (savedInstanceState != null) {
            fragment = (DirichletRewardFragment) getSupportFragmentManager().findFragmentById(R.id.dirichlet_reward_ad_container);
        }
        if (fragment == null) {
            fragment = new DirichletRewardFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dirichlet_reward_ad_container, fragment)
                    .commit();
        }
        // init runs for both new and restored fragments, so a restored one gets the track id and
        // ad info again.
        fragment.init(trackId, adInfo);

        // Registration waits for the fragment's view, because it needs the container and the
        // creative views. The non-recursive callback fires for fragments of this manager only.
        // With a null ad the activity finishes after the layout is already set.
        if (ad != null) {
            ttFeedAd = ad.ad;
            callback = new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);

                    registerAdInteraction();
                }
            };
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(callback, false);
        } else {
            Log.e("TapAD", "ad 为空，无法获取 ttFeedAd");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("track_id", trackId);
        outState.putSerializable("dirichlet_ad_info", adInfo);
    }

    /**
     * Returns early, with a log, if either ad is missing. Otherwise it uses the container as the
     * ad root and passes the fragment's creative views as both the clickable and the creative
     * lists. Clicks and creative clicks both report onClick.
     */
    private void registerAdInteraction() {
        if (ttFeedAd == null) {
            Log.e("TapAD", "ttFeedAd 为空，无法注册广告交互");
            return;
        }
        if (ad == null) {
            Log.e("TapAD", "ad 为空，无法注册广告交互");
            return;
        }
        // App downloads the ad starts are tied to this activity.
        ttFeedAd.setActivityForDownloadApp(this);
        ttFeedAd.registerViewForInteraction(
                (ViewGroup) findViewById(R.id.dirichlet_reward_ad_container),
                fragment.getCreativeViews(),
                fragment.getCreativeViews(),
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        if (ad != null && ad.getListener() != null)
                            ad.getListener().onClick(ad, view, null);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        if (ad != null && ad.getListener() != null)
                            ad.getListener().onClick(ad, view, null);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        if (ad != null && ad.getListener() != null)
                            ad.getListener().onShow(ad, null);
                    }

                });
        // The media view and the cover image reach the fragment only when the SDK provides them.
        if (ttFeedAd.getAdView() != null) {
            fragment.setMediaView(ttFeedAd.getAdView());
        }
        if (ttFeedAd.getVideoCoverImage() != null
                && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
            fragment.setBackImageView(ttFeedAd.getVideoCoverImage().getImageUrl());
        }
        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // A zero byte count marks the start of a download; otherwise the progress is a
                // percentage, e.g. 25 of 100 bytes gives 25.
                if (currBytes == 0) {
                    fragment.onDownloadStart();
                    if (null != ad && ad.getListener() != null)
                        ad.getListener().onDownloadStart(ad, ttFeedAd.getAppSize(), appName, fileName);
                } else {
                    fragment.onProgress((int) (currBytes * 100 / totalBytes));
                    if (null != ad && ad.getListener() != null)
                        ad.getListener().onDownloadProgress(ad, ttFeedAd.getAppSize(), totalBytes, currBytes, appName, fileName);
                }
                // Each active callback rebinds the interaction icons to toggle the download
                // through the status controller.
                if (ttFeedAd.getDownloadStatusController() != null) {
                    for (View view : fragment.getInteractionIcons()) {
                        view.setOnClickListener(v -> {
                            ttFeedAd.getDownloadStatusController().changeDownloadStatus();
                        });
                    }
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // While paused, the icons instead click the first creative view, if there is one.
                for (View view : fragment.getInteractionIcons()) {
                    view.setOnClickListener(v -> {
                        List<View> clickableViews = fragment.getCreativeViews();
                        if (!clickableViews.isEmpty()) {
                            clickableViews.get(0).performClick();
                        }
                    });
                }
                fragment.onDownloadPause();
                if (null != ad && ad.getListener() != null)
                    ad.getListener().onDownloadPause(ad, ttFeedAd.getAppSize(), totalBytes, currBytes, appName, fileName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (null != ad && ad.getListener() != null)
                    ad.getListener().onDownloadError(ad, ttFeedAd.getAppSize(), totalBytes, currBytes, appName, fileName, -1, "");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                fragment.onDownloadComplete();
                if (null != ad && ad.getListener() != null)
                    ad.getListener().onDownloadComplete(ad, ttFeedAd.getAppSize(), totalBytes, appName, fileName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                fragment.onInstalled();
                if (null != ad && ad.getListener() != null)
                    ad.getListener().onInstalled(ad, ttFeedAd.getAppSize(), appName, fileName);
            }

            @Override
            public void onIdle() {
            }
        });

        // Only completion has an effect: the fragment drops its video.
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                fragment.removeVideo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The inner ad is invalidated and destroyed before the parent teardown, and the feed ad
        // after it. Removing the map entry means the track id no longer resolves.
        if (ad != null) {
            ad.setValid(false);
            ad.destroy();
            ad = null;
        }
        super.onDestroy();
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
            ttFeedAd = null;
        }
        if (trackId != null)
            TapCSJRewardNativeInnerAd.map.remove(trackId);
        if (callback != null) {
            this.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callback);
            callback = null;
        }
        fragment = null;
        adInfo = null;
        trackId = null;
    }
}
