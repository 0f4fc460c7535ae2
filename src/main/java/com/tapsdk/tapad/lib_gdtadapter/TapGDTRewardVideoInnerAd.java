/*
 * Wraps a loaded GDT RewardVideoAD as a Dirichlet reward video ad, passing show, validity, ECPM
 * price and bid results to it. destroy clears the reference, after which every method does nothing
 * or returns an empty, false or 0 value.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;

public class TapGDTRewardVideoInnerAd extends DirichletRewardVideoInnerAd {
    RewardVideoAD ad;

    TapGDTRewardVideoInnerAd(RewardVideoAD ad) {
        this.ad = ad;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        // The field is copied to a local before the null check, so the check and the use see the
        // same reference even if destroy runs on another thread in between; most other methods do
        // the same.
        RewardVideoAD ad = this.ad;
        return ad == null ? Collections.emptyMap() : UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {
        if (ad == null) {
            return;
        }
        getListener().codebitShow(this, activity);
        ad.showAD(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        ad = null;
    }

    @Override
    public boolean isValid() {
        RewardVideoAD ad = this.ad;
        return ad != null && ad.isValid();
    }

    @Override
    protected long getAAA() {
        RewardVideoAD ad = this.ad;
        return ad == null ? 0 : ad.getECPM();
    }

    @Override
    public void innerWin(long AAA, long BBB) {
        RewardVideoAD ad = this.ad;
        if (ad == null) {
            return;
        }
        ad.sendWinNotification(Utils.getWinMap(AAA, BBB));
    }

    @Override
    public void innerLoss(long BBB, String adnId, AdNetworkType adnTypeId) {
        RewardVideoAD ad = this.ad;
        if (ad == null) {
            return;
        }
        ad.sendLossNotification(Utils.getLossMap(BBB, adnId, adnTypeId));
    }
}
