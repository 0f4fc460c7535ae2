/*
 * Wraps a CSJ TTRewardVideoAd and shows it with CSJ's own player. The constructor installs a
 * reward interaction listener that forwards show, click, close, completion, error, reward-verify
 * and skip events to getListener(). To show the ad, it calls codebitShow and then
 * showRewardVideoAd. destroy sets the ad to null, after which isValid is false, show returns early
 * and the media extra info is empty.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

public class TapCSJRewardVideoInnerAd extends DirichletRewardVideoInnerAd {

    private TTRewardVideoAd ad;

    public TapCSJRewardVideoInnerAd(TTRewardVideoAd ad) {
        this.ad = ad;
        // The listener is installed at construction, so it is in place before the ad can ever be
        // shown.
        this.ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // This callback gives no view, so null is forwarded for both the view and the
                // click data.
                getListener().onShow(TapCSJRewardVideoInnerAd.this, null);
            }

            @Override
            public void onAdVideoBarClick() {
                getListener().onClick(TapCSJRewardVideoInnerAd.this, null, null);
            }

            @Override
            public void onAdClose() {
                getListener().onClose(TapCSJRewardVideoInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                // CSJ's completion callback gives no duration, so 0 is forwarded.
                getListener().onVideoComplete(TapCSJRewardVideoInnerAd.this, 0);
            }

            @Override
            public void onVideoError() {
                // CSJ gives no error detail here, so -1 and an empty message are forwarded.
                getListener().onVideoError(TapCSJRewardVideoInnerAd.this, -1, "");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                getListener().onRewardVerify(TapCSJRewardVideoInnerAd.this, rewardVerify, rewardAmount, rewardName, code, msg);
            }

            @Override
            public void onSkippedVideo() {
                getListener().onSkip(TapCSJRewardVideoInnerAd.this);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

            }
        });

    }

    @Override
    public void destroy() {
        super.destroy();
        this.ad = null;
    }

    @Override
    public boolean isValid() {
        // The ad is valid only while it is not destroyed and its expiration timestamp is strictly
        // later than UIUtils.getTimeStamp(). For example, an expiration of 1000 against a current
        // time of 1000 counts as invalid.
        return ad != null && ad.getExpirationTimestamp() > UIUtils.getTimeStamp();
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        if (ad == null) {
            // After destroy, there is no ad to read from, so an empty map is returned.
            return Collections.emptyMap();
        } else {
            return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
        }

    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {

        if (ad == null) return;

        getListener().codebitShow(this, activity);

        ad.showRewardVideoAd(activity);
    }

    @Override
    protected long getAAA() {
        return Utils.getCSJPrice(ad);
    }

    @Override
    public void innerWin(long winnerPrice, long loserPrice) {
        this.ad.win((double) winnerPrice );
    }

    @Override
    public void innerLoss(long winnerPrice, String reason, AdNetworkType type) {
        // The loss is reported with reason "102", and "ylh" only when the winning network is
        // AD_GDT.
        this.ad.loss((double) winnerPrice, "102", type == AdNetworkType.AD_GDT? "ylh" : "");
    }
}
