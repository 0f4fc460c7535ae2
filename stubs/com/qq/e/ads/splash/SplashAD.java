package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: a splash made from the space id. It
 * loads at once (an empty space id answers an error); shown, it reports present and exposure, and
 * a click on it reports the click and its dismissal.
 */
public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private long expires;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(5004, "space id is empty"));
            return;
        }
        expires = System.currentTimeMillis() + 30 * 60 * 1000;
        listener.onADLoaded(expires);
    }

    public void showAd(ViewGroup container) {
        TextView splash = new TextView(container.getContext());
        splash.setText("splash " + posId);
        splash.setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
        splash.setTextColor(Color.WHITE);
        splash.setOnClickListener(v -> {
            listener.onADClicked();
            listener.onADDismissed();
        });
        container.addView(splash);
        listener.onADPresent();
        listener.onADExposure();
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("space", posId);
        return info;
    }

    public int getECPM() {
        return Math.abs(posId.hashCode()) % 1000;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expires;
    }

    public void sendWinNotification(Map<String, Object> info) {
    }

    public void sendLossNotification(Map<String, Object> info) {
    }
}
