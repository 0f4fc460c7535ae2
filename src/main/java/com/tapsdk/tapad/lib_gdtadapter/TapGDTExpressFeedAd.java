/*
 * Adapts a GDT native express feed view to DirichletExpressFeedInnerAd. The NativeExpressAD loader
 * holds the video settings and the NativeExpressADView is the ad itself. render applies the
 * requested auto-play policy to the loader and then asks the view to render. Validity, eCPM, extra
 * info, destruction and win/loss notices go straight to the view.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.ads.feed.VideoOption;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

public class TapGDTExpressFeedAd extends DirichletExpressFeedInnerAd {

    NativeExpressADView nativeExpressADView;
    NativeExpressAD nativeExpressAD;

    TapGDTExpressFeedAd(NativeExpressAD nativeExpressAD, NativeExpressADView nativeExpressADView) {
        this.nativeExpressAD = nativeExpressAD;
        this.nativeExpressADView = nativeExpressADView;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(nativeExpressADView.getExtraInfo());
    }

    @Override
    public void render(FeedOption feedOption) {
        // GDT auto-play policy: 1 = always, 0 otherwise
        nativeExpressAD.setVideoOption(new com.qq.e.ads.cfg.VideoOption.Builder().setAutoPlayPolicy(feedOption.videoOption.autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS ? 1 : 0).build());
        // The video option is set on the loader before the view renders.
        nativeExpressADView.render();
    }

    @Override
    public void render(Activity activity, FeedOption feedOption) {
        // The activity is ignored, so both overloads take the same path.
        render(feedOption);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the view is destroyed; the loader field is left untouched.
        nativeExpressADView.destroy();
    }

    @Override
    public boolean isValid() {
        return nativeExpressADView.isValid();
    }

    @Override
    protected long getAAA() {
        return nativeExpressADView.getECPM();
    }

    @Override
    public void innerWin(long price, long secondPrice) {
        nativeExpressADView.sendWinNotification(Utils.getWinMap(price, secondPrice));
    }

    @Override
    public void innerLoss(long loss, String lossExtraInfo, AdNetworkType reason) {
        nativeExpressADView.sendLossNotification(Utils.getLossMap(loss, lossExtraInfo, reason));
    }
}
