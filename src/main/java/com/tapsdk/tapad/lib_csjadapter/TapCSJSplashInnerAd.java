/*
 * Wraps a loaded CSJSplashAd so the Dirichlet splash pipeline can show it, forward its events, bid
 * with it and read its price. The ViewGroup show path shows the splash in a container and attaches
 * a listener that forwards show, click and close events. getInternalSplashView builds a
 * transparent frame sized from the request and runs that container path into it. The Activity show
 * path adds the activity's splash view to the window's content frame. destroy clears the SDK ad,
 * which turns later container shows into no-ops.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;

public class TapCSJSplashInnerAd extends DirichletSplashInnerAd {

    CSJSplashAd ad;
    DirichletAdRequest adRequest;

    TapCSJSplashInnerAd(CSJSplashAd ad, DirichletAdRequest adRequest) {
        this.ad = ad;
        this.adRequest = adRequest;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    @Override
    protected void innerShow(ViewGroup viewGroup) {
        // After destroy the ad is null, so this path does nothing.
        if(ad == null)return;
        // The Activity is found by unwrapping the container's context and is null when no Activity
        // is reachable.
        getListener().codebitShow(this, resolveActivity(viewGroup));
        ad.showSplashView(viewGroup);
        // Show, click and close are forwarded with null extras; the close type is ignored.
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                getListener().onShow(TapCSJSplashInnerAd.this, null);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                getListener().onClick(TapCSJSplashInnerAd.this, null, null);
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                getListener().onClose(TapCSJSplashInnerAd.this);
            }
        });
    }

    @Override
    protected View getInternalSplashView(Activity activity) {
        // Returns null for a null activity, and also when building the frame throws.
        if (activity == null) {
            Log.i("TapADN", "activity 为空，无法加载view");
            return null;
        }

        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The MATCH_PARENT values are overwritten with the request's pixel size, so a
            // 1080×1920 request gives a 1080×1920 px frame.
            params.width = adRequest.expressViewAcceptedWidth;
            params.height = adRequest.expressViewAcceptedHeight;
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(params);
            frameLayout.setBackgroundColor(Color.TRANSPARENT);

            // The container path shows the splash into the frame, with codebitShow for the
            // frame's Activity and the splash listener attached.
            innerShow(frameLayout);

            return frameLayout;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void innerShow(Activity activity) {
        if(activity == null)return;
        getListener().codebitShow(this, activity);
        // The splash view is appended to the window's content frame, so it is drawn above the
        // existing content.
        FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.addView(getSplashView(activity));
    }

    @Override
    public void destroy() {
        // The parent teardown runs first and the SDK ad is released last; after that the price
        // reads as 0, because Utils catches the failure.
        super.destroy();
        ad = null;
    }

    @Override
    protected long getAAA() {
        // The price is read reflectively from the ad's extra info and is 0 when absent.
        return Utils.getCSJPrice(ad);
    }

    @Override
    public void innerWin(long win, long lastWinBid) {
        ad.win((double) win);
    }

    @Override
    public void innerLoss(long lossBid, String exposureWinBid, AdNetworkType adNetworkType) {
        // The loss report sends a fixed reason code and a network tag. The tag is filled only when
        // the winner is AD_GDT and is empty otherwise.
        ad.loss((double) lossBid, "102", adNetworkType == AdNetworkType.AD_GDT ? "ylh" : "");
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity. It stops when a base context is
     * itself, and returns null if the chain ends first. For example, a ContextThemeWrapper around
     * an Activity resolves after one step.
     */
    private Activity resolveActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        while (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            if (base instanceof Activity) {
                return (Activity) base;
            }
            context = base;
        }
        return null;
    }

    /**
     * 穿山甲接口没有过期时间
     */
    @Override
    public long getExpirationTimestamp() {
        return 0;
    }

    /**
     * 穿山甲接口永远有效
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
