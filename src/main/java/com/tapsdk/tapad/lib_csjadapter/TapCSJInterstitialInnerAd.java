/*
 * Wraps a full-screen video ad as an interstitial. The constructor maps the video's show,
 * bar-click, close, complete and skip events onto the listener from getListener(). innerShow tells
 * the listener first and then shows the video. Validity depends on the ad's expiration timestamp,
 * and destroy drops the reference instead of calling the ad's own destroy.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;

public class TapCSJInterstitialInnerAd extends DirichletInterstitialInnerAd {

    TTFullScreenVideoAd ad;

    TapCSJInterstitialInnerAd(TTFullScreenVideoAd ad) {
        this.ad = ad;

        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {

                // The full-screen ad supplies no View, so null is passed where the banner and feed
                // adapters pass the ad view.
                getListener().onShow(TapCSJInterstitialInnerAd.this, null);
            }

            @Override
            public void onAdVideoBarClick() {
                getListener().onClick(TapCSJInterstitialInnerAd.this, null, null);
            }

            @Override
            public void onAdClose() {
                getListener().onClose(TapCSJInterstitialInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                // Completion always reports 0L, because the callback carries no duration or
                // progress.
                getListener().onVideoComplete(TapCSJInterstitialInnerAd.this, 0L);

            }

            @Override
            public void onSkippedVideo() {
                getListener().onSkip(TapCSJInterstitialInnerAd.this);
            }
        });
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    @Override
    protected void innerShow(Activity activity) {
        // The listener is notified before showFullScreenVideoAd, so its show hook runs ahead of
        // the ad's own onAdShow callback.
        getListener().codebitShow(this, activity);
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the reference is cleared after the superclass cleanup; the ad object itself has no
        // destroy call here.
        ad = null;
    }

    @Override
    public boolean isValid() {
        // Valid only while the expiration timestamp is strictly greater than the current value
        // from UIUtils.getTimeStamp(); equal counts as expired.
        return ad.getExpirationTimestamp() > UIUtils.getTimeStamp();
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
        ad.loss((double) price,"102", ownerType== AdNetworkType.AD_GDT?"ylh":"");
    }

}
