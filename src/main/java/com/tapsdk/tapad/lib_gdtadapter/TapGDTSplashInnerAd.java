/*
 * Wraps a fetched GDT SplashAD as a Dirichlet splash ad, together with its expiry time and the
 * request used to size its view. There are three display paths: getInternalSplashView builds a
 * FrameLayout sized to the request and shows the ad into it, innerShow(ViewGroup) shows directly
 * into a caller's container, and innerShow(Activity) adds getSplashView to the activity's content
 * area. Each path reports codebitShow first, and resolveActivity finds the Activity behind a
 * container's Context for that report.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

public class TapGDTSplashInnerAd extends DirichletSplashInnerAd {
    SplashAD ad;
    long expireTime;
    DirichletAdRequest adRequest;

    public TapGDTSplashInnerAd(SplashAD ad, long expireTimestamp, DirichletAdRequest adRequest) {
        this.ad = ad;
        this.expireTime = expireTimestamp;
        this.adRequest = adRequest;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected View getInternalSplashView(Activity activity) {
        if (activity == null) {
            Log.i("TapADN", "activity 为空，无法加载gdt的view");
            return null;
        }
        try {
            // The MATCH_PARENT values are replaced at once by the request's accepted view width
            // and height, e.g. 1080 x 1920.
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            vlp.width = adRequest.expressViewAcceptedWidth;
            vlp.height = adRequest.expressViewAcceptedHeight;
            FrameLayout layout = new FrameLayout(activity);
            layout.setLayoutParams(vlp);
            layout.setVisibility(View.VISIBLE);
            getListener().codebitShow(this, activity);
            ad.showAd(layout);
            return layout;
        } catch (Exception exp) {
            return null;
        }
    }

    @Override
    protected void innerShow(ViewGroup container) {
        if (ad == null) {
            return;
        }
        getListener().codebitShow(this, resolveActivity(container));
        ad.showAd(container);
    }

    @Override
    protected void innerShow(Activity activity) {
        if (ad == null || activity == null) {
            return;
        }
        getListener().codebitShow(this, activity);
        // The splash view is appended as the last child of the window's content frame, so it is
        // drawn over the existing content.
        FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        frameLayout.addView(getSplashView(activity));
    }

    @Override
    public long getExpirationTimestamp() {
        // The expiry is the timestamp GDT passed to onADLoaded.
        return expireTime;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this, innerShow returns early, and the validity, price and bidding calls read
        // false and 0 or do nothing.
        ad = null;
    }

    @Override
    public boolean isValid() {
        return ad != null && ad.isValid();
    }

    @Override
    protected long getAAA() {
        return ad == null ? 0 : ad.getECPM();
    }

    @Override
    public void innerWin(long AAA, long BBB) {
        if (ad != null) {
            ad.sendWinNotification(Utils.getWinMap(AAA, BBB));
        }
    }

    @Override
    public void innerLoss(long BBB, String adnId, AdNetworkType adnTypeId) {
        if (ad != null) {
            ad.sendLossNotification(Utils.getLossMap(BBB, adnId, adnTypeId));
        }
    }

    /**
     * Walks the ContextWrapper chain, e.g. through a ContextThemeWrapper, to the first Activity.
     * It returns null for a null container or when the chain ends without one, such as with an
     * application context, and then codebitShow receives null.
     */
    private Activity resolveActivity(View container) {
        if (container == null) {
            return null;
        }
        Context context = container.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        while (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (baseContext == context) {
                break;
            }
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
            context = baseContext;
        }
        return null;
    }
}
