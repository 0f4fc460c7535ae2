/*
 * Wraps a native express ad as an in-app banner. The constructor forwards the ad's click, show and
 * render callbacks to whatever getListener() returns, and reports a dislike choice as a close.
 * innerShow gets the view through getInternalBannerView, which renders the ad, then detaches the
 * view from any old parent and pins it to the top or bottom of the activity's content frame. The
 * bidding methods pass price, win and loss reports straight to the wrapped ad.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;

public class TapCSJBannerInnerAd extends DirichletBannerInnerAd {

    /**
     * The wrapped ad. Every override here delegates to it, and destroy releases it after the
     * superclass cleanup.
     */
    TTNativeExpressAd ad;

    TapCSJBannerInnerAd(TTNativeExpressAd ad, Context activity) {
        this.ad = ad;

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                getListener().onClick(TapCSJBannerInnerAd.this, view, null);
            }

            @Override
            public void onAdShow(View view, int type) {
                getListener().onShow(TapCSJBannerInnerAd.this, view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                getListener().onRenderFail(TapCSJBannerInnerAd.this, view, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                getListener().onRenderSuccess(TapCSJBannerInnerAd.this, view, width, height);

            }
        });

        // The dislike callback needs an Activity, so it is registered only when the given Context
        // is one. Any exception while registering is swallowed, so construction still completes.
        if (activity instanceof Activity) {
            try {
                ad.setDislikeCallback((Activity) activity, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean b) {
                        // Picking any dislike option closes the banner; the chosen position and
                        // value are ignored.
                        getListener().onClose(TapCSJBannerInnerAd.this);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } catch (Exception e) {

            }

        }
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    @Override
    protected View getInternalBannerView() {
        // Each call renders again before fetching the view. The render outcome arrives later
        // through onRenderSuccess or onRenderFail, not through this return value.
        ad.render();
        View view = ad.getExpressAdView();

        getListener().codebitGetView(this, view);
        return view;
    }

    @Override
    protected void innerShow(Activity activity, int pos, int offsetY) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A pos of 0 pins the banner top-center with offsetY as its top margin. Any other pos pins
        // it bottom-center with offsetY as its bottom margin; for example, pos 1 and offsetY 120
        // leave a 120 px gap above the screen bottom.
        if (pos == 0) {
            layoutParams.setMargins(0, offsetY, 0, 0);

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            layoutParams.setMargins(0, 0, 0, offsetY);

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        View adView = getInternalBannerView();
        ViewParent vp = adView == null ? null : adView.getParent();
        // A View can have only one parent, so a view still attached from an earlier show is
        // removed first. Without this, addView would throw IllegalStateException.
        if (vp != null && vp instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) vp;
            p.removeView(adView);
        }
        if (adView != null) {
            // android.R.id.content is the frame that holds the activity's layout, so the banner is
            // laid over the app's own UI.
            FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            container.addView(adView, layoutParams);
        }
    }


    @Override
    public void destroy() {
        super.destroy();

        ad.destroy();
    }


    @Override
    protected long getAAA() {
        return Utils.getCSJPrice(ad);
    }

    @Override
    public void innerWin(long price, long secondPrice) {
        ad.win((double)price);
    }

    @Override
    public void innerLoss(long price, String reason, AdNetworkType ownerType) {
        // The loss report converts the price to double and passes a fixed "102". The third
        // argument is "ylh" only when the winning network is AD_GDT, and empty otherwise.
        ad.loss((double) price,"102", ownerType== AdNetworkType.AD_GDT?"ylh":"");
    }

    @Override
    public boolean isValid() {
        // Always reports valid; unlike the interstitial, no expiry time is checked.
        return true;
    }
}
