/*
 * Builds a fake native ad whose content and price derive from the space name; exposure fires once,
 * when both binding and an event listener exist, in either order.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: one native ad made from a space id.
 * Once bound to a container and given an event listener it reports its exposure, and each click
 * on a bound view; a bound media view plays its video through.
 */
class LocalNativeAd implements NativeUnifiedADData {
    private final String name;
    private boolean bound;
    private boolean exposed;
    private NativeADEventListener eventListener;
    private boolean destroyed;

    LocalNativeAd(String name) {
        this.name = name;
    }

    @Override
    public String getTitle() {
        return "ad " + name;
    }

    @Override
    public String getDesc() {
        return "native ad of space " + name;
    }

    @Override
    public String getIconUrl() {
        return "https://cdn.gamestudio.example/ad/" + name + "/icon.png";
    }

    @Override
    public String getImgUrl() {
        return "https://cdn.gamestudio.example/ad/" + name + "/image.png";
    }

    @Override
    public int getPictureWidth() {
        return 1280;
    }

    @Override
    public int getPictureHeight() {
        return 720;
    }

    @Override
    public int getAppScore() {
        return 0;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getAdPatternType() {
        return 2;
    }

    @Override
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (customClickViews != null) {
            views.addAll(customClickViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        if (logoParams != null) {
            TextView logo = new TextView(context);
            logo.setText("广告");
            logo.setBackgroundColor(Color.GRAY);
            logo.setTextColor(Color.WHITE);
            container.addView(logo, logoParams);
        }
        bound = true;
        expose();
    }

    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        TextView video = new TextView(mediaView.getContext());
        video.setText("video " + name);
        video.setBackgroundColor(Color.DKGRAY);
        video.setTextColor(Color.WHITE);
        mediaView.addView(video);
        // The real SDK plays an actual video; here the video callbacks fire in one posted burst,
        // with a loaded duration of 15.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoInit();
            listener.onVideoReady();
            listener.onVideoLoaded(15);
            listener.onVideoStart();
            listener.onVideoCompleted();
        });
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
        expose();
    }

    private void expose() {
        if (bound && eventListener != null && !exposed) {
            exposed = true;
            eventListener.onADExposed();
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        eventListener = null;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("space", name);
        return info;
    }

    @Override
    public int getECPM() {
        // The price is a hash of the space name, where the real SDK reports its bid.
        return Math.abs(name.hashCode()) % 1000;
    }

    @Override
    public boolean isValid() {
        return !destroyed;
    }

    /**
     * Does nothing here, where the real SDK reports the bid outcome.
     */
    @Override
    public void sendWinNotification(Map<String, Object> info) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
    }
}
