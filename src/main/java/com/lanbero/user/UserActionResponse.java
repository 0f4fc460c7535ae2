/*
 * Routes user login actions between requests handled in onAction and native replies handled in
 * onNativeAction, with the actual work done by LoginManager. Account requests call LoginManager
 * directly. Provider requests (QQ, WeChat, one-key, oppo, vivo, xiaomi, google, Facebook) are
 * forwarded under a "native-" name, and their results return through the matching reply case. The
 * static LoginManager.isLoggingIn is the shared state: it decides whether a successful reply
 * continues as "user_login_show_dialog" or under the request's own name, and whether a failure
 * becomes a toast or an error reply. Most provider replies, including the TapTap ones sent by
 * TapTapActionResponse, go through dispatchLoginReply.
 */
package com.lanbero.user;

import com.alipay.login.LoginManager;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserActionResponse extends ActionResponse {
    public UserActionResponse() throws SingletonException {
    }

    /**
     * Uses the same lookup as TapTapActionResponse.getInstance: an exception is swallowed and null
     * is returned.
     */
    public static UserActionResponse getInstance() {
      UserActionResponse inst = null;
      try {
        inst = ActionResponse.getInstance(UserActionResponse.class);
      } catch (Exception e) {}
      return inst;
    }

  @Override
  public void registerAction() {
    // Names up to "sdk-sync-wx-userinfo" have a case in onAction, and the rest have a case in
    // onNativeAction. "sdk-get-tap-info-try-reply" and "native-reply-action-tap-login-code" are
    // the names TapTapActionResponse sends back.
    UserActionResponse inst = UserActionResponse.getInstance();
    ActionCenter.getInstance().addAction("user-visitorlogin", inst);
    ActionCenter.getInstance().addAction("user-tokenlogin", inst);
    ActionCenter.getInstance().addAction("user-codelogin", inst);
    ActionCenter.getInstance().addAction("send_verify_code", inst);
    ActionCenter.getInstance().addAction("user-logout", inst);
    ActionCenter.getInstance().addAction("user_login_show_dialog", inst);
    ActionCenter.getInstance().addAction("qq_login", inst);
    ActionCenter.getInstance().addAction("wx-getcode", inst);
    ActionCenter.getInstance().addAction("start_onekey_auth", inst);
    ActionCenter.getInstance().addAction("user-getuserinfo", inst);
    ActionCenter.getInstance().addAction("user-mobile-login", inst);
    ActionCenter.getInstance().addAction("old_sdk_udid_login", inst);
    ActionCenter.getInstance().addAction("user-facebook-login", inst);
    ActionCenter.getInstance().addAction("user-mobile-login-dialog-show", inst);
    ActionCenter.getInstance().addAction("oppo-getcode", inst);
    ActionCenter.getInstance().addAction("vivo-getcode", inst);
    ActionCenter.getInstance().addAction("xiaomi-getcode", inst);
    ActionCenter.getInstance().addAction("google-getcode", inst);
    ActionCenter.getInstance().addAction("sdk-sync-wx-userinfo", inst);

    ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", inst);
    ActionCenter.getInstance().addAction("native-reply-wx-getcode", inst);
    ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", inst);
    ActionCenter.getInstance().addAction("native-set-login-dialog-show", inst);
    ActionCenter.getInstance().addAction("native-user-visitorlogin", inst);
    ActionCenter.getInstance().addAction("native-addiction-config", inst);
    ActionCenter.getInstance().addAction("native-user-facebook-login-reply", inst);
    ActionCenter.getInstance().addAction("real-name-success", inst);

    ActionCenter.getInstance().addAction("native-reply-oppo-getcode", inst);
    ActionCenter.getInstance().addAction("sdk-get-oppo-info-try-reply", inst);

    ActionCenter.getInstance().addAction("native-reply-vivo-getcode", inst);
    ActionCenter.getInstance().addAction("sdk-get-vivo-info-try-reply", inst);

    ActionCenter.getInstance().addAction("native-reply-xiaomi-getcode", inst);
    ActionCenter.getInstance().addAction("sdk-get-xiaomi-info-try-reply", inst);
    ActionCenter.getInstance().addAction("native-reply-google-getcode", inst);

    ActionCenter.getInstance().addAction("native-reply-action-douyin-login-code", inst);

    ActionCenter.getInstance().addAction("sdk-get-tap-info-try-reply", inst);
    ActionCenter.getInstance().addAction("native-reply-action-tap-login-code", inst);
  }

  @Override
    public void onAction(Action action) {
      switch (action.action) {
        case "user-visitorlogin": {
          LoginManager.userVisitorLogin(action);
          break;
        }
        case "user-tokenlogin": {
          LoginManager.userTokenLogin(action);
          break;
        }
        case "user-codelogin": {
          LoginManager.loginByMobile(action);
          break;
        }
        case "send_verify_code": {
          LoginManager.sendVerifyCode(action);
          break;
        }
        // Logout goes to LoginManager here. TapTapActionResponse ends the TapTap session for the
        // same action name.
        case "user-logout":
          LoginManager.logout(action);
          break;
        // The dialog request starts with tryAutoLogin. The reply handlers below build actions with
        // this same name while isLoggingIn is true.
        case "user_login_show_dialog":
          LoginManager.tryAutoLogin(action);
          break;
        case "qq_login": {
          // LoginManager.isLoggingIn is set to false before forwarding. The reply handlers below use the dialog action
          // only when LoginManager.isLoggingIn is true, so this reply goes back as "qq_login". The other provider
          // requests do the same.
          LoginManager.isLoggingIn = false;
          replyActionToNative("native-req-action-qq-login-code", action.getTag(), action.extra);
          break;
        }
        case "wx-getcode": {
          LoginManager.isLoggingIn = false;
          replyActionToNative("native-wx-getcode", action.getTag(), action.extra);
          break;
        }
        case "start_onekey_auth": {
          LoginManager.isLoggingIn = false;
          replyActionToNative("native-start-onekey-auth", action.getTag(), action.extra);
          break;
        }
        case "old_sdk_udid_login": {
          LoginManager.loginWithUdid(action);
          break;
        }
        // Unlike the other provider requests, the Facebook request leaves LoginManager.isLoggingIn
        // as it is. Its reply is renamed back in "native-user-facebook-login-reply".
        case "user-facebook-login": {
          replyActionToNative("native-user-facebook-login-req", action.getTag(), action.extra);
          break;
        }
        case "user-mobile-login-dialog-show": {
          LoginManager.showLoginDialog(action);
          break;
        }
        case "oppo-getcode": {
          LoginManager.isLoggingIn = false;
          replyActionToNative("native-oppo-getcode", action.getTag(), action.extra);
          break;
        }
        case "vivo-getcode": {
          LoginManager.isLoggingIn = false;
          replyActionToNative("native-vivo-getcode", action.getTag(), action.extra);
          break;
        }
        case "xiaomi-getcode": {
          LoginManager.isLoggingIn = false;
          replyActionToNative("native-xiaomi-getcode", action.getTag(), action.extra);
          break;
        }
        case "google-getcode": {
          LoginManager.isLoggingIn = false;
          replyActionToNative("native-google-getcode", action.getTag(), action.extra);
          break;
        }
        case "user-mobile-login":{
          // "tp" is added only when extra exists. Both branches then take the same loginByMobile path as
          // "user-codelogin".
          if(action.extra != null)
            action.extra.put("tp", "app-mobile");
          LoginManager.loginByMobile(action);
          break;
        }
        // Reuses the WeChat code request with noLogin set to "1". If the reply's extra still
        // carries that marker, isLoginRequired returns false and the reply goes to
        // syncWeChatUserInfo instead of a login. extra is created when null so the marker can
        // always be set.
        case "sdk-sync-wx-userinfo":{
          LoginManager.isLoggingIn = false;
          if(action.extra == null) action.extra = new HashMap<>();
          action.extra.put("noLogin", "1");
          replyActionToNative("native-wx-getcode", action.getTag(), action.extra);
          break;
        }
        case "user-getuserinfo": {
          // Reads the same "userinfo" cache entry that TapTapActionResponse removes when no TapTap
          // profile exists. A missing entry is answered with error 10048 and its StrUtils text;
          // otherwise the stored UserInfo is sent converted to a map.
          UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
          if(userInfo == null) {
            replyActionError("user-getuserinfo", action.getTag(), 10048, StrUtils.getString(10048));
          } else {
            Map<String, Object> userInfoMap = Utils.objectToMap(userInfo);
            replyActionSuccess("user-getuserinfo", action.getTag(),userInfoMap);
          }
          break;
        }
      }
    }

    @Override
    public void onNativeAction(Action action) {
      switch (action.action) {
        case "native-reply-action-qq-login-code": {
          // failed is true only when meta is non-null and errCode is non-zero, so the failure
          // branches can read meta, and a reply without meta counts as success. On success the new
          // Action keeps the reply's tag and extra. For example, with isLoggingIn true it is named
          // "user_login_show_dialog" instead of "qq_login".
          boolean failed = action.meta != null && action.meta.errCode != 0;
          if(!failed) {
            LoginManager.loginWithQq(LoginManager.isLoggingIn ?
                    new Action("user_login_show_dialog", action.getTag(), action.extra) :
                    new Action("qq_login", action.getTag(), action.extra));
          }
          else if(LoginManager.isLoggingIn) {
            // While LoginManager.isLoggingIn is true a failure is only shown as a toast, and no error reply is sent.
            Utils.showToast(action.meta.errMsg);
          }
          else {
            replyActionError("qq_login", action.getTag(), action.meta.errCode, action.meta.errMsg);
          }
          break;
        }
        case "native-reply-start-onekey-auth": {
          final Action.ActionMeta meta = action.meta;
          final boolean failed = meta != null && meta.errCode != 0;

          if(!failed){
            // A successful one-key reply continues in loginByMobile, the same method used for code
            // and mobile login. The action is named by isLoggingIn, as in the other replies.
            LoginManager.loginByMobile(LoginManager.isLoggingIn?
                    new Action("user_login_show_dialog", action.getTag(), action.extra) :
                    new Action("start_onekey_auth", action.getTag(), action.extra));
          }
          else {
            // While the login dialog is active, only errCode 10029 or 10026 leads anywhere: it
            // opens the "app-one-key-mobile" dialog marked fromOnekey, copies the two LoginConfig
            // flags and turns the back option off. Any other code is only logged, with no toast
            // and no reply.
            if(LoginManager.isLoggingIn) {
              Log.d("TAG", "act.meta.errCode=" + action.meta.errCode);
              if(action.meta.errCode ==10029  || action.meta.errCode == 10026){
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("dialogType",  "app-one-key-mobile");
                extra.put("fromOnekey",  true);
                extra.put("showOtherLogin",  AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                extra.put("isHiddenClose",  AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                AppSDK.getInstance().getLoginConfig().setShowBack(false);
                Action act = new Action("user_login_show_dialog", action.getTag(), extra);
                // The dialog is opened by dispatching a new action through ActionCenter rather
                // than by replying. It keeps the reply's tag but uses a fresh extra.
                ActionCenter.getInstance().dispatchActionToResponses(act);
              }
            } else {
              replyActionError(
                "start_onekey_auth",
                action.getTag(),
                action.meta.errCode,
                action.meta.errMsg
              );
            }
          }
          break;
        }
        //收到该事件时，临时保存一下dialogShow
        case "native-set-login-dialog-show": {
          final Map<String, Object> extra = action.extra;
          // extra must not be null here. A missing or non-Boolean "dialogShow" leaves LoginManager.isLoggingIn
          // unchanged.
          Object show = extra.get("dialogShow");
          if(show instanceof Boolean) {
            LoginManager.isLoggingIn = (boolean) show;
          }
          break;
        }
        case "native-user-visitorlogin": {
          LoginManager.loginTourist(action);
          break;
        }
        case "native-reply-wx-getcode":{
          // loginRunning is false only when extra has noLogin "1", as set by
          // "sdk-sync-wx-userinfo". It chooses between login and user-info sync on success, and
          // picks the error reply name on failure.
          boolean loginRunning = isLoginRequired(action);
          // As with the other replies, a null meta or errCode 0 counts as success.
          boolean failed = action.meta != null && action.meta.errCode != 0;
          if(!failed) {
            final Action act = LoginManager.isLoggingIn ?
                    new Action("user_login_show_dialog", action.getTag(), action.extra) :
                    new Action("wx-getcode", action.getTag(), action.extra);
            // In the sync path the reply is passed on as a new "sdk-sync-wx-userinfo" action,
            // whatever the value of isLoggingIn.
            if(loginRunning) {
              LoginManager.loginWeChatFromApp(act);
            }else {
              LoginManager.syncWeChatUserInfo(new Action("sdk-sync-wx-userinfo", action.getTag(), action.extra));
            }
          }
          else if(action.meta.errCode != 0) {
            // A failure while the dialog is active is shown only as a toast, even for a sync
            // request.
            if(LoginManager.isLoggingIn) {
              Utils.showToast(action.meta.errMsg);
            }
            else {
              if (loginRunning) {
                replyActionError("wx-getcode", action.getTag(), action.meta.errCode, action.meta.errMsg);
              }else {
                replyActionError("sdk-sync-wx-userinfo", action.getTag(), action.meta.errCode, action.meta.errMsg);
              }
            }
          }
          break;
        }
        case "real-name-success": {
          // The cached login result is replied first. Control then falls into handleRealNameAuth
          // with the same action.
          LoginManager.replyCachedLoginResult(action);
          // 没有 break，继续执行 native-addiction-config 的处理
        }
        case "native-addiction-config" : {
          LoginManager.handleRealNameAuth(action);
          break;
        }
        case "native-reply-oppo-getcode":
        {
          dispatchLoginReply("app-oppo", action);
          break;
        }
        case "native-reply-vivo-getcode":{
          dispatchLoginReply("app-vivo", action);
          break;
        }
        case "native-reply-xiaomi-getcode":{
          dispatchLoginReply("app-xiaomi", action);
          break;
        }
        case "native-reply-google-getcode":{
          dispatchLoginReply("app-google", action);
          break;
        }
        // The native module logs in with Facebook itself; its reply answers the game's request.
        case "native-user-facebook-login-reply": {
          // The reply Action is renamed in place, so its tag, extra and meta go back unchanged to
          // the "user-facebook-login" requester.
          action.action = "user-facebook-login";
          replyAction(action);
          break;
        }
        case "native-reply-action-douyin-login-code": {
          dispatchLoginReply("app-douyin", action);
          break;
        }
        case "sdk-get-tap-info-try-reply" :
        case "sdk-get-oppo-info-try-reply" :
        case "sdk-get-xiaomi-info-try-reply" :
        case "sdk-get-vivo-info-try-reply" : {
          // All four try replies ignore their own content and restart token login with the stored
          // LoginManager.tryLoginAction. TapTapActionResponse sends the tap reply after clearing
          // the cached user entries when no profile exists.
          LoginManager.tryTokenLogin(LoginManager.tryLoginAction);
          break;
        }
        // tap 授权回执
        case "native-reply-action-tap-login-code": {
          // TapTapActionResponse sends this name with taptapAccessToken, taptapMacKey and userName
          // in extra on success. On cancel or error it sends it as an error with -102 or -103.
          dispatchLoginReply("app-taptap", action);
          break;
        }
      }
    }

    /**
     * Only the exact string "1" under noLogin disables login, and "2" is passed as the default to
     * transformTo. For example, {noLogin="0"} returns true.
     */
    public final boolean isLoginRequired(Action action) {
      final Map<String, Object> extra = action.extra;
      String noLogin = SafeMap.transformTo(extra, "noLogin", "2");

      return !"1".equals(noLogin);
    }

    /**
     * Maps a provider appId to the action name for replies and the type passed to loginByThirdParty. An appId
     * outside these six leaves both strings empty.
     */
    public final void dispatchLoginReply(String appId, Action action)  {
      // For example, "app-vivo" sets actionString to "vivo-getcode" and type to "app_vivo".
      String actionString = "";
      String type = "";
      switch (appId) {
        case "app-douyin":
          actionString = "douyin-getcode";
          type = "app_douyin";
          break;
        case "app-taptap":
          actionString = "taptap-getcode";
          type = "app_tap";
          break;
        case "app-vivo":
          actionString = "vivo-getcode";
          type = "app_vivo";
          break;
        case "app-oppo":
          actionString = "oppo-getcode";
          type = "app_oppo";
          break;
        case "app-xiaomi":
          actionString = "xiaomi-getcode";
          type = "app_xiaomi";
          break;
        case "app-google":
          actionString = "google-getcode";
          type = "app_google";
          break;
      }
      // This uses the same success rule as the other replies. loginByThirdParty receives the raw
      // appId and the mapped type, and the action is named "user_login_show_dialog" while
      // isLoggingIn is true and actionString otherwise. For example, "app-taptap" with isLoggingIn
      // false gives type "app_tap" and the name "taptap-getcode".
      boolean failed = action.meta != null && action.meta.errCode != 0;
      if(!failed) {
        LoginManager.loginByThirdParty(appId, type,
                LoginManager.isLoggingIn ?
                        new Action("user_login_show_dialog", action.getTag(), action.extra) :
                        new Action(actionString, action.getTag(), action.extra));
      }
      else {
        // A failure becomes a toast while the dialog is active. Otherwise an error goes back under
        // actionString, carrying the reply's errCode and errMsg.
        if(LoginManager.isLoggingIn) {
          Utils.showToast(action.meta.errMsg);
        }
        else {
          replyActionError(actionString, action.getTag(), action.meta.errCode, action.meta.errMsg);
        }
      }
    }
}
