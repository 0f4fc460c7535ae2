/*
 * Wraps a CSJ TTFeedAd loaded for a reward slot, so that it can be shown through
 * DirichletCSJRewardActivity instead of a CSJ player. To show the ad, it packs the title,
 * description, compliance fields, app flag, icon and PNG logo into a DirichletAdInfo. It also
 * registers this instance in the static map under the request's track_id, then starts the activity
 * with both the track_id and the ad info as extras. The valid flag gates showing, and destroy
 * clears it, releases the feed ad and removes the map entry.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;
import com.tapsdk.tapad.lib_csjadapter.views.DirichletCSJRewardActivity;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class TapCSJRewardNativeInnerAd extends DirichletRewardVideoInnerAd {

    public final TTFeedAd ad;
    /**
     * This starts true and can be changed through setValid; destroy sets it to false. While it is
     * false, show does nothing and isValid reports false.
     */
    boolean valid = true;

    TapCSJRewardNativeInnerAd(TTFeedAd ad) {
        this.ad = ad;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {
        if (!valid) return;


        Intent intent = new Intent(activity, DirichletCSJRewardActivity.class);
        intent.putExtra("track_id", (String) getDirichletExtraInfo().get("track_id"));
        // The same track_id is both the intent extra and the map key, so the launched activity and
        // this ad can be matched. Only a WeakReference is stored, so the map does not keep the ad
        // alive.
        map.put((String) getDirichletExtraInfo().get("track_id"),new WeakReference<>(this));

        ComplianceInfo complianceInfo = ad.getComplianceInfo();


        // The logo goes inside DirichletAdInfo as PNG bytes at quality 100, not as a Bitmap
        // object.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ad.getAdLogo().compress(Bitmap.CompressFormat.PNG, 100, bos);

        DirichletAdInfo adInfo = new DirichletAdInfo.Builder()
                .withTitle(ad.getTitle())
                .withDescription(ad.getDescription())
                .withAppVersion(complianceInfo == null ? "" : complianceInfo.getAppVersion())
                .withDeveloperName(complianceInfo == null ? "" : complianceInfo.getDeveloperName())
                .withFunctionDescUrl(complianceInfo == null ? "" : complianceInfo.getFunctionDescUrl())
                .withPrivacyUrl(complianceInfo == null ? "" : complianceInfo.getPrivacyUrl())
                .withPermissionUrl(complianceInfo == null ? "" : complianceInfo.getPermissionUrl())
                // CSJ interaction type 4 means an app download ad
                .withIsAppAd(ad.getInteractionType() == 4)
                .withAdIconUrl(ad.getIcon() == null ? "" : ad.getIcon().getImageUrl())
                .withAdLogoBitmap(bos.toByteArray())
                .build();

        intent.putExtra("dirichlet_ad_info", adInfo);


        recordId();

        getListener().codebitShow(this, activity);
        activity.startActivity(intent);
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
        valid = false;
        // The map entry is removed so that a destroyed ad can no longer be found by its track_id.
        cleanupFromStaticMap();
    }

    private void cleanupFromStaticMap() {
        // Any exception while reading the extra info is swallowed, so destroy always finishes.
        try {
            String trackId = (String) getDirichletExtraInfo().get("track_id");
            if (trackId != null) {
                map.remove(trackId);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * This map is shared by every instance. WeakHashMap holds its String keys weakly, and each
     * value is a weak reference, so an entry can vanish once the key or the ad is no longer
     * strongly held elsewhere.
     */
    public static final WeakHashMap<String,WeakReference<TapCSJRewardNativeInnerAd>> map = new WeakHashMap<>();

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void innerWin(long winnerPrice, long loserPrice) {
        ad.win((double) winnerPrice);
    }

    @Override
    public void innerLoss(long winnerPrice, String reason, AdNetworkType type) {
        // The loss is reported in the same form as the native feed wrapper: reason "102", and
        // "ylh" only when AD_GDT won.
        ad.loss((double) winnerPrice, "102", type == AdNetworkType.AD_GDT ? "ylh" : "");
    }

    @Override
    protected long getAAA() {
        return Utils.getCSJPrice(ad);
    }

}
