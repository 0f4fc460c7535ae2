/*
 * Calls back synchronously with no network or player. showRewardVideoAd reports show, completion,
 * a verified reward and close in one go, where the CSJ SDK first plays a full-screen video.
 * setVideoAdListener posts a whole playback to the main looper. The price comes from the code id's
 * hash modulo 1000. getComplianceInfo and getDownloadStatusController return null, and
 * setSplashAdListener reports show only if showSplashView already ran.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: one ad made from a request's code id.
 * A shown reward video reports show, completion, reward and close; a registered native ad
 * reports its exposure, its clicks, and plays its video through; a shown splash reports show and,
 * when clicked, click and close.
 */
class LocalAd implements TTRewardVideoAd, TTFeedAd, CSJSplashAd {
    private final Context context;
    private final AdSlot slot;
    private final String name;
    private final long expires = System.currentTimeMillis() + 30 * 60 * 1000;
    private RewardAdInteractionListener rewardListener;
    private SplashAdListener splashListener;
    private boolean splashShown;
    private Activity activity;

    LocalAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.name = slot.codeId + "#" + index;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", Math.abs(slot.codeId.hashCode()) % 1000);
        info.put("code_id", slot.codeId);
        return info;
    }

    @Override
    public void win(Double price) {
    }

    @Override
    public void loss(Double price, String reason, String winner) {
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public long getExpirationTimestamp() {
        return expires;
    }

    @Override
    public void showRewardVideoAd(Activity showActivity) {
        if (rewardListener == null) {
            return;
        }
        rewardListener.onAdShow();
        rewardListener.onVideoComplete();
        rewardListener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
        rewardListener.onAdClose();
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    }

    @Override
    public String getTitle() {
        return "ad " + name;
    }

    @Override
    public String getDescription() {
        return "native ad of code id " + slot.codeId;
    }

    @Override
    public int getInteractionType() {
        return 3;
    }

    @Override
    public TTImage getIcon() {
        return new TTImage("https://cdn.gamestudio.example/ad/" + slot.codeId + "/icon.png");
    }

    @Override
    public TTImage getVideoCoverImage() {
        return new TTImage("https://cdn.gamestudio.example/ad/" + slot.codeId + "/cover.png");
    }

    @Override
    public View getAdView() {
        TextView video = new TextView(activity != null ? activity : context);
        video.setText("video " + name);
        video.setBackgroundColor(Color.DKGRAY);
        video.setTextColor(Color.WHITE);
        return video;
    }

    @Override
    public int getAppSize() {
        return 0;
    }

    @Override
    public DownloadStatusController getDownloadStatusController() {
        return null;
    }

    @Override
    public void setActivityForDownloadApp(Activity downloadActivity) {
        activity = downloadActivity;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        listener.onAdShow(this);
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoLoad(this);
            listener.onVideoAdStartPlay(this);
            listener.onProgressUpdate(15000, 15000);
            listener.onVideoAdComplete(this);
        });
    }

    @Override
    public void destroy() {
        rewardListener = null;
        splashListener = null;
    }

    @Override
    public void showSplashView(ViewGroup container) {
        TextView splash = new TextView(container.getContext());
        splash.setText("splash " + name);
        splash.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        splash.setTextColor(Color.WHITE);
        splash.setOnClickListener(v -> {
            if (splashListener != null) {
                splashListener.onSplashAdClick(this);
                splashListener.onSplashAdClose(this, 1);
            }
        });
        container.addView(splash);
        splashShown = true;
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
        splashListener = listener;
        if (splashShown) {
            listener.onSplashAdShow(this);
        }
    }
}
