/*
 * Wraps a GDT UnifiedBannerView as a DirichletBannerInnerAd, passing validity, eCPM, extra info,
 * destruction and bid win/loss notices straight to that view. Showing detaches the view from any
 * current parent and adds it to the activity's content FrameLayout, pinned to the top or bottom
 * edge.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

public class TapGDTBannerInnerAd extends DirichletBannerInnerAd {

    UnifiedBannerView bannerView;

    TapGDTBannerInnerAd(UnifiedBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(bannerView.getExtraInfo());
    }

    @Override
    protected View getInternalBannerView() {
        // Calls the listener's codebitGetView with this wrapper and the raw view on every call,
        // including the one made from innerShow.
        getListener().codebitGetView(this, bannerView);
        return bannerView;
    }

    @Override
    protected void innerShow(Activity activity, int position, int paddingTop) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Position 0 docks the banner at the top with paddingTop as top margin; any other value
        // docks it at the bottom and reuses paddingTop as the bottom margin. For example, position
        // 1 with paddingTop 20 gives margins (0, 0, 0, 20) and BOTTOM gravity.
        if (position == 0) {
            layoutParams.setMargins(0, paddingTop, 0, 0);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            layoutParams.setMargins(0, 0, 0, paddingTop);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        View view = getInternalBannerView();
        // A view can have only one parent, and addView throws for a view that is already attached,
        // so it is removed first; showing twice therefore moves the banner.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
        if (view != null) {
            ((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(view, layoutParams);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Base-class cleanup runs first, then the underlying banner is released.
        bannerView.destroy();
    }

    @Override
    public boolean isValid() {
        return bannerView.isValid();
    }

    @Override
    protected long getAAA() {
        return bannerView.getECPM();
    }

    @Override
    public void innerWin(long price, long secondPrice) {
        bannerView.sendWinNotification(Utils.getWinMap(price, secondPrice));
    }

    @Override
    public void innerLoss(long loss, String lossExtraInfo, AdNetworkType reason) {
        bannerView.sendLossNotification(Utils.getLossMap(loss, lossExtraInfo, reason));
    }
}
