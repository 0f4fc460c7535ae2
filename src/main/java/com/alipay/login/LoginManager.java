/*
 * Runs the SDK's login flows as static methods that share static state. Each login path builds a
 * parameter map from Utils.getCommonParams, posts it with EasyHttp and handles the HttpData reply
 * in an anonymous listener. A successful reply goes to handleLoginData, which stores the user, SDK
 * info and environment info under preference keys. It then goes to onLoginSuccess, which reads
 * that stored state back, notifies the native side, reports the login and may close the dialog.
 * The reply to the caller is not sent at once: it is stored in resultAction and sent later by
 * replyCachedLoginResult, while isLoggingIn tells the handlers whether the login dialog flow is
 * active.
 */
package com.alipay.login;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.beans.WXUserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.dialog.LoginDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class LoginManager {

    public static final String TAG = "UserLogin";
    public static String pendingToken = "";
    /** 登录弹窗流程是否进行中 */
    public static boolean isLoggingIn = false;
    /**
     * Holds the pending success reply for the latest login. Each success path overwrites it,
     * mostly with the combined user converted to a map. replyCachedLoginResult stamps it with
     * errCode 0 and sends it. This class never sets it back to null, so a later call resends the
     * last result.
     */
    public static Action resultAction = null;
    /**
     * Set by tryAutoLogin only on the branches that pass the request to the native side instead of
     * calling the server from here.
     */
    public static Action tryLoginAction = null;
    /**
     * The one dialog this class keeps a reference to. Every path that shows a dialog calls
     * dismissLoginDialog first, so an older instance is closed before it is replaced.
     */
    public static LoginDialog loginDialog;

    /**
     * Only delegates to saveLoginInfo. Each success path calls it before onLoginSuccess, because
     * onLoginSuccess reads back the sdk_info and sdk_last_info entries that the save writes.
     */
    public static void handleLoginData(LoginData result) {
        saveLoginInfo(result);
    }

    /**
     * Visitor login started inside the dialog flow. A non-zero server errCode is replied under the
     * caller's action name and shown as a toast. On success the data is saved, onLoginSuccess runs
     * and the reply is cached under "user-visitorlogin". A null body, or a body with null data and
     * no error, produces no reply and leaves isLoggingIn unchanged.
     */
    public static void loginTourist(final Action action) {
        requestVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null){
                    HttpData.Meta meta = data.getMeta();
                    LoginData loginData = data.getData();
                    // The errCode test comes before the data test, so a reply with a non-zero code
                    // is never saved, even if it carries data.
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_tourist",meta.getMessage());
                        // A new Action with null extra carries only the server's code and message
                        // back, under the caller's action name and tag.
                        Action meta_action = new Action(action.action, action.getTag(), null);
                        meta_action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(meta_action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        handleLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        onLoginSuccess(new Action(action.action, action.getTag(), action.extra));

                        // The cached reply uses "user-visitorlogin" and the combined user as a
                        // map, although onLoginSuccess above received the caller's own action name
                        // and extra.
                        resultAction = new Action("user-visitorlogin", action.getTag(), Utils.objectToMap(loginData.getCombUser()));

                        // One map feeds both events. sdk_loginsuccess gets login type, is_new and
                        // screen size; sdk_login gets the same map, plus is_new again as the third
                        // argument.
                        HashMap<String, Object> params = new HashMap<>(4);
                        params.put("login_type", "app_tourist");
                        params.put("is_new", combSdkInfo.getIsNewUser());
                        // Screen size is read from the SDK's activity context in pixels. For
                        // example, a 1080 by 2340 display logs widthPixels 1080 and heightPixels
                        // 2340.
                        DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
                        params.put("widthPixels", dm.widthPixels);
                        params.put("heightPixels", dm.heightPixels);
                        HTLogUtils.htLogEvent("sdk_loginsuccess",params,null);
                        HashMap<String, Object> isNew = new HashMap<>();
                        isNew.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login",params,isNew);
                        // Cleared after onLoginSuccess, which closes the dialog while it is set.
                        isLoggingIn = false;
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_tourist", e.getMessage());

                // While the dialog flow is active, a network failure only shows a toast and the
                // dialog stays open. Outside that flow, error 10016 is sent under
                // "user_login_show_dialog" rather than the caller's action name.
                if (isLoggingIn) {
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    ActionResponse response = Objects.requireNonNull(UserActionResponse.getInstance());
                    response.replyActionError("user_login_show_dialog",
                            action.getTag(),
                            10016,
                            StrUtils.getString(10016));
                }
            }
        });
    }

    /**
     * Sends the same request as loginTourist, but every reply and the cached result use
     * "user-visitorlogin" as the action name. A null body or null data is reported as error 10016
     * instead of being ignored. It never changes isLoggingIn itself, so a dialog opened before it
     * stays flagged as active.
     */
    public static void userVisitorLogin(final Action action) {
        requestVisitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null){
                    HttpData.Meta meta = data.getMeta();
                    LoginData loginData = data.getData();
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_tourist",meta.getMessage());
                        Action meta_action = new Action("user-visitorlogin", action.getTag(), null);
                        meta_action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(meta_action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        handleLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        onLoginSuccess(new Action("user-visitorlogin", action.getTag(), action.extra));

                        resultAction = new Action("user-visitorlogin", action.getTag(), Utils.objectToMap(loginData.getCombUser()));

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("login_type", "app_tourist");
                        params.put("is_new", combSdkInfo.getIsNewUser());
                        DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
                        params.put("widthPixels", dm.widthPixels);
                        params.put("heightPixels", dm.heightPixels);
                        HTLogUtils.htLogEvent("sdk_loginsuccess",params,null);
                        HashMap<String, Object> isNew = new HashMap<>();
                        isNew.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login",params,isNew);
                    } else {
                        // The literal "null" is the failure label when the server sent no usable
                        // data, so these cases stay distinct from network errors, which log the
                        // exception message.
                        reportLoginFailure("app_tourist", "null");
                        Objects.requireNonNull(UserActionResponse.getInstance())
                                .replyActionError("user-visitorlogin", action.getTag(), 10016, StrUtils.getString(10016));
                    }
                } else {
                    reportLoginFailure("app_tourist", "null");
                    Objects.requireNonNull(UserActionResponse.getInstance())
                            .replyActionError("user-visitorlogin", action.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_tourist", e.getMessage());
                Objects.requireNonNull(UserActionResponse.getInstance())
                        .replyActionError("user-visitorlogin", action.getTag(), 10016, StrUtils.getString(10016));
            }
        });
    }

    /**
     * tp is the login type sent to the server. originText is the label used in the analytics and
     * failure events. The caller's extra becomes the request parameters. isLoggingIn is cleared on
     * every outcome, including a null body.
     */
    public static void loginByThirdParty(final String tp, final String originText, final Action action) {
        requestLoginByType(tp, action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null){
                    LoginData loginData = data.getData();
                    HttpData.Meta meta = data.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure(originText,meta.getMessage());
                        Action meta_action = new Action(action.action, action.getTag(), null);
                        meta_action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(meta_action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        handleLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("login_type", originText);
                        params.put("is_new", combSdkInfo.getIsNewUser());
                        DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
                        params.put("widthPixels", dm.widthPixels);
                        params.put("heightPixels", dm.heightPixels);
                        HTLogUtils.htLogEvent("sdk_loginsuccess",params,null);
                        HashMap<String, Object> isNew = new HashMap<>();
                        isNew.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login",params,isNew);

                        // On this path the analytics events are logged before onLoginSuccess,
                        // unlike loginTourist, which logs them after. onLoginSuccess does not read
                        // them, so the order does not change its result.
                        onLoginSuccess(new Action(action.action, action.getTag(), action.extra));
                        // The stored UDID is dropped once an account login succeeds. The two
                        // visitor paths that use requestVisitorLogin do not call this, so their
                        // device identifier survives those logins.
                        Utils.removeUDID();
                        LoginManager.resultAction = new Action(action.action, action.getTag(), Utils.objectToMap(loginData.getCombUser()));
                      // Comparing against the literal first means a null tp simply skips the flag.
                      // Only that one tp value sets the stored boolean.
                      if("app-douyin".equals(tp)){
                        Utils.putPreBoolean("douyin_min",true);
                      }
                    }

                }
                // Placed outside the branches, so success, server error and a null body all end
                // the dialog flow.
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure(originText,e.getMessage());
                ActionResponse response = Objects.requireNonNull(UserActionResponse.getInstance());
                response.replyActionError(action.action,
                        action.getTag(),
                        10016,
                        StrUtils.getString(10016));
                isLoggingIn = false;
            }
        });
    }


    /**
     * On success only isLoggingIn is cleared. The reply body is not read here, so nothing is
     * saved, onLoginSuccess does not run and resultAction keeps its previous value. A network
     * failure replies error 10016 under the caller's action name.
     */
    public static void loginWeChat(final Action action) {
        requestWeChatLogin(action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                ActionResponse response = Objects.requireNonNull(UserActionResponse.getInstance());
                response.replyActionError(action.action,
                        action.getTag(),
                        10016,
                        StrUtils.getString(10016));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Same shape as loginByThirdParty, but with a fixed request type from requestQqLogin and a
     * fixed analytics label. That request also carries oaid and the package name.
     */
    public static void loginWithQq(final Action action) {
        requestQqLogin(action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null){
                    LoginData result = data.getData();
                    HttpData.Meta meta = data.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_QQ",meta.getMessage());
                        Action meta_action = new Action(action.action, action.getTag(), null);
                        meta_action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(meta_action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (result != null) {
                        handleLoginData(result);
                        CombSdkInfo combSdkInfo = result.getCombSdkInfo();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("login_type", "app_QQ");
                        params.put("is_new", combSdkInfo.getIsNewUser());
                        DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
                        params.put("widthPixels", dm.widthPixels);
                        params.put("heightPixels", dm.heightPixels);
                        HTLogUtils.htLogEvent("sdk_loginsuccess",params,null);
                        HashMap<String, Object> isNew = new HashMap<>();
                        isNew.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login",params,isNew);

                        onLoginSuccess(new Action(action.action, action.getTag(), action.extra));
                        Utils.removeUDID();
                        LoginManager.resultAction = new Action(action.action, action.getTag(), Utils.objectToMap(result.getCombUser()));
                    }
                }

                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_QQ",e.getMessage());
                ActionResponse response = Objects.requireNonNull(UserActionResponse.getInstance());
                response.replyActionError(action.action,
                        action.getTag(),
                        10016,
                        StrUtils.getString(10016));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Visitor login that uses a udid taken from the caller's extra instead of a newly created one.
     * A network failure replies 10107 rather than 10016. It logs no failure events and never
     * touches isLoggingIn.
     */
    public static void loginWithUdid(final Action action) {
        // With no "udid" key, the default null is put as deviceId.
        String udid = SafeMap.transformTo(action.extra, "udid", null);
        Map<String, Object> params = Utils.getCommonParams();
        params.put("deviceId", udid);
        params.put("tp", "app-visitor");
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        // The plain JSON is saved under "xxms" before encoding. buildRequestBodyInfo later reads
        // that copy to rebuild the token-check body, so each request that writes this key replaces
        // the previous copy.
        String tmp = Utils.mapToJson(params);
        Utils.putPreString("xxms", tmp);
        // The body passes through Utils.codeBase64 and then Utils.encodeBase64, the same two steps
        // used by the other encoded login requests in this class.
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new LoginRequest(params)).body(body).request(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> resultData) {
                if (resultData != null){
                    LoginData loginData = resultData.getData();
                    HttpData.Meta meta = resultData.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        Action meta_action = new Action(action.action, action.getTag(), null);
                        meta_action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(meta_action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        handleLoginData(loginData);
                        onLoginSuccess(new Action(action.action, action.getTag(), action.extra));
                        Utils.removeUDID();
                        LoginManager.resultAction = new Action(action.action, action.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                }

            }

            @Override
            public void onFail(Exception e) {
                ActionResponse response = Objects.requireNonNull(UserActionResponse.getInstance());
                response.replyActionError(action.action, action.getTag(), 10107, StrUtils.getString(10107));
            }
        });
    }

    /**
     * Marks the dialog flow as active, then copies two flags from extra into the login config.
     * When the keys are missing, showOtherLogin defaults to true and isHiddenClose to false.
     * Finally it replaces any open dialog with a new "app-mobile" dialog.
     */
    public static void showLoginDialog(Action action) {
        isLoggingIn = true;
        Map<String, Object> param = action.extra;
        boolean showOtherLogin = SafeMap.transformTo(param, "showOtherLogin", true);
        boolean hiddenClose = SafeMap.transformTo(param, "isHiddenClose", false);

        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(hiddenClose);

        // Closing the old dialog first keeps loginDialog pointing at the dialog actually on
        // screen.
        dismissLoginDialog();
        loginDialog = new LoginDialog(action, "app-mobile");
        loginDialog.show();
    }

    /**
     * Acts only when the action carries meta. A null meta does nothing, and a non-zero errCode
     * only logs. With errCode 0, the two flags in extra choose between treating the user as
     * verified and asking the native side to show the real-name screen.
     */
    public static void handleRealNameAuth(Action action) {

        if (action.meta != null) {
            if (action.meta.errCode == 0) {

                Map<String, Object> param = action.extra;
                boolean realNameOtherGame = SafeMap.transformTo(param, "realNameOtherGame", false);
                boolean realName = SafeMap.transformTo(param, "realName", false);

                // Example: realName false gives the success path with no notice. realName true
                // with realNameOtherGame false shows the auth screen. realNameOtherGame true gives
                // success plus the notice, whatever realName is.
                if (!realName || realNameOtherGame) {
                    Action realNameSuccessAction = new Action("real-name-success", 0);
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(realNameSuccessAction);
                    if (realNameOtherGame) {
                        Action msg = new Action("native-show-dialog", 1);
                        msg.extra = new HashMap<>();
                        msg.extra.put("message", "您的实名信息已存在于示例平台的账号实名库，目前可以正常登录示例平台进行体验，请确认");
                        msg.extra.put("title", "提示");
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(msg);
                        // Both cached info objects are updated in storage, so later reads, such as
                        // reportLoginEvent's isRealName, see the verified state.
                        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                        String birthday = SafeMap.transformTo(param, "birthday", "");
                        if (combSdkInfo != null) {
                            // An empty birthday keeps the cached value instead of blanking it.
                            if (!TextUtils.isEmpty(birthday)) {
                                combSdkInfo.setBirthday(birthday);
                            }
                            combSdkInfo.setRealName(true);
                            Utils.setObjectByKey("sdk_info", combSdkInfo);
                        }
                        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
                        if (envCombSdkInfo != null) {
                            if (!TextUtils.isEmpty(birthday)) {
                                envCombSdkInfo.setBirthday(birthday);
                            }
                            envCombSdkInfo.setRealName(true);
                            Utils.setObjectByKey("sdk_last_info", envCombSdkInfo);
                        }
                    }
                    // The heartbeat starts on both success branches, with or without the notice.
                    Action heart = new Action("native-start-heart-beat", 0);
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(heart);
                } else {
                    // isHiddenClose true is passed so the auth screen is opened without its close
                    // control.
                    Map<String, Object> map = new HashMap<>();
                    map.put("isHiddenClose", true);
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-show-real-name-auth", action.getTag(), map);
                }
            } else {
                Log.d(TAG, "请求实名认证配置出错");
            }
        }

    }

    /**
     * Stores the whole LoginData as JSON under "allInfo", which the token checks later embed as
     * loginInfo. It also stores the user and SDK info objects and sets the platform id.
     * result.getCombSdkInfo() is dereferenced without a check, so it must be non-null.
     */
    public static void saveLoginInfo(LoginData result) {
        // A serialization failure is swallowed. The previous allInfo stays in place and the object
        // stores below still run.
        try {
            Utils.putPreString("allInfo", JSON.toJSONString(result));
        } catch (Exception e) {

        }

        Utils.setObjectByKey("userinfo", result.getCombUser());
        Utils.setObjectByKey("sdk_info", result.getCombSdkInfo());
        AppSDK.getInstance().getUserMessage().setPlatformId(result.getCombSdkInfo().getUniqueId());

        // When the server sends no environment info, one is built from six fields of the SDK info,
        // so sdk_last_info is always written by a save.
        if(result.getEnvCombSdkInfo()==null){
            Log.d(TAG, "getEnvCombSdkInfo=null");
            EnvCombSdkInfo envCombSdkInfo = new EnvCombSdkInfo();
            envCombSdkInfo.setRealName(result.getCombSdkInfo().isRealName());
            envCombSdkInfo.setBirthday(result.getCombSdkInfo().getBirthday());
            envCombSdkInfo.setLoginTp(result.getCombSdkInfo().getLoginTp());
            envCombSdkInfo.setIsNewUser(result.getCombSdkInfo().getIsNewUser());
            envCombSdkInfo.setUniqueId(result.getCombSdkInfo().getUniqueId());
            envCombSdkInfo.setOriginalChannel(result.getCombSdkInfo().getOriginalChannel());
            Utils.setObjectByKey("sdk_last_info", envCombSdkInfo);
        }else{
            Log.d(TAG, "getEnvCombSdkInfo not null");
            Utils.setObjectByKey("sdk_last_info", result.getEnvCombSdkInfo());
        }

    }

    /**
     * Reads back the state saved just before. It clears the stored first-login flags so the next
     * success counts as a returning user, and sets the origin channel. It then sends
     * native-user-login, updates analytics user properties, reports the login to the server and
     * closes the dialog if the dialog flow is active.
     */
    public static void onLoginSuccess(Action action) {

        //第二次成功时去掉首次登录
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);

        if(combSdkInfo!=null){
            Log.d(TAG,"combSdkInfo= "+ Utils.objectToJson(combSdkInfo));
            // Only the stored copy is updated. The isNewUser value already logged by the caller
            // was read before this point and keeps the original flag.
            if(combSdkInfo.isNewUser()){
                combSdkInfo.setIsNewUser(false);
                Utils.setObjectByKey("sdk_info", combSdkInfo);
            }
        }

        if(envCombSdkInfo!=null){
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = envCombSdkInfo.getOriginalChannel();
            // Example: the first login with isNewUser true sends one applog action with eventType
            // 1 and stores false. The next login reads false and sends nothing.
            if (envCombSdkInfo.getIsNewUser()) {

                Map<String,Object> param = new HashMap<>();
                param.put("type", envCombSdkInfo.getLoginTp());
                param.put("eventType", 1);
                Action appLogAction = new Action("native-action-applog", 1, param);
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(appLogAction);
                envCombSdkInfo.setIsNewUser(false);
                Utils.setObjectByKey("sdk_last_info", envCombSdkInfo);
            }
        }else {
          // The origin channel falls back to the SDK info only when no environment info is stored.
          if(combSdkInfo!=null){
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
          }
        }

        Map<String, Object> param;
        // A null action or null extra becomes an empty map, so the native side always gets a
        // parameter map.
        if (action == null || action.extra == null) {
            param = new HashMap<>();
        } else {
            param = action.extra;
        }
        Action nativeAction = new Action("native-user-login", 0, param);
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(nativeAction);

        HTLogUtils.htLogAddUserProperty("sdk_total_login", 1);
        // The last-login time is in seconds. For example, 12345678 ms becomes 12345 by integer
        // division.
        HTLogUtils.htLogSetUserProperty("sdk_last_time", System.currentTimeMillis() / 1000);

        // reportLoginEvent reads sdk_info, which the save before this call has written.
        reportLoginEvent();

        // Dismissal depends on the flag at call time. Callers that reset isLoggingIn do so only
        // after this call, which is why the dialog can still be closed here.
        if (isLoggingIn) {
            dismissLoginDialog();
        }
    }

    /**
     * Success entry for the mobile dialog flow, where the caller already holds the LoginData.
     * resultAction is built first, with "user_login_show_dialog" and the given extra instead of
     * the user map. That same action is then passed to onLoginSuccess, so the native login notice
     * carries this extra.
     */
    public static void saveLoginData(LoginData result, int tag, Map<String, Object> extra) {
        resultAction = new Action("user_login_show_dialog", tag, extra);
        saveLoginInfo(result);
        CombSdkInfo combSdkInfo = result.getCombSdkInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("login_type", "app_mobile");
        params.put("is_new", combSdkInfo.getIsNewUser());
        DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
        params.put("widthPixels", dm.widthPixels);
        params.put("heightPixels", dm.heightPixels);
        HTLogUtils.htLogEvent("sdk_loginsuccess", params, null);
        HashMap<String, Object> isNew = new HashMap<>();
        isNew.put("is_new", combSdkInfo.getIsNewUser());
        HTLogUtils.htLogEvent("sdk_login", params, isNew);
        onLoginSuccess(resultAction);
        Utils.removeUDID();

    }

    /**
     * Posts device id, uniqueId, real-name flag and birthday as plain JSON. The result is only
     * logged. It then sends "sdk-get-userId" with the uniqueId to the caller through ActionCenter.
     * In this class it is called only from onLoginSuccess, after sdk_info has been stored, and the
     * userId step reads combSdkInfo without the null check.
     */
    public static void reportLoginEvent() {
        Map<String, Object> params = Utils.getCommonParams();
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (combSdkInfo != null) {
            params.put("deviceId", Utils.getDeviceID());
            params.put("uniqueId", combSdkInfo.getUniqueId());
            params.put("isRealName", combSdkInfo.isRealName());
            params.put("birthday", combSdkInfo.getBirthday());
            String tmp = Utils.mapToJson(params);
            // This upload uses json() with the plain text, unlike the login requests, which send
            // an encoded body.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .json(tmp)
                    .api(new UploadLoginRequest()).request(new OnHttpListener<HttpData<String>>() {
                @Override
                public void onSucceed(HttpData<String> data) {
                    Log.d(TAG, "ReportLogin Succeess");
                }

                @Override
                public void onFail(Exception e) {
                    Log.e(TAG, "ReportLogin Fail");
                }
            });
        }

        // Tag 2 is fixed here rather than taken from a caller action, since this notice is sent on
        // every login.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", combSdkInfo.getUniqueId());
        Action userIdAction = new Action("sdk-get-userId", 2, map);
        ActionCenter.getInstance().responseActionToCaller(userIdAction);
    }


    /**
     * If any of the three channel response classes can be loaded, it returns at once, with no
     * cache cleared and no reply sent. Otherwise it removes the three cached objects but leaves
     * the "allInfo" and "xxms" preference strings. It logs the device id, replies success to the
     * caller and notifies the native side with the same map.
     */
    public static void logout(Action action) {
        boolean hasGameCenterClass = (Utils.isSupportClass("com.lanbero.xiaomi.XiaoMiActionResponse")
                || Utils.isSupportClass("com.lanbero.vivo.VivoActionResponse")
                || Utils.isSupportClass("com.lanbero.oppo.OppoActionResponse"));
        if(hasGameCenterClass){
            return;
        }
        // The device id is read before the cached objects are removed, so it does not depend on
        // them.
        String deviceId = Utils.getDeviceID();
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("sdk_info");
        Utils.removeObjectByKey("sdk_last_info");

        Map<String, Object> map = new HashMap<>();
        map.put("dId", deviceId);
        HTLogUtils.htLogEvent("sdk_logoutl", map, null);

        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess(action.action, action.getTag(), null);
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-user-logout", action.getTag(), map);

    }

    /**
     * Unlike the other request builders, this one creates a new identifier with Utils.createUDID
     * instead of reading the stored one with getUDID. Both the plain JSON and the encoded body are
     * written to the debug log.
     */
    public static void requestVisitorLogin(OnHttpListener<HttpData<LoginData>> listener) {

        Map<String, Object> params = Utils.getCommonParams();
        params.put("tp", "app-visitor");
        params.put("deviceId", Utils.createUDID());

        String tmp = Utils.mapToJson(params);
        Log.d(TAG, "visitor tmp=" + tmp);

        Utils.putPreString("xxms", tmp);
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        Log.d(TAG, "visitor body=" + body);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new LoginRequest(params)).request(listener);
    }

    /**
     * Merges the caller's parameters into the common ones, then sets a fixed tp, the stored UDID,
     * oaid and the package name. The JSON is saved under "xxms" before encoding.
     */
    public static void requestQqLogin(Map<String, Object> sourceParams, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(sourceParams);
        params.put("tp", "app-qq");
        params.put("deviceId", Utils.getUDID());
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String tmp = Utils.mapToJson(params);
        Utils.putPreString("xxms", tmp);
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new LoginRequest(params)).request(listener);
    }

    /**
     * Same as requestQqLogin with a different fixed tp, but without oaid or the package name.
     */
    public static void requestWeChatLogin(Map<String, Object> sourceParams, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(sourceParams);
        params.put("tp", "app-we");
        params.put("deviceId", Utils.getUDID());
        String tmp = Utils.mapToJson(params);
        Utils.putPreString("xxms", tmp);
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new LoginRequest(params)).request(listener);
    }

    /**
     * Sends plain JSON with "limit" set to true. It is not encoded and is not saved under "xxms".
     */
    public static void requestVerifyCode(Map<String, Object> sourceParams, OnHttpListener<HttpData<ResultData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(sourceParams);
        params.put("limit", true);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new VerifyCodeRequest())
                .json(params).request(listener);
    }

    /**
     * Adds no tp of its own, so any login type must come from the caller's map. It sends plain
     * JSON without encoding or saving to "xxms". If getCommonParams returns null, no request is
     * made and the listener is never called.
     */
    public static void requestCommonLogin(Map<String, Object> sourceParams, OnHttpListener<HttpData<LoginData>> listener){
        Map<String, Object> params = Utils.getCommonParams(sourceParams);
        if(params!=null){
            params.put("deviceId", Utils.getUDID());
            params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
            params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            String tmp = Utils.mapToJson(params);
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new LoginRequest(params)).json(tmp).request(listener);
        }
    }

    /**
     * Fixed tp "app-mobile" with the stored UDID and oaid, but no package name. The body is
     * encoded like the other encoded login requests.
     */
    public static void requestMobileLogin(Map<String, Object> sourceParams, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(sourceParams);
        params.put("tp", "app-mobile");

        params.put("deviceId", Utils.getUDID());
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);

        String tmp = Utils.mapToJson(params);
        Utils.putPreString("xxms", tmp);
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginRequest(params))
                .request(listener);
    }

    /**
     * Uses the caller's tp and the stored UDID, with neither oaid nor the package name.
     */
    public static void requestLoginByType(String tp, Map<String, Object> sourceParams, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(sourceParams);
        params.put("tp", tp);

        params.put("deviceId", Utils.getUDID());

        String tmp = Utils.mapToJson(params);
        Utils.putPreString("xxms", tmp);
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new LoginRequest(params))
                .request(listener);
    }

    /**
     * Can be called when no dialog exists. Setting the field to null makes the next show build a
     * new instance.
     */
    public static void dismissLoginDialog() {

        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Only forwards to logLoginFailEvent, so both names log the same "sdk_loginfail" event.
     */
    public static void reportLoginFailure(String tp, String callback) {
        logLoginFailEvent(tp, callback);
    }

    public static void logLoginFailEvent(String tp, String callback) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("login_type", tp);
        // login_callback holds whatever text the caller passes: an exception message, a server
        // message or a fixed label such as "null".
        params.put("login_callback", callback);
        HTLogUtils.htLogEvent("sdk_loginfail",params,null);
    }

    /**
     * Decides how an automatic login proceeds. A login order with exactly one entry naming one of
     * the three channel types goes to that channel's branch. Every other order, including a second
     * entry alongside one of those types, takes the generic branch. There, a missing cached user
     * shows the dialog, a cached user whose last login type matches the special-cased literal is
     * forwarded to the native side, and any other cached user gets tryTokenLogin.
     */
    public static void tryAutoLogin(final Action action) {

        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);

        if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1
                && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-oppo")) {

            // extra is changed in place and must be non-null. The same map is forwarded, so both
            // the native request and the dialog see dialogType and showOtherLogin false.
            action.extra.put("dialogType", "app-oppo");
            action.extra.put("showOtherLogin", false);
            tryLoginAction = action;

            // With a cached user, the channel's info request goes to the native side. Without one,
            // the dialog of that channel type is shown instead.
            if (userInfo != null) {
                Objects.requireNonNull(UserActionResponse.getInstance())
                        .replyActionToNative("sdk-get-oppo-info-try-req", action.getTag(), action.extra);
            } else {
                showDialogByType(action);
            }

        } else if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1
                && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-vivo")){
            action.extra.put("dialogType", "app-vivo");
            action.extra.put("showOtherLogin", false);
            tryLoginAction = action;

            if (userInfo != null) {
                Objects.requireNonNull(UserActionResponse.getInstance())
                        .replyActionToNative("sdk-get-vivo-info-try-req", action.getTag(), action.extra);
            } else {
                showDialogByType(action);
            }
        }else if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1
                && AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-xiaomi")){
            action.extra.put("dialogType", "app-xiaomi");
            action.extra.put("showOtherLogin", false);
            tryLoginAction = action;

            if (userInfo != null) {
                Objects.requireNonNull(UserActionResponse.getInstance())
                        .replyActionToNative("sdk-get-xiaomi-info-try-req", action.getTag(), action.extra);
            } else {
                showDialogByType(action);
            }
        } else {
            // The failure event is logged before the dialog opens, so a first run with no cache is
            // counted as a failed automatic login.
            if (userInfo == null) {
                logLoginFailEvent("app_trylogin", "缓存数据为空");
                showDialogByType(action);
            } else {
                EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);

                if (envCombSdkInfo != null && "app-taptap".equals(envCombSdkInfo.getLoginTp())) {
                    tryLoginAction = action;

                    Objects.requireNonNull(UserActionResponse.getInstance())
                            .replyActionToNative("sdk-get-tap-info-try-req", action.getTag(), action.extra);
                } else {
                    tryTokenLogin(action);
                }
            }
        }
    }

    /**
     * Token check that the caller starts directly, with every error replied under
     * "user-tokenlogin". It refuses with 10018 when there is no cached user, or when a channel
     * class is present and AccountStateCanToken is false. It also refuses when the stored last
     * login type matches the special-cased literal. Otherwise it asks the server whether the
     * cached login is still valid.
     */
    public static void userTokenLogin(final Action action) {
        Map<String, Object> params = Utils.getCommonParams();
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);

        if (userInfo == null) {
            logLoginFailEvent("app_trylogin", "缓存数据为空");
            Objects.requireNonNull(UserActionResponse.getInstance())
                    .replyActionError("user-tokenlogin", action.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        boolean hasGameCenterClass = (Utils.isSupportClass("com.lanbero.xiaomi.XiaoMiActionResponse")
                || Utils.isSupportClass("com.lanbero.vivo.VivoActionResponse")
                || Utils.isSupportClass("com.lanbero.oppo.OppoActionResponse"));
        // AccountStateCanToken is set to true by replyCachedLoginResult. Before that, builds with
        // a channel class always refuse here.
        if (hasGameCenterClass && !AppSDK.getInstance().getAppSDKConfig().AccountStateCanToken) {
            Objects.requireNonNull(UserActionResponse.getInstance())
                    .replyActionError("user-tokenlogin", action.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null && "app-taptap".equals(envCombSdkInfo.getLoginTp())) {
            Objects.requireNonNull(UserActionResponse.getInstance())
                    .replyActionError("user-tokenlogin", action.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        // The body starts from the common params plus the cached timestamp and the package name.
        // loginInfo is then the saved allInfo with the last request body attached as
        // requestBodyInfo.
        params.put("timestamp", userInfo.getTimestamp());
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String allInfo = Utils.getPreString("allInfo");
        String tmp = Utils.mapToJson(params);
        // If allInfo is missing or cannot be parsed, the exception is swallowed. tmp then stays as
        // the plain params JSON without loginInfo.
        try {
            JSONObject req_token = new JSONObject(tmp);
            JSONObject req = new JSONObject(allInfo);
            JSONObject body_info = buildRequestBodyInfo();
            req.put("requestBodyInfo", body_info);
            req_token.put("loginInfo", req);
            tmp = req_token.toString();
        } catch (Exception e) {
        }

        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        // LoginCheckRequest gets the params map, which has no loginInfo. That field exists only
        // inside the encoded body.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new LoginCheckRequest(params)).body(body).request(new OnHttpListener<HttpData<Boolean>>() {
            @Override
            public void onSucceed(HttpData<Boolean> data) {
                if (data != null) {
                    if (data.getMeta() != null && data.getMeta().getErrCode() != 0) {
                        reportLoginFailure("app_trylogin", "服务端返回错误");
                        Objects.requireNonNull(UserActionResponse.getInstance())
                                .replyActionError("user-tokenlogin", action.getTag(), 10016, StrUtils.getString(10016));
                        return;
                    } else if (data.getData() != null) {
                        // A true reply means the cached login is accepted. false gives 10100, and
                        // a null data value gives 10016.
                        if (data.getData()) {
                            CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                            UserInfo resultData = Utils.getObjectByKey("userinfo", UserInfo.class);

                            // Without stored SDK info, neither the events nor onLoginSuccess run,
                            // but resultAction is still set below from the cached user.
                            if (combSdkInfo != null) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("login_type", "app_trylogin");
                                params.put("is_new", combSdkInfo.getIsNewUser());
                                DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
                                params.put("widthPixels", dm.widthPixels);
                                params.put("heightPixels", dm.heightPixels);
                                HTLogUtils.htLogEvent("sdk_loginsuccess", params, null);
                                HashMap<String, Object> isNew = new HashMap<>();
                                isNew.put("is_new", combSdkInfo.getIsNewUser());
                                HTLogUtils.htLogEvent("sdk_login", params, isNew);
                                onLoginSuccess(action);
                            }

                            Map<String, Object> map = Utils.objectToMap(resultData);
                            LoginManager.resultAction = new Action(action.action, action.getTag(), map);
                        } else {
                            reportLoginFailure("app_trylogin", "token失效");
                            Objects.requireNonNull(UserActionResponse.getInstance())
                                    .replyActionError("user-tokenlogin", action.getTag(), 10100, StrUtils.getString(10100));
                        }
                    } else {
                        reportLoginFailure("app_trylogin", "返回数据为空");
                        Objects.requireNonNull(UserActionResponse.getInstance())
                                .replyActionError("user-tokenlogin", action.getTag(), 10016, StrUtils.getString(10016));
                    }
                } else {
                    reportLoginFailure("app_trylogin", "null");
                    Objects.requireNonNull(UserActionResponse.getInstance())
                            .replyActionError("user-tokenlogin", action.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_trylogin", e.getMessage());
                Objects.requireNonNull(UserActionResponse.getInstance())
                        .replyActionError("user-tokenlogin", action.getTag(), 10016, StrUtils.getString(10016));
            }
        });
    }

    /**
     * Complete handling for the request built by requestWeChatLogin, using the caller's extra. On
     * success it saves the data, logs events, runs onLoginSuccess, drops the UDID and caches the
     * user as the result. isLoggingIn is cleared on every outcome.
     */
    public static void loginWeChatFromApp(final Action action) {
        Map<String, Object> reqParams = action.extra;
        requestWeChatLogin(reqParams, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if(data!=null){
                    LoginData loginData = data.getData();
                    HttpData.Meta meta = data.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        reportLoginFailure("app_wechat", meta.getMessage());
                        Action meta_action = new Action(action.action, action.getTag(), null);
                        meta_action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(meta_action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        handleLoginData(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("login_type", "app_wechat");
                        params.put("is_new", combSdkInfo.getIsNewUser());
                        // Two extra analytics fields come from the request map, defaulting to
                        // empty strings when "appFrom" or "state" is absent.
                        params.put("from_app", SafeMap.transformTo(reqParams, "appFrom", ""));
                        params.put("app_state", SafeMap.transformTo(reqParams, "state", ""));
                        DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
                        params.put("widthPixels", dm.widthPixels);
                        params.put("heightPixels", dm.heightPixels);
                        HTLogUtils.htLogEvent("sdk_loginsuccess",params,null);
                        HashMap<String, Object> isNew = new HashMap<>();
                        isNew.put("is_new", combSdkInfo.getIsNewUser());
                        HTLogUtils.htLogEvent("sdk_login",params,isNew);
                        onLoginSuccess(new Action(action.action, action.getTag(), action.extra));
                        Utils.removeUDID();
                        
                        
                        LoginManager.resultAction = new Action(action.action, action.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                }

                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                reportLoginFailure("app_wechat",e.getMessage());
                ActionResponse response = Objects.requireNonNull(UserActionResponse.getInstance());
                response.replyActionError(action.action,
                        action.getTag(),
                        10016,
                        StrUtils.getString(10016));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Sends the cached login result with errCode 0 and the message for code 0, and sets
     * AccountStateCanToken to true so userTokenLogin no longer refuses on the channel check. When
     * no result is cached, no reply is sent at all.
     */
    public static void replyCachedLoginResult(final Action action) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);

        if(resultAction!=null){
            resultAction.meta = new Action.ActionMeta();
            resultAction.meta.errCode = 0;
            resultAction.meta.errMsg= StrUtils.getString(0);
            AppSDK.getInstance().getAppSDKConfig().AccountStateCanToken = true;
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(resultAction);
        }

    }

    /**
     * Asks the server for user details, using a code from extra and a request signed by MD5. On
     * errCode 0 it replies with icon, name and encrypted data. Any other code is replied with the
     * server's code and message, and a network failure replies -1 with the exception message.
     */
    public static void syncWeChatUserInfo(final Action action) {
        String code = SafeMap.transformTo(action.extra, "code", "");
        // Seconds, not milliseconds. The same value is used in the signature and in params.
        long timestamp = System.currentTimeMillis()/1000;
        String packageName = AppSDK.getInstance().getActContext().getPackageName();
        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

        Map<String, Object> params = new HashMap<>();
        String sign;
        String uniqueId = "";
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        // With no stored SDK info, uniqueId stays empty in both the signature and the request.
        if(combSdkInfo!=null){
            uniqueId = combSdkInfo.getUniqueId();
        }
        // The sign is the MD5 of these fields in this exact order and form, e.g.
        // gameId=G&uniqueId=U&packageName=P&code=C&timestamp=T followed by the salt. The same
        // values go into params below, so the two must stay in step. The timestamp is in seconds.
        String originSign = "gameId=" + gameId
                + "&uniqueId=" + uniqueId
                + "&packageName=" + packageName
                + "&code=" + code
                + "&timestamp=" + timestamp
                + "&salt=YOUR_SIGN_SALT";

        sign = Utils.stringToMd5(originSign);
        // tp and alias are sent but are not part of the signed string. Only the five fields in
        // originSign are covered.
        params.put("tp", "app-we");
        params.put("gameId", gameId);
        params.put("uniqueId", uniqueId);
        params.put("alias", "");
        params.put("timestamp", timestamp);
        params.put("packageName", packageName);
        params.put("code", code);
        params.put("sign", sign);

        String tmp = Utils.mapToJson(params);

        // The body is the plain JSON, not encoded like the login requests.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(tmp)
                .api(new SyncWechatInfoRequest(params)).request(new OnHttpListener<HttpData<WXUserInfo>>() {
            @Override
            public void onSucceed(HttpData<WXUserInfo> data) {
                if (data.getMeta().getErrCode() == 0) {
                    WXUserInfo wxUserInfo = data.getData();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("userIcon", wxUserInfo.getUserIcon());
                    map.put("userName", wxUserInfo.getUserName());
                    map.put("encryptUserData", wxUserInfo.getEncryptUserData());
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyAction("sdk-sync-wx-userinfo", action.getTag(), map);
                } else {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("sdk-sync-wx-userinfo",
                            action.getTag(),
                            data.getMeta().getErrCode(),
                            data.getMeta().getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("sdk-sync-wx-userinfo", action.getTag(), -1, e.getMessage());
            }
        });

    }

    /**
     * Login through requestCommonLogin, so the request is plain JSON and the login type comes from
     * extra. A network failure replies 10107 and a null body 10016. A server error is returned
     * through the meta path. No analytics events are logged on this path.
     */
    public static void loginByMobile(Action action) {
        requestCommonLogin(action.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null) {
                    LoginData loginData = data.getData();
                    HttpData.Meta meta = data.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        Action meta_action = new Action(action.action, action.getTag(), null);
                        meta_action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(meta_action);
                        Utils.showShortToast(meta.getMessage());
                    } else if (loginData != null) {
                        handleLoginData(loginData);
                        onLoginSuccess(new Action(action.action, action.getTag(), action.extra));
                        Utils.removeUDID();
                        LoginManager.resultAction = new Action(action.action, action.getTag(),Utils.objectToMap(loginData.getCombUser()));
                    }
                } else {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(action.action,
                            action.getTag(),
                            10016,
                            StrUtils.getString(10016));
                }
                // Reached on every reply, including a null body, so the dialog flow always ends
                // once the server answers.
                isLoggingIn = false;
            }

            @Override
            public void onFail(Exception e) {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(action.action,
                        action.getTag(),
                        10107,
                        StrUtils.getString(10107));
                isLoggingIn = false;
            }
        });
    }

    /**
     * Only a reply whose meta is present with errCode 0 counts as sent. A null body, a null meta
     * or any other code gives error 10019 under "send_verify_code".
     */
    public static void sendVerifyCode(Action action) {
        requestVerifyCode(action.extra, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> data) {

                if (null != data) {
                    HttpData.Meta meta = data.getMeta();
                    if (meta != null && meta.getErrCode() == 0) {
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess(
                                "send_verify_code", action.getTag());
                    } else {
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code",
                                action.getTag(),
                                10019,
                                StrUtils.getString(10019));
                    }
                } else {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code",
                            action.getTag(),
                            10019,
                            StrUtils.getString(10019));
                }
            }

            @Override
            public void onFail(Exception e) {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code",
                        action.getTag(), 10019, StrUtils.getString(10019));
            }
        });
    }

    /**
     * Sets the dialog flow flag and the config flags first, then picks by dialogType. The flag is
     * set even on the branches that show no dialog from here.
     */
    public static void showDialogByType(Action action) {
        isLoggingIn = true;
        Map<String, Object> param = action.extra;
        String dialogType = SafeMap.transformTo(param, "dialogType", "");
        boolean fromOneKey = SafeMap.transformTo(param, "fromOnekey", false);
        boolean hiddenClose = SafeMap.transformTo(param, "isHiddenClose", false);
        boolean showOtherLogin = SafeMap.transformTo(param, "showOtherLogin", true);

        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(hiddenClose);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);

        // For the one-key type, "fromOnekey" true opens that dialog directly. Otherwise an
        // initialized one-key SDK is asked through the native side to start its own auth, and an
        // uninitialized one falls back to re-sending the dialog action as "app-mobile" with the
        // same flags.
        if (dialogType.equals("app-one-key-mobile")) {
            if (fromOneKey) {
                dismissLoginDialog();
                loginDialog = new LoginDialog(action, dialogType);
                loginDialog.show();
            } else {
                if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-start-onekey-auth", action.getTag(), param);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("dialogType", "app-mobile");
                    map.put("isHiddenClose", hiddenClose);
                    map.put("showOtherLogin", showOtherLogin);
                    AppSDK.getInstance().sendActionFromNative(new Action("user_login_show_dialog", action.getTag(), map));
                }
            }
        } else {
            // Any other type, including the empty default, opens a dialog of that type.
            dismissLoginDialog();
            loginDialog = new LoginDialog(action, dialogType);
            loginDialog.show();
        }
    }

    /**
     * Returns the last saved request JSON with "ipv6" added. With nothing saved, it returns the
     * common params. If parsing fails, it returns an empty object, so callers never get null.
     */
    public static JSONObject buildRequestBodyInfo() {
        try {
            String xxms = Utils.getPreString("xxms");
            if (TextUtils.isEmpty(xxms)) {
                return new JSONObject(Utils.mapToJson(Utils.getCommonParams()));
            } else {
                JSONObject req = new JSONObject(xxms);
                req.put("ipv6",AppSDK.getInstance().getAppSDKConfig().ipV6);
                return req;
            }

        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Quiet version of userTokenLogin used by tryAutoLogin: every failure opens the dialog instead
     * of replying an error. The channel and last-login-type checks are not repeated here, since
     * tryAutoLogin has already routed those cases.
     */
    public static void tryTokenLogin(Action action) {
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        Map<String, Object> params = Utils.getCommonParams();
        if(userInfo==null){
            showDialogByType(action);
        }else{
            params.put("timestamp", userInfo.getTimestamp());
            params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            String allInfo = Utils.getPreString("allInfo");
            String tmp = Utils.mapToJson(params);
            try {
                JSONObject req_token = new JSONObject(tmp);
                JSONObject req = new JSONObject(allInfo);
                JSONObject body_info = buildRequestBodyInfo();
                req.put("requestBodyInfo", body_info);
                req_token.put("loginInfo", req);
                tmp = req_token.toString();
            } catch (Exception e) {
            }

            String body = Utils.encodeBase64(Utils.codeBase64(tmp));
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new LoginCheckRequest(params))
                    .body(body).request(new OnHttpListener<HttpData<Boolean>>() {
                @Override
                public void onSucceed(HttpData<Boolean> result) {
                    if (result != null) {
                        // A server error, a false or null result, a null body and a network
                        // failure all end the same way, by opening the login dialog.
                        if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                            showDialogByType(action);
                        } else if (result.getData() != null) {
                            if(result.getData()){
                                CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                UserInfo resultUserInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                
                                if (combSdkInfo != null) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("login_type", "app_trylogin");
                                    params.put("is_new", combSdkInfo.getIsNewUser());
                                    DisplayMetrics dm = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
                                    params.put("widthPixels", dm.widthPixels);
                                    params.put("heightPixels", dm.heightPixels);
                                    HTLogUtils.htLogEvent("sdk_loginsuccess", params, null);
                                    HashMap<String, Object> isNew = new HashMap<>();
                                    isNew.put("is_new", combSdkInfo.getIsNewUser());
                                    HTLogUtils.htLogEvent("sdk_login", params, isNew);
                                }else{
                                    // Without stored SDK info, the accepted token is not used: the
                                    // dialog opens and resultAction is left as it was.
                                    showDialogByType(action);
                                    return;
                                }
                                
                                Map<String, Object> map = Utils.objectToMap(resultUserInfo);
                                LoginManager.resultAction = new Action(action.action, action.getTag(), map);
                                // Here resultAction is set before onLoginSuccess, and the caller's
                                // own action is passed, so the native login notice gets the
                                // caller's extra.
                                onLoginSuccess(action);
                            }else{
                                showDialogByType(action);
                            }
                        } else {
                            showDialogByType(action);
                        }
                    } else {
                        showDialogByType(action);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    showDialogByType(action);
                }
            });
        }
    }
}
