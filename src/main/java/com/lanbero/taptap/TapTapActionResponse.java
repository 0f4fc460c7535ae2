/*
 * Connects the TapTap login and moment SDKs to the action bus. registerAction ties seven action
 * names to the shared instance. onAction handles sharing, the app page, moment and logout
 * requests, and onNativeAction handles authorization, the local-profile check and SDK setup. An
 * authorization request is held in getCodeAction until one of the login callbacks answers it with
 * "native-reply-action-tap-login-code", which UserActionResponse registers and passes to its
 * third-party login path. "native-game-init" is the only place that initializes TapLoginHelper and
 * TapMoment, and it does nothing when TapTapClientID is empty.
 */
package com.lanbero.taptap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.alipay.ii.share.tapt.TapTapShare;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tapsdk.moment.TapMoment;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.util.HashMap;
import java.util.Map;

public class TapTapActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "TapTapActionResponse";

   /**
    * Holds the authorization request being served, so non-null means a TapTap login is in
    * progress. Each of the three login callbacks resets it to null after replying, and it is
    * volatile so the next request check sees that write.
    */
   public volatile Action getCodeAction = null;
    public TapTapActionResponse() throws ActionResponse.SingletonException {
      super();
    }
    /**
     * Returns the instance kept by ActionResponse.getInstance. Any exception from that lookup is
     * dropped, and null is returned instead.
     */
    public static TapTapActionResponse getInstance() {
        TapTapActionResponse inst = null;
      try {
        inst = ActionResponse.getInstance(TapTapActionResponse.class);
      } catch (Exception e) {
      }
      return inst;
    }

    @Override
    public void registerAction() {
        // The registered object is the shared instance from getInstance, not necessarily this
        // object. "user-logout" is also registered by UserActionResponse.
        TapTapActionResponse inst = TapTapActionResponse.getInstance();
      ActionCenter.getInstance().addAction("native-req-action-tap-login-code",inst); // tap 授权
      ActionCenter.getInstance().addAction("sdk-get-tap-info-try-req",inst); // 获取本地tap信息
      ActionCenter.getInstance().addAction("native-game-init",inst); // 初始化tap相关
      ActionCenter.getInstance().addAction("skip-taptap",inst);
      ActionCenter.getInstance().addAction("share-to-taptap",inst);  // 分享动态
      ActionCenter.getInstance().addAction("taptap-dynamic-action",inst);  // 动态
      ActionCenter.getInstance().addAction("user-logout",inst);  // 注销
    }

    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "share-to-taptap": {
                // The Action returned by TapTapShare.share is sent back unchanged with
                // replyAction. The other cases in this switch send no reply.
                Action defaultAction = TapTapShare.getInstance().share(action);
                replyAction(defaultAction);
                break;
            }
            case "skip-taptap": {
                TapTapShare.getInstance().openAppPage();
                break;
            }
            case "taptap-dynamic-action": {
                TapTapShare.getInstance().dynamic(action);
                break;
            }
            // Only the TapTap session is ended here. The cached entries cleared in
            // "sdk-get-tap-info-try-req" are left as they are.
            case "user-logout":{
                // 去TAPTAP注销
                TapLoginHelper.logout();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-req-action-tap-login-code": {
                // Only one authorization runs at a time. A second request made while getCodeAction
                // is set gets error 10070 under its own tag, and the first request stays pending.
                if (getCodeAction != null) {
                    replyActionErrorToNative("native-reply-action-tap-login-code", action.getTag(), 10070, StrUtils.getString(10070));
                    return;
                }
                // Stored before login starts, so any request arriving before a callback fires hits
                // the check above.
                getCodeAction = action;
                tapTapGetCode(action);
                break;
            }
            case "sdk-get-tap-info-try-req": {
                // With no current TapTap profile, the three cached user entries are removed before
                // the reply is sent. UserActionResponse answers that reply with
                // LoginManager.tryTokenLogin. The reply carries null extra whether or not a
                // profile exists.
                Profile tapUser = TapLoginHelper.getCurrentProfile();
                
                if(tapUser == null) {
                    Utils.removeObjectByKey("userinfo");
                    Utils.removeObjectByKey("sdk_info");
                    Utils.removeObjectByKey("sdk_last_info");
                }
                replyActionToNative("sdk-get-tap-info-try-reply", action.getTag(),null);
                break;
            }
            case "native-game-init": {
                String tapTapID = AppSDK.getInstance().getAppSDKConfig().TapTapClientID;
                // TextUtils.isEmpty covers both null and "". Either value leaves TapLoginHelper
                // and TapMoment uninitialized and registers no moment callback.
                if(TextUtils.isEmpty(tapTapID)) return;
                // Login is initialized with the application context, while TapMoment is given
                // actContext itself.
                TapLoginHelper.init(AppSDK.getInstance().actContext.getApplicationContext(), AppSDK.getInstance().getAppSDKConfig().TapTapClientID);

                TapMoment.init(AppSDK.getInstance().actContext, AppSDK.getInstance().getAppSDKConfig().TapTapClientID, true);

                TapMoment.setDefaultOrientation(TapMoment.ORIENTATION_PORTRAIT);

                // Each moment callback is forwarded as a new "taptap-callback-action" whose extra
                // holds the SDK's code and msg unchanged. For example, code 0 with msg "ok"
                // becomes {code=0, msg=ok}.
                TapMoment.setCallback(new TapMoment.TapMomentCallback() {
                    @Override
                    public void onCallback(int code, String msg) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("code", code);
                        extra.put("msg", msg);
                        Action act = new Action("taptap-callback-action", 2, extra);
                        act.meta = new Action.ActionMeta(0, "");
                        replyAction(act);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The result callback is registered before startTapLogin, so the outcome of this login reaches
     * it. Each callback replies under action.tag and then clears getCodeAction.
     */
    private void tapTapGetCode(Action action) {

        TapLoginHelper.registerLoginCallback(
                new TapLoginHelper.TapLoginResultCallback() {
                    @Override
                    public void onLoginSuccess(AccessToken currentToken) {
                        Log.d(TAG, "TapTap authorization succeed");
                        Profile currentProfile = TapLoginHelper.getCurrentProfile();
                        // On success the token, MAC key and profile name are added to the
                        // request's own extra, which is created if absent. Any fields the caller
                        // sent are therefore echoed back alongside them.
                        if(action.extra == null) action.extra = new HashMap<>();
                        action.extra.put("taptapAccessToken", currentToken.access_token);
                        action.extra.put("taptapMacKey", currentToken.mac_key);
                        action.extra.put("userName", currentProfile.getName());
                        replyActionToNative("native-reply-action-tap-login-code", action.tag, action.extra);
                        getCodeAction = null;
                    }

                    @Override
                    public void onLoginCancel() {
                        Log.d(TAG, "TapTap authorization cancelled");
                        // Cancel and error are told apart by code: -102 for cancel, and -103 with
                        // the SDK's error description for error.
                        replyActionErrorToNative("native-reply-action-tap-login-code",  action.tag, -102, "onLoginCancel");
                        getCodeAction = null;
                    }

                    @Override
                    public void onLoginError(AccountGlobalError error) {
                        replyActionErrorToNative("native-reply-action-tap-login-code", action.tag,-103, error.getErrorDescription());
                        getCodeAction = null;
                    }
                });
        // "public_profile" is the only permission requested.
        TapLoginHelper.startTapLogin(AppSDK.getInstance().actContext, "public_profile");
    }

}
