/*
 * Wraps a native express ad as an express feed ad. The constructor forwards the ad's click, show
 * and render callbacks to the listener from getListener(). Rendering, price, win and loss reports
 * and destroy all delegate to the wrapped ad.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;

public class TapCSJExpressFeedAd extends DirichletExpressFeedInnerAd {
    /**
     * The wrapped ad; destroy releases it after the superclass cleanup.
     */
    TTNativeExpressAd ad;

    TapCSJExpressFeedAd(TTNativeExpressAd ad) {
        this.ad = ad;

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                getListener().onClick(TapCSJExpressFeedAd.this, view, null);
            }

            @Override
            public void onAdShow(View view, int type) {
                getListener().onShow(TapCSJExpressFeedAd.this, view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                getListener().onRenderFail(TapCSJExpressFeedAd.this, view, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                getListener().onRenderSuccess(TapCSJExpressFeedAd.this, view, width, height);
            }
        });
    }

    /**
     * The FeedOption is ignored. The result is delivered asynchronously through onRenderSuccess or
     * onRenderFail in the listener set up in the constructor.
     */
    @Override
    public void render(FeedOption feedOption) {
        ad.render();
    }

    @Override
    public void render(Activity context, FeedOption feedOption) {
        ad.render();
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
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
        // The loss report uses a fixed "102", plus "ylh" only when the winner is AD_GDT and an
        // empty string otherwise.
        ad.loss((double) price,"102", ownerType== AdNetworkType.AD_GDT?"ylh":"");
    }

    @Override
    public boolean isValid() {
        // Always valid; no expiry is checked for feed ads.
        return true;
    }
}
