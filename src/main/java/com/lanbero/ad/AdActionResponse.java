/*
 * Routes ad-related action names to static AdvBridge calls. registerAction subscribes one shared
 * instance to five names in ActionCenter. onAction dispatches four of them (preload or show an ad,
 * and preload or show a reward video), passing the whole Action along. onNativeAction turns the
 * native game init into ad initialisation. Of the lifecycle callbacks, only onDestroy does work,
 * clearing AdvBridge's cached ads.
 */
package com.lanbero.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanbero.ad_tap.AdvBridge;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;

public class AdActionResponse extends ActionResponse implements ActivityCallback {
    public static final String TAG = "AdActionResponse";

    public AdActionResponse() throws SingletonException {
    }

    /**
     * Any exception from the base-class singleton lookup is swallowed, and null is returned
     * instead.
     */
    public static AdActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(AdActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(Action action) {
        // A null action is ignored, and names not listed in the switch fall through without
        // effect.
        if (action != null) {
            switch (action.action) {
                case "preload_ad":
                    AdvBridge.preloadAd(action);
                    break;
                case "show_ad":
                    AdvBridge.showAd(action);
                    break;
                case "preload_topon_reward_video_ad":
                    AdvBridge.preloadRewardVideo(action);
                    break;
                case "show_topon_reward_video_ad":
                    AdvBridge.showRewardVideo(action);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy() {
        AdvBridge.cleanCacheAdv();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed for other handlers.
        return false;
    }

    @Override
    public void onNativeAction(Action action) {
        // Only native-game-init is acted on here; other native action names are ignored.
        switch (action.action) {
            case "native-game-init":
                AdvBridge.initAd();
                break;
        }
    }

    @Override
    public void registerAction() {
        // All five names map to this same instance, so the action string alone selects the branch
        // taken in onAction or onNativeAction.
        AdActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("preload_ad", instance);
        ActionCenter.getInstance().addAction("show_ad", instance);
        ActionCenter.getInstance().addAction("show_topon_reward_video_ad",instance);
        ActionCenter.getInstance().addAction("preload_topon_reward_video_ad",instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
    }
}
