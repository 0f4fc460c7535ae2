/*
 * Shows a full-screen rewarded native ad in an activity. It looks up the ad object stored under
 * the intent's track id, sets the screen orientation from the ad's config and hosts a reward
 * fragment. Once that fragment's view exists, it binds the native ad data and a media view to it.
 * Exposure, clicks and app-download status changes go both to the ad's listener and to the
 * fragment. onDestroy destroys the ad and its data and removes the track id's entry from the
 * shared static map, so that entry must exist before the activity starts.
 */
package com.tapsdk.tapad.lib_gdtadapter.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.group.views.DirichletRewardFragment;
import com.tapsdk.tapad.lib_gdtadapter.R;
import com.tapsdk.tapad.lib_gdtadapter.TapGDTRewardNativeInnerAd;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirichletGDTRewardActivity extends AppCompatActivity {
    /**
     * Taken from TapGDTRewardNativeInnerAd.map by trackId; onDestroy destroys it and sets it to
     * null.
     */
    TapGDTRewardNativeInnerAd ad;
    NativeUnifiedADData adData;
    String trackId;
    DirichletAdInfo adInfo;
    DirichletRewardFragment fragment;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    FragmentManager.FragmentLifecycleCallbacks callback;

    private MediaView mediaView;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);

        // set full screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Both extras are required: without a DirichletAdInfo the activity finishes before any
        // layout or orientation is set.
        trackId = getIntent().getStringExtra("track_id");
        Serializable adInfoObj = getIntent().getSerializableExtra("dirichlet_ad_info");
        if ( !(adInfoObj instanceof DirichletAdInfo) ){
            DirichletADLogger.e("找不到 gdt reward info");
            finish();
            return;
        }

        try{
            // A missing map entry makes the chained get throw, and the catch then finishes the
            // activity. A present entry can still yield null, which the checks below handle.
            ad = TapGDTRewardNativeInnerAd.map.get(trackId).get();
        } catch (Exception e) {
            Log.e("TapAD","activity 中无法找到gdt激励原生数据,"+e.getMessage());
            finish();
            return;
        }

        adInfo = (DirichletAdInfo) adInfoObj;

        // 确保 ad 和 ad.getConfig() 不为空
        if (ad == null || ad.getConfig() == null) {
            Log.e("TapAD","ad 或 ad.getConfig() 为空，使用默认竖屏方向");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // A screen type of 1 selects landscape. Any other value, and a null ad or config,
            // gives portrait.
            if (ad.getConfig().getScreenType() == 1){
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                // 竖屏.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }


        setContentView(R.layout.dirichlet_gdt_reward_activity);

        // 确保 ad 对象不为空
        if (ad == null) {
            Log.e("TapAD", "ad 为空，无法获取 adData");
            finish();
            return;
        }

        // registerAdInteraction returns early when this is null, so no binding or listeners are
        // set up.
        adData = ad.ad;

        // On recreation the fragment is looked up in the container. If none is found, or on first
        // launch, a new one replaces the container's contents.
        if (savedInstanceState != null){
            fragment = (DirichletRewardFragment) getSupportFragmentManager().findFragmentById(R.id.dirichlet_reward_ad_container);
        }
        if (fragment == null){
            fragment = new DirichletRewardFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.dirichlet_reward_ad_container, fragment).commit();
        }
        // Runs whether the fragment was found or newly created, so a restored fragment also
        // receives the current trackId and adInfo.
        fragment.init(trackId,adInfo);

        callback = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                // The callback does not check which fragment it was called for, so binding happens
                // after each fragment view created in this manager, after the fragment's creative
                // views exist.
                registerAdInteraction();
            }
        };
        // Passing false means child fragments of nested managers do not trigger the callback.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(callback, false);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same keys that onCreate reads, although onCreate takes them from the intent.
        outState.putString("track_id", trackId);
        outState.putSerializable("dirichlet_ad_info",adInfo);
    }


    private void registerAdInteraction(){
        if (adData == null) {
            Log.e("TapAD", "adData 为空，无法注册广告交互");
            return;
        }

        if(ad == null){
            Log.e("TapAD", "ad 为空，无法注册广告交互");
            return;
        }


        // A new MediaView that fills its parent is created on each call and handed to the fragment
        // before the ad data is bound to it.
        mediaView = new MediaView(this);
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fragment.setMediaView(mediaView);

        // The fragment gets a background image only when the ad data has an image URL.
        if(adData.getImgUrl()!=null){
            fragment.setBackImageView(adData.getImgUrl());
        }

        // Registers the fragment's creative views inside the ad container as the ad's clickable
        // views.
        adData.bindAdToView(this,findViewById(R.id.dirichlet_reward_ad_container), null , fragment.getCreativeViews() , null);

        // The video plays unmuted, with a cover image and progress bar, and without user controls.
        adData.bindMediaView(mediaView, new VideoOption.Builder()
                .setAutoPlayMuted(false)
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

            }

            @Override
            public void onVideoLoaded(int duration) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoCompleted() {
                // When playback finishes, the fragment drops its video view.
                fragment.removeVideo();
            }

            @Override
            public void onVideoClicked() {

            }

            @Override
            public void onVideoStop() {

            }

            @Override
            public void onVideoError(AdError adError) {
                Log.d("TapAD",adError.getErrorCode()+adError.getErrorMsg());
            }
        });


        adData.setNativeAdEventListener(new NativeADEventListener() {

            // These values are read once, when the listener is created. appName is empty when the
            // info or its name is missing, and apkSize is 0 when there is no info.
            final NativeUnifiedADAppMiitInfo info = adData.getAppMiitInfo();
            final String appName = (info!=null  && info.getAppName()!=null ) ? info.getAppName() : "";
            final long apkSize = (adData.getAppMiitInfo()==null)?0:adData.getAppMiitInfo().getPackageSizeBytes();
            final long curBytes = 0 ;

            // Ensures the listener hears onDownloadStart only once per download run. The first
            // status 4 sets the flag, and status 32 or 8 clears it, so a resumed download reports
            // start again.
            final AtomicBoolean haveDownloading = new AtomicBoolean(false);

            @Override
            public void onADExposed() {
                if (ad != null && ad.getListener() != null) {
                    ad.getListener().onShow(ad,null);
                }
            }

            @Override
            public void onADClicked() {
                if (ad != null && ad.getListener() != null) {
                    ad.getListener().onClick(ad,null,null);
                }
            }


            @Override
            public void onADError(AdError adError) {
            }

            @Override
            public void onADStatusChanged() {
                int appStatus = adData.getAppStatus();

                // Each status 4 update still forwards the start and the current progress to the
                // fragment, even when the listener is not called again.
                if(appStatus == 4) {
                    if(haveDownloading.compareAndSet(false,true)) {
                        if (ad != null && ad.getListener() != null) {
                            ad.getListener().onDownloadStart(ad,apkSize,appName,"");
                        }
                    }
                    fragment.onDownloadStart();
                    fragment.onProgress(adData.getProgress());
                }
                if(appStatus == 32){
                    haveDownloading.set(false);
                    if (ad != null && ad.getListener() != null) {
                        // Passes apkSize for both size arguments together with 0.
                        ad.getListener().onDownloadPause(ad,apkSize,apkSize,0,appName,"");
                    }
                    fragment.onDownloadPause();
                }
                if(appStatus == 8 ){
                    haveDownloading.set(false);
                    if (ad != null && ad.getListener() != null) {
                        ad.getListener().onDownloadComplete(ad,apkSize,apkSize,appName,"");
                    }
                    fragment.onDownloadComplete();
                }
                // Status 1 reports installation to both receivers and leaves the download flag
                // unchanged.
                if(appStatus == 1 ){
                    if (ad != null && ad.getListener() != null) {
                        ad.getListener().onInstalled(ad,apkSize,appName,"");
                    }
                    fragment.onInstalled();
                }
            }
        });




    }



    @Override
    protected void onDestroy() {
        // 清理 ad 对象，避免内存泄漏
        if (ad != null) {
            try {
                // The ad is invalidated and destroyed before super.onDestroy. Any exception is
                // logged and swallowed, so the rest of the cleanup still runs.
                ad.setValid(false);
                ad.destroy();
            } catch (Exception e) {
                DirichletADLogger.d("销毁广告时发生异常: " + e.getMessage());
            }
            ad = null;
        }

        super.onDestroy();

        // 清理 MediaView，避免内存泄漏
        if (mediaView != null) {
            try {
                // The parent is cast to FrameLayout, and any exception here is only logged.
                if (mediaView.getParent() != null) {
                    ((FrameLayout) mediaView.getParent()).removeView(mediaView);
                }
            } catch (Exception e) {
                DirichletADLogger.d("清理 MediaView 时发生异常: " + e.getMessage());
            }
            mediaView = null;
        }

        // 清理 adData，避免内存泄漏
        if (adData != null) {
            try {
                // The native data is destroyed after the ad that held it.
                adData.destroy();
            } catch (Exception e) {
                DirichletADLogger.d("销毁 adData 时发生异常: " + e.getMessage());
            }
            adData = null;
        }

        // 清理 map 中的引用
        if (trackId != null){
            // Removes the map entry, so a later launch with the same track id finds nothing and
            // finishes.
            TapGDTRewardNativeInnerAd.map.remove(trackId);
        }

        // 清理 fragment 相关引用
        if (callback != null) {
            try {
                getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callback);
            } catch (Exception e) {
                DirichletADLogger.d("注销 Fragment 回调时发生异常: " + e.getMessage());
            }
            callback = null;
        }

        // 确保 fragment 已完全从 FragmentManager 中移除
        if (fragment != null) {
            try {
                // commitAllowingStateLoss is used because state may already have been saved during
                // destruction, and a plain commit would throw in that case.
                if (fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                DirichletADLogger.d("移除 Fragment 时发生异常: " + e.getMessage());
            }
            fragment = null;
        }

        // The remaining references are cleared last, after they are no longer needed for the map
        // and fragment cleanup.
        adInfo = null;
        trackId = null;
    }


}
