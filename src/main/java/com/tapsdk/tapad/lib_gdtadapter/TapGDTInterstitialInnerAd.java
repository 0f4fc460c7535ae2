/*
 * Adapts a GDT unified interstitial ad to DirichletInterstitialInnerAd. The constructor registers
 * a media listener that relays video lifecycle events to the wrapper's listener. It keeps the
 * duration reported when the video becomes ready so that duration can be passed on at completion.
 * Showing chooses between show and showFullScreenAD from the config's insert style. The remaining
 * methods pass validity, eCPM, extra info, destruction and bid results to the ad.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

public class TapGDTInterstitialInnerAd extends DirichletInterstitialInnerAd {

    UnifiedInterstitialAD ad;

    TapGDTInterstitialInnerAd(UnifiedInterstitialAD ad) {
        this.ad = ad;
        // The media listener is attached at construction, and each callback looks up getListener()
        // when the event arrives.
        ad.setMediaListener(new UnifiedInterstitialMediaListener() {

            // Set by onVideoReady; stays 0 if completion arrives without a ready event.
            private long duration;

            @Override
            public void onVideoInit() {
                getListener().onVideoInit(TapGDTInterstitialInnerAd.this);
            }

            // Loading, page-open and page-close events have no counterpart on the wrapper's
            // listener and are dropped.
            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady(long duration) {
                this.duration = duration;
                getListener().onVideoPrepared(TapGDTInterstitialInnerAd.this);
            }

            @Override
            public void onVideoStart() {
                getListener().onVideoStart(TapGDTInterstitialInnerAd.this);
            }

            @Override
            public void onVideoPause() {
                getListener().onVideoPause(TapGDTInterstitialInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                // Passes the duration stored by onVideoReady.
                getListener().onVideoComplete(TapGDTInterstitialInnerAd.this, duration);
            }

            @Override
            public void onVideoError(AdError adError) {
                getListener().onVideoError(TapGDTInterstitialInnerAd.this, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {

            }

            @Override
            public void onVideoPageClose() {

            }
        });
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected void innerShow(Activity activity) {
        // The codebitShow callback fires before the ad is shown, whichever style is used.
        getListener().codebitShow(this, activity);
        // Insert style 1 uses show(activity); any other value, such as 0 or 2, uses
        // showFullScreenAD.
        if (getConfig().getInsertStyle() == 1) {
            ad.show(activity);
        } else {
            ad.showFullScreenAD(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
    }

    @Override
    public boolean isValid() {
        return ad.isValid();
    }

    @Override
    protected long getAAA() {
        return ad.getECPM();
    }

    @Override
    public void innerWin(long price, long secondPrice) {
        ad.sendWinNotification(Utils.getWinMap(price, secondPrice));
    }

    @Override
    public void innerLoss(long loss, String lossExtraInfo, AdNetworkType reason) {
        ad.sendLossNotification(Utils.getLossMap(loss, lossExtraInfo, reason));
    }

}
