/*
 * Wires the SDK together around one shared instance. init stores the game Activity and config,
 * hands the game's callback to ActionCenter, and records whether two packages are installed. It
 * then loads each module class in RESPONSES that the build contains, has it register its actions,
 * and keeps those that implement ActivityCallback. The game Activity's results, permission answers
 * and key presses reach that list through the public on* methods, and its lifecycle through an
 * inner listener registered on the Application. Actions from the game go to the modules' onAction,
 * while init itself sends two native actions once every module has registered.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AntiAddictionConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.SdkConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.config.UserMessage;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's entry point. The game's Activity starts it once with its config and a callback that
 * receives every Action meant for the game.
 */
public class AppSDK {
    private static final String TAG = "AppSDK";
    /**
     * Created when the class loads, so getInstance never returns null, but actContext and the
     * caller stay unset until init runs.
     */
    private static final AppSDK INSTANCE = new AppSDK();
    /**
     * The modules of this SDK; those not in the build are skipped.
     */
    private static final String[] RESPONSES = {
            "com.lanbero.user.UserActionResponse",
            "com.lanbero.realname.RealNameActionResponse",
            "com.lanbero.pay.PayActionResponse",
            "com.lanbero.alipay.AliPayActionResponse",
            "com.lanbero.share.ShareActionResponse",
            "com.lanbero.taptap.TapTapActionResponse",
            "com.lanbero.htlog.LogActionResponse",
            "com.lanbero.ad.AdActionResponse",
    };

    /**
     * Read directly by other code such as TapTapShare, so init must run before any of it; until
     * then the field is null.
     */
    public Activity actContext;
    /**
     * Starts as a default config and is replaced by whatever init receives, including null.
     */
    private AppSDKConfig appSDKConfig = new AppSDKConfig();
    /**
     * These configs are created once and never replaced, so every getter hands out the same object
     * and any change made through it is seen by all modules.
     */
    private final UserMessage userMessage = new UserMessage();
    private final LoginConfig loginConfig = new LoginConfig();
    private final SdkConfig sdkConfig = new SdkConfig();
    private final AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();
    private final PayConfig payConfig = new PayConfig();
    private final ShareConfig shareConfig = new ShareConfig();
    private final AdConfig adConfig = new AdConfig();
    /**
     * Holds modules in RESPONSES order, which is the order every forwarded event reaches them; a
     * plain ArrayList, filled in init and read by the forwarders.
     */
    private final List<ActivityCallback> activityCallbacks = new ArrayList<>();

    public static AppSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, AppSDKConfig config, ActionCallback callback) {
        actContext = activity;
        appSDKConfig = config;
        // The caller is set before any module starts, so a reply sent during registerAction
        // already reaches the game.
        ActionCenter.getInstance().setCaller(callback);
        sdkConfig.isWeChatInstalled = isInstalled(activity, "com.tencent.mm");
        sdkConfig.isQQInstalled = isInstalled(activity, "com.tencent.mobileqq");
        // A second init empties and rebuilds the list; getInstance hands back the same module
        // objects, so registerAction runs on them again.
        activityCallbacks.clear();
        for (String name : RESPONSES) {
            // Names that Utils.isSupportClass rejects are skipped without a log.
            if (!Utils.isSupportClass(name)) {
                continue;
            }
            // Any failure here, such as a class that is not an ActionResponse (asSubclass throws),
            // is logged and the loop moves on, so one broken module does not stop the rest.
            try {
                ActionResponse response = ActionResponse.getInstance(
                        Class.forName(name).asSubclass(ActionResponse.class));
                response.registerAction();
                if (response instanceof ActivityCallback) {
                    activityCallbacks.add((ActivityCallback) response);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot start " + name + ": " + e);
            }
        }
        // The listener only reacts to this Activity and removes itself when that Activity is
        // destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new Lifecycle(activity));
        // Sent only after every module has registered, game-init before event-active; with no
        // module registered under a name, ActionCenter passes it to its unhandled-native callback
        // if one is set.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 0, new HashMap<>()));
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-event-active", 0, new HashMap<>()));
    }

    public Activity getActContext() {
        return actContext;
    }

    public AppSDKConfig getAppSDKConfig() {
        return appSDKConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public AntiAddictionConfig getAntiAddictionConfig() {
        return antiAddictionConfig;
    }

    public UserMessage getUserMessage() {
        return userMessage;
    }

    /**
     * The game Activity as the lifecycle that network callbacks follow.
     */
    public LifecycleOwner getActivityLifecycle() {
        // Null when init has not run or the Activity is not a LifecycleOwner.
        return actContext instanceof LifecycleOwner ? (LifecycleOwner) actContext : null;
    }

    /**
     * Same route as sendActionFromNative: each module registered under action.action gets
     * onAction, and an unknown name is dropped silently.
     */
    public void receiveMsgFromHSDK(Action action) {
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    public void sendActionFromNative(Action action) {
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    /**
     * Every module gets every result, with no filtering by requestCode, so each must check its own
     * codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The |= operator, unlike ||, still calls each callback after one has handled the key; for
        // example, false then true then false gives true, and all three modules saw the event.
        for (ActivityCallback callback : activityCallbacks) {
            handled |= callback.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        // Any exception, not only a missing package, counts as not installed.
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards the game Activity's lifecycle to the modules that follow it.
     */
    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        private final Activity game;

        Lifecycle(Activity game) {
            this.game = game;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Compared by identity, so other Activities of the app are ignored.
            if (activity == game) {
                for (ActivityCallback callback : activityCallbacks) {
                    callback.onCreate(savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == game) {
                for (ActivityCallback callback : activityCallbacks) {
                    callback.onResume(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == game) {
                for (ActivityCallback callback : activityCallbacks) {
                    callback.onPause(activity);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == game) {
                for (ActivityCallback callback : activityCallbacks) {
                    callback.onDestroy();
                }
                // Removed after the modules' onDestroy, so no callback arrives for a later
                // Activity; the module list itself is kept.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        /**
         * Started, stopped and save-state events are not forwarded.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
