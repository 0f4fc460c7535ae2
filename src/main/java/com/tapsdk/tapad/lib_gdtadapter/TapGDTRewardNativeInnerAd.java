/*
 * Wraps a GDT unified native ad as a Dirichlet reward video ad that is shown in a separate
 * DirichletGDTRewardActivity. Showing registers this instance in the static map under the
 * request's track_id, puts that id and a DirichletAdInfo of title, description, icon and download
 * details into the intent, and starts the activity. destroy releases the GDT ad and removes the
 * map entry. Validity combines a local flag, set from outside through setValid, with the GDT ad's
 * own state.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Intent;

import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;
import com.tapsdk.tapad.lib_gdtadapter.view.DirichletGDTRewardActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class TapGDTRewardNativeInnerAd extends DirichletRewardVideoInnerAd {
    /**
     * Shared by all instances. The key is the track_id string and the value a weak reference, so
     * the entry does not keep the ad alive; WeakHashMap also drops an entry once its key string is
     * no longer strongly reachable.
     */
    public static final WeakHashMap<String, WeakReference<TapGDTRewardNativeInnerAd>> map = new WeakHashMap<>();
    private boolean isValid = true;
    public final NativeUnifiedADData ad;

    TapGDTRewardNativeInnerAd(NativeUnifiedADData nativeAd) {
        this.ad = nativeAd;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected void innerShowRewardVideoAd(Activity activity) {
        Intent intent = new Intent(activity, DirichletGDTRewardActivity.class);
        // The same track_id is both the intent extra and the map key, so whoever reads the intent
        // can find this instance in map.
        intent.putExtra("track_id", (String) getDirichletExtraInfo().get("track_id"));
        map.put((String) getDirichletExtraInfo().get("track_id"), new WeakReference<>(this));
        recordId();
        NativeUnifiedADAppMiitInfo appMiitInfo = ad.getAppMiitInfo();
        // Missing download info turns each of the five related fields into an empty string.
        intent.putExtra("dirichlet_ad_info", new DirichletAdInfo.Builder()
                .withTitle(ad.getTitle())
                .withDescription(ad.getDesc())
                .withAppVersion(appMiitInfo == null ? "" : appMiitInfo.getVersionName())
                .withDeveloperName(appMiitInfo == null ? "" : appMiitInfo.getAuthorName())
                .withFunctionDescUrl(appMiitInfo == null ? "" : appMiitInfo.getDescriptionUrl())
                .withPrivacyUrl(appMiitInfo == null ? "" : appMiitInfo.getPrivacyAgreement())
                .withPermissionUrl(appMiitInfo == null ? "" : appMiitInfo.getPermissionsUrl())
                .withIsAppAd(ad.isAppAd())
                .withAdIconUrl(ad.getIconUrl())
                .build());
        getListener().codebitShow(this, activity);
        activity.startActivity(intent);
    }

    public void setValid(boolean state) {
        this.isValid = state;
    }

    @Override
    public void destroy() {
        super.destroy();
        ad.destroy();
        cleanupFromStaticMap();
    }

    private void cleanupFromStaticMap() {
        // Any failure while reading the extra info is swallowed, so destroy always completes; a
        // null track_id is skipped, since there is no entry to remove.
        try {
            String trackId = (String) getDirichletExtraInfo().get("track_id");
            if (trackId != null) {
                map.remove(trackId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isValid() {
        // A false local flag overrides the GDT answer; otherwise GDT decides.
        if (!isValid) {
            return false;
        }
        return ad.isValid();
    }

    @Override
    public void innerWin(long AAA, long BBB) {
        ad.sendWinNotification(Utils.getWinMap(AAA, BBB));
    }

    @Override
    public void innerLoss(long BBB, String adnId, AdNetworkType adnTypeId) {
        ad.sendLossNotification(Utils.getLossMap(BBB, adnId, adnTypeId));
    }

    @Override
    protected long getAAA() {
        return ad.getECPM();
    }
}
