/*
 * Runs the SDK's login dialog. It builds one starting layout picked from the resolved loginType,
 * plus an optional row of up to four alternate login icons, an agreement checkbox, agreement links
 * and a record-number link. Clicks pass through three shared listeners to handlers that do one of
 * three things: post a phone-plus-SMS login over HTTP, ask native code for a login code through
 * UserActionResponse, or dispatch a fresh show-dialog action and dismiss this one. The tag of the
 * held loginAction travels with each outgoing request, and 0 is used when none was given.
 * initViews runs from onCreate and must finish before any handler fires, because the handlers
 * dereference the views it finds. countDown and phoneLength are shared by the SMS send flow, the
 * countdown runnable and the phone-field watcher.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.login.LoginManager;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.CustomDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Dialog that is not cancellable by back press or outside touch. It ends either by dismiss after
 * a login hand-off or through the close button, which replies a cancel.
 */
public class LoginDialog extends Dialog {
    /**
     * Log tag shared by every Log.d call in this dialog.
     */
    public static final String TAG = "Dialog";
    /**
     * These phone-layout views are assigned only by showMobileLogin and stay null until it runs.
     */
    public EditText phoneNumEdit; //手机号
    public EditText smsCodeEdit; //短信验证码
    public ImageView clearButton; //清除
    public TextView sendSmsCodeView; //发送验证码
    public TextView loginButton; // 登录按钮
    /**
     * Assigned by inflateLoginLayout for the non-phone layouts; its tag carries the login type
     * that startLoginByTag switches on.
     */
    public LinearLayout loginBtnLayout;
    
    //其它登录
    public final ArrayList<ImageView> loginIcons = new ArrayList<>();
    
    //返回键
    public ImageView backButton = null;
    
    //关闭按钮
    public ImageView closeButton = null;
    
    //内容布局
    public FrameLayout contentLayout = null;
    
    //其它登录文字
    public View otherLoginText = null;
    /**
     * Found and wired only when the other-login row is enabled in LoginConfig; otherwise they stay
     * null.
     */
    public ImageView item1Icon = null;
    public ImageView item2Icon = null;
    public ImageView item3Icon = null;
    public ImageView item4Icon = null;
    public ConstraintLayout agreementLayout = null;
    //同意协议 checkbox
    public ImageView checkView = null;
    //《用户协议》
    public TextView userAgreementView = null;
    //《隐私条款》
    public TextView privacyAgreementView = null;
    //存放sdk接收到的登录事件
    public Action loginAction = null;
    
    /**
     * Resolved once in the constructor through LoginConfig.getLoginTypeFromConfig. It chooses the
     * starting layout in initViews, and setupOtherLoginIcons skips it.
     */
    public String loginType;
    
    /**
     * Preference key that setAgreementChecked rewrites on every call, including the reset to false
     * during initViews.
     */
    public static final String PREF_PROTOCOL = "sdk_protocol"; //同意协议
    public static final String PREF_DOUYIN_TAG = "sdk_douyin_tag";
    
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the dialog; countdownRunnable reposts itself here once per second.
     */
    public final Handler countdownHandler = new Handler();
    /**
     * loginRunnable is removed from this handler whenever the code field stops holding exactly six
     * characters.
     */
    public final Handler smsHandler = new Handler();
    /**
     * Character count of the phone field, kept by its text watcher. countdownRunnable reads it to
     * pick the send button's colour when the countdown ends.
     */
    public int phoneLength = 0;
    /**
     * Seconds left before another code may be requested; any positive value makes sendSmsCode
     * return early. It is set before the request goes out and reset to 0 on bad input, server
     * error or network failure.
     */
    public int countDown = 0;
    public View otherLoginLayout = null;
    /**
     * Guards loginRunnable against overlapping submissions; submitMobileLogin's callbacks set it
     * back to false.
     */
    public boolean loginSubmitting = false;
    /**
     * Either "mobile" or "main" depending on which layout was built, and sent as the view field of
     * the sdk_startlogin event. It stays empty when no layout matched.
     */
    public String viewName = "";
    /**
     * When true, loginByOneKey skips its agreement prompt and proceeds even with the box
     * unchecked.
     */
    public boolean oneKeyAgreementShown = false;
    
    /**
     * Time in milliseconds of the last native request that replyNativeLogin accepted; used for its
     * one-second debounce.
     */
    public long lastClickTime = 0;
    
    /**
     * loginSubmitting is cleared only in the two HTTP callbacks of submitMobileLogin, so a second
     * run is ignored until the request answers.
     */
    public final Runnable loginRunnable = () -> {
        // 正在处理中则不重复提交
        if (loginSubmitting) {
            return;
        }
        
        // 标记正在处理
        loginSubmitting = true;
        
        // 检查是否需要显示协议弹窗
        if (isAgreementUnchecked()) {
            // 在用户想要登录时显示协议弹窗
            AgreementDialog agreementDialog = new AgreementDialog(view -> {
                // Only the Agree button both checks the box and resumes the phone login; any other
                // button in the prompt does nothing here.
                if (view.getId() == R.id.Agree) {
                    setAgreementChecked(true);
                    // 用户同意后继续登录
                    submitMobileLogin();
                }
            });
            agreementDialog.show();
        } else {
            // 已经同意协议，直接登录
            submitMobileLogin();
        }
    };
    
    /**
     * Each run while countDown is positive decrements it, schedules the next run 1000 ms later and
     * shows the remaining seconds. For example, 60 shows "59秒" at once and "0秒" sixty seconds in,
     * and the following run takes the else branch and restores "获取".
     */
    public final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countDown > 0) {
                countDown--;
                // The next tick is scheduled before the text changes; the chain ends on its own at
                // the first run that finds countDown at 0.
                countdownHandler.postDelayed(countdownRunnable, 1000);
                // 更改文字颜色
                sendSmsCodeView.setTextColor(Color.parseColor("#A2A2A2")); // 设置灰色
                sendSmsCodeView.setText(countDown + "秒");
            } else {
                // This colour choice is provisional. When countDown is 0 the block below
                // re-enables the button, and it turns blue only if the phone field holds exactly
                // 11 characters; otherwise the grey set here stays.
                if (phoneLength < 11) {
                    sendSmsCodeView.setEnabled(false);
                    sendSmsCodeView.setTextColor(Color.parseColor("#CCCCCC")); // 设置灰色
                    
                } else {
                    sendSmsCodeView.setEnabled(false);
                    sendSmsCodeView.setTextColor(Color.parseColor("#A2A2A2")); // 设置灰色
                }
                if (countDown == 0) {
                    sendSmsCodeView.setEnabled(true);
                    sendSmsCodeView.setText("获取");
                    if (phoneLength == 11) {
                        sendSmsCodeView.setTextColor(Color.parseColor("#1996FF")); // 设置蓝色
                        
                    }
                }
            }
        }
    };
    
    /**
     * Attached in showMobileLogin to the clear, send-code and back buttons, and routes each click
     * by view id.
     */
    public final View.OnClickListener phoneViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            if (v.getId() == R.id.clearText) {
                // Clearing the text fires the phone watcher, which sets phoneLength to 0, hides
                // the clear button and greys the send button.
                phoneNumEdit.setText("");
            } else if (v.getId() == R.id.sendSmsCode) {
                sendSmsCode();
            } else if (v.getId() == R.id.loginBtn) {
                submitMobileLogin();
            } else if (v.getId() == R.id.backImg) {
                // 重新显示登录弹窗
                // This rewrites the held request in place into a new show-dialog request, with an
                // empty dialogType, and sends it before closing this dialog. Without a held request
                // or its extra, a new one with tag 0 or a new map is used.
                if (loginAction == null) {
                    loginAction = new Action("user_login_show_dialog", 0);
                }
                if (loginAction.extra == null) {
                    loginAction.extra = new HashMap<>();
                }
                loginAction.action = "user_login_show_dialog";
                loginAction.extra.put("dialogType", "");
                // Unlike dispatchMobileLogin, this goes through AppSDK.receiveMsgFromHSDK and
                // reuses the held Action object itself, so the caller's action now carries the new
                // name and dialogType.
                AppSDK.getInstance().receiveMsgFromHSDK(loginAction);
                dismiss();
            }
        }
    };
    
    /**
     * Attached to the phone login button and to loginBtnLayout. When the box is unchecked it only
     * shows the prompt, and because agreeing there just checks the box, the user has to tap login
     * again.
     */
    public final View.OnClickListener loginClickListener = view -> {
        if (isAgreementUnchecked()) {
            // 显示协议弹窗
            showAgreementPrompt();
        } else {
            startLoginByTag(view);
        }
    };
    
    public View currentView = null;
    /**
     * A single listener shared by the close button, the four alternate icons, the checkbox, both
     * agreement links and the record-number text, dispatched by view id.
     */
    public final View.OnClickListener dialogClickListener = v -> {
        int elementId = v.getId();
        if (elementId == com.lanbero.gamesdk.common.R.id.closeImg) {
            Log.d(TAG, "closeImg");
            // 回复关闭事件
            Action cancelAction;
            if (loginAction != null) {
                // The cancel reply keeps the held action's name and tag but carries no extra, and
                // attaches meta code 10017 with its message from StrUtils.
                cancelAction = new Action(loginAction.action, loginAction.getTag(), null);
            } else {
                cancelAction = new Action("user_login_show_dialog", 0, null);
            }
            cancelAction.meta = new Action.ActionMeta(10017, StrUtils.getString(10017));
            
            // The reply is sent before dismiss, so the caller learns of the cancel even though the
            // dialog is going away.
            UserActionResponse.getInstance().replyAction(cancelAction);
            
            dismiss();
        } else if (elementId == R.id.item1
                || elementId == R.id.item2
                || elementId == R.id.item3
                || elementId == R.id.item4) {
            // Icon clicks take the onLoginItemClick flows, which differ from startLoginByTag: for
            // example, the phone tags open a new dialog instead of submitting.
            onLoginItemClick(v);
        } else if (elementId == com.lanbero.gamesdk.common.R.id.checkView) {
            toggleAgreementCheck(v);
        } else if (elementId == com.lanbero.gamesdk.common.R.id.userAgreement) {
            openUserAgreement();
        } else if (elementId == com.lanbero.gamesdk.common.R.id.privacyAgreement) {
            openPrivacyAgreement();
        } else if (elementId == com.lanbero.gamesdk.common.R.id.beian) {
            openBeianPage();
        }
    };
    
    /**
     * Opens the in-SDK WebBrowser activity on icpRegisterUrl from the AppSDK config, using the
     * activity context AppSDK holds.
     */
    public final void openBeianPage() {
        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getAppSDKConfig().icpRegisterUrl);
        AppSDK.getInstance().getActContext().startActivity(intent);
    }
    
    public AgreementDialog agreementDialog = null;
    
    //账号互通提示
    public final void showAccountLinkDialog() {
        
        
        Action message = new Action();
        message.extra = new HashMap<>();
        message.extra.put("message", "如果您在抖音小游戏中存在进度,那么您需要在2023年7月7日后至少在抖音平台登录过一次小游戏才可同步该进度,否则游戏进度会重置!");
        message.extra.put("title", "账号互通提示");
        message.extra.put("cancel", true);
        message.extra.put("action", true);
        message.extra.put("actionText", "继续登录");
        message.extra.put("cancelText", "取消");
        new CustomDialog(AppSDK.getInstance().actContext, message, new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                String choice = SafeMap.transformTo(action.extra, "action", "action");
                if (choice.equals("action")) {
                    LoginManager.isLoggingIn = true;
                    // The native request carries the held action's tag, or 0 when there is none.
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-douyin-login-code", loginAction == null ? 0 : loginAction.getTag(), null);
                }
                
            }
        }).show();
        
        
    }
    
    /**
     * Uses AppSDK's activity context, so AppSDK must already hold one. Only the type and action
     * are stored here; views are not built until onCreate.
     */
    public LoginDialog(Action action, String type) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        loginType = LoginConfig.getLoginTypeFromConfig(type);
        loginAction = action;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(R.layout.login_dialog);
        this.initViews();
        setCanceledOnTouchOutside(false);
        
    }
    
    // 提交手机号登录请求
    public final void submitMobileLogin() {
        // Validation runs in order: empty phone, then phone length not 11 or not starting with 1,
        // then empty code, then code length not 6, and each failure shows its own toast. For
        // example, an 11-character phone starting with 1 and a 5-character code stops at
        // "验证码位数错误".
        final String phone = phoneNumEdit.getText().toString();
        final String code = smsCodeEdit.getText().toString();
        // 验证手机号
        if (phone.length() == 0) {
            Utils.showToast("请输入手机号");
            return;
        }
        if (phone.length() != 11 || !phone.startsWith("1")) {
            Utils.showToast("手机号格式错误");
            return;
        }
        if (phone.startsWith("1")) {
            if (code.length() == 0) {
                Utils.showToast("请输入短信验证码");
                return;
            }
            if (code.length() != 6) {
                Utils.showToast("验证码位数错误");
                return;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("mobile", phone);
            data.put("smsCode", code);
            // Posts the mobile and smsCode values through LoginManager.requestMobileLogin; the
            // result arrives in one of the two callbacks below.
            LoginManager.requestMobileLogin(data, new OnHttpListener<HttpData<LoginData>>() {
                @Override
                public void onSucceed(HttpData<LoginData> loginInfo) {
                    if (loginInfo != null) {
                        // A missing meta or a non-zero errCode counts as failure. The
                        // sdk_loginfail event and the toast are sent only when the server supplied
                        // a message.
                        if (loginInfo.getMeta() == null || loginInfo.getMeta().getErrCode() != 0) {
                            // 失败
                            if (loginInfo.getMeta() != null && loginInfo.getMeta().getMessage() != null) {
                                HashMap<String, Object> extra = new HashMap<>(4);
                                extra.put("login_type", "app_mobile");
                                extra.put("login_callback", loginInfo.getMeta().getMessage());
                                HTLogUtils.htLogEvent("sdk_loginfail", extra, null);
                                Utils.showToast(loginInfo.getMeta().getMessage());
                            }
                        } else {
                            LoginData data = loginInfo.getData();
                            if (data != null) {
                                // On success the login data is saved with the held action's tag (0
                                // without one) and the combined-user object turned into a map, and
                                // the dialog closes only when data is present.
                                LoginManager.saveLoginData(data, loginAction == null ? 0 : loginAction.getTag(), Utils.objectToMap(data.getCombUser()));
                                LoginDialog.this.dismiss();
                            }
                        }
                    }
                    // Reached on every success path, including a null body and a failed meta, so
                    // another submission becomes possible.
                    loginSubmitting = false;
                }
                
                @Override
                public void onFail(Exception e) {
                    // Network failures log the exception text under the app_mobile login type,
                    // then show a generic toast.
                    HashMap<String, Object> extra = new HashMap<>(4);
                    extra.put("login_type", "app_mobile");
                    extra.put("login_callback", e.toString());
                    HTLogUtils.htLogEvent("sdk_loginfail", extra, null);
                    
                    Utils.showToast("手机登录失败");
                    loginSubmitting = false;
                }
            });
        }
        
    }
    
    /**
     * Sends sdk_startlogin with the network login list from LoginConfig and the current viewName.
     * initViews calls it last, after the layout choice has set viewName.
     */
    public final void reportStartLogin() {
        HashMap<String, Object> extra = new HashMap<>(4);
        extra.put("start_callback", AppSDK.getInstance().getLoginConfig().getNetWorkLoginList());
        extra.put("view", viewName);
        HTLogUtils.htLogEvent("sdk_startlogin", extra, null);
    }
    
    // TapTap登录方式
    public final void loginByTapTap() {
        // Same gate as the other per-type handlers: an unchecked box only shows the agreement
        // prompt and the login does not continue.
        if (isAgreementUnchecked()) {
            showAgreementPrompt();
        } else {
            LoginManager.isLoggingIn = true;
            UserActionResponse.getInstance().replyActionToNative("native-req-action-tap-login-code", loginAction == null ? 0 : loginAction.getTag(), null);
        }
    }
    
    // 游客登录方式
    public final void loginByVisitor() {
        if (isAgreementUnchecked()) {
            showAgreementPrompt();
        } else {
            if (loginAction != null) {
                LoginManager.loginTourist(loginAction);
            }
            this.dismiss();
        }
    }
    
    // 抖音登录
    public final void loginByDouyin() {
        
        if (isAgreementUnchecked()) {
            showAgreementPrompt();
        } else {
            // A true "douyin_min" preference goes straight to the native code request; otherwise
            // the account-link notice is shown first and the request waits for its continue
            // button.
            if (Utils.getPreBoolean("douyin_min", false)) {
                LoginManager.isLoggingIn = true;
                UserActionResponse.getInstance().replyActionToNative("native-req-action-douyin-login-code", loginAction != null ? loginAction.getTag() : 0, null);
            } else {
                showAccountLinkDialog();
            }
        }
        
    }
    
    /**
     * Marks a login in progress, dispatches a show-dialog request for the app-mobile layout, then
     * closes this dialog. It applies no agreement check of its own.
     */
    public final void loginByMobileDialog() {
        LoginManager.isLoggingIn = true;
        dispatchMobileLogin();
        dismiss();
    }
    
    /**
     * The extras copy showOtherLogin and isHiddenClose from LoginConfig and always set
     * isFromOnekey to false. The held tag is carried over, or 0 when there is none.
     */
    public final void dispatchMobileLogin() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("dialogType", "app-mobile");
        extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        extra.put("isFromOnekey", false);
        Action action;
        if (loginAction != null) {
            action = new Action("user_login_show_dialog", loginAction.getTag(), extra);
        } else {
            action = new Action("user_login_show_dialog", 0, extra);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }
    
    /**
     * Identical to dispatchMobileLogin except that dialogType is app-one-key-mobile.
     */
    public final void dispatchOneKeyLogin() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("dialogType", "app-one-key-mobile");
        extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        extra.put("isFromOnekey", false);
        Action action;
        if (loginAction != null) {
            action = new Action("user_login_show_dialog", loginAction.getTag(), extra);
        } else {
            action = new Action("user_login_show_dialog", 0, extra);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }
    
    /**
     * Opens the privacy agreement URL from LoginConfig in the in-SDK WebBrowser activity.
     */
    public final void openPrivacyAgreement() {
        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        
    }
    
    /**
     * Opens the user agreement URL from LoginConfig in the same browser activity.
     */
    public final void openUserAgreement() {
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        
        
        Log.d(TAG, "userAgreement");
    }
    
    /**
     * Flips the Boolean kept in the checkbox's tag; a tag that is not a Boolean leaves the state
     * untouched.
     */
    public final void toggleAgreementCheck(View v) {
        Object tag = v.getTag();
        if (tag instanceof Boolean) {
            setAgreementChecked(!(Boolean) tag);
        }
    }
    
    /**
     * Drops calls that come less than 1000 ms after the last accepted one. For example, taps at 0,
     * 600 and 1200 ms send requests at 0 and 1200 only, because lastClickTime moves only on
     * accepted calls.
     */
    public final void replyNativeLogin(String action) {
        // 防止连续事件
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;
        
        // isLoggingIn is set before the request goes out; the native side receives the action name
        // with the held tag, or 0.
        LoginManager.isLoggingIn = true;
        if (loginAction != null) {
            UserActionResponse.getInstance().replyActionToNative(action, loginAction.getTag(), null);
        } else {
            UserActionResponse.getInstance().replyActionToNative(action, 0, null);
        }
    }
    
    /**
     * Agreeing here only checks the box; the login that triggered the prompt is not resumed.
     */
    public final void showAgreementPrompt() {
        AgreementDialog agreementDialog = new AgreementDialog(v -> {
            if (v.getId() == R.id.Agree) {
                setAgreementChecked(true);
            }
        });
        agreementDialog.show();
    }
    
    // 判断是否未勾选同意协议
    public boolean isAgreementUnchecked() {
        // A null checkView counts as unchecked. The cast relies on initViews having already stored
        // a Boolean tag on the view.
        return checkView == null || !(boolean) checkView.getTag();
    }
    
    /**
     * Does nothing when checkView is null. Otherwise the tag, the persisted PREF_PROTOCOL flag and
     * the checkbox image all change together, which keeps the three in step.
     */
    public void setAgreementChecked(boolean isChecked) {
        if (checkView != null) {
            checkView.setTag(isChecked);
            Log.d(TAG, "checkStatus=" + isChecked);
            if (isChecked) {
                Utils.putPreBoolean(PREF_PROTOCOL, true);
                checkView.setImageResource(R.drawable.btn_checked);
            } else {
                Utils.putPreBoolean(PREF_PROTOCOL, false);
                checkView.setImageResource(R.drawable.btn_uncheck);
            }
        }
    }
    
    /**
     * Acts on the String tag of the clicked login button; a null or empty tag, or an unknown
     * value, does nothing. The two phone tags call submitMobileLogin directly, so loginSubmitting
     * is not set on this path.
     */
    public final void startLoginByTag(View view) {
        String tag = (String) view.getTag();
        if (tag != null && tag.length() > 0) {
            switch (tag) {
                case "app-taptap":
                    replyNativeLogin("native-req-action-tap-login-code"); // 回调TapTap登录
                    break;
                case "app-we":
                    // The install flags come from the SDK config; when the app is missing, only a
                    // toast is shown and no request is sent.
                    if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                        replyNativeLogin("native-wx-getcode"); // 回调微信登录
                    } else {
                        Utils.showToast("未安装微信");
                    }
                    break;
                case "app-qq":
                    if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                        replyNativeLogin("native-req-action-qq-login-code"); // 回调QQ登录
                    } else {
                        Utils.showToast("未安装QQ");
                    }
                    break;
                case "app-mobile":
                case "app-one-key-mobile":
                    submitMobileLogin(); // 手机号登录
                    break;
                case "app-visitor":
                    LoginManager.loginTourist(loginAction);
                    this.dismiss();
                    Log.d(TAG, "visitorLogin");
                    break;
                case "app-xiaomi":
                    replyNativeLogin("native-xiaomi-getcode");
                    break;
                case "app-oppo":
                    replyNativeLogin("native-oppo-getcode");
                    break;
                case "app-vivo":
                    replyNativeLogin("native-vivo-getcode");
                    break;
            }
        }
    }
    // 点击登录方式
    public final void onLoginItemClick(View view) {
        // Tags come from setupOtherLoginIcons. Tags without a case here, such as app-xiaomi, do
        // nothing when tapped.
        String tag = (String) view.getTag();
        Log.d(TAG, "TagType=" + tag);
        switch (tag) {
            case "app-one-key-mobile":
                // One-key login is used only when the SDK reports one-key as initialised;
                // otherwise it falls back to the phone-number dialog.
                boolean oneKeyInited = AppSDK.getInstance().getSdkConfig().isOneKeyInited;
                
                if (oneKeyInited) {
                    loginByOneKey();
                } else {
                    loginByMobileDialog();
                }
                break;
            case "app-mobile":
                // 手机号登录
                loginByMobileDialog();
                break;
            case "app-we":
                // 微信登录
                loginByWeChat();
                break;
            case "app-qq":
                // QQ登录
                loginByQq();
                break;
            case "app-visitor":
                // 游客登录
                loginByVisitor();
                break;
            case "app-taptap":
                // TapTap登录
                loginByTapTap();
                break;
            case "app-douyin":
                // 抖音登录
                loginByDouyin();
                break;
        }
    }
    
    /**
     * The prompt appears only when the box is unchecked and oneKeyAgreementShown is false. Agree
     * checks the box and notAgree unchecks it, and either way the user must tap the icon again to
     * proceed.
     */
    public final void loginByOneKey() {
        if (isAgreementUnchecked() && !oneKeyAgreementShown) {
            // 显示协议弹窗
            AgreementDialog agreementDialog = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        // 设置协议已同意
                        setAgreementChecked(true);
                        
                    } else if (v.getId() == R.id.notAgree) {
                        setAgreementChecked(false);
                    }
                }
            });
            agreementDialog.show();
        } else {
            // The hand-off mirrors loginByMobileDialog, but it dispatches the one-key dialog type.
            LoginManager.isLoggingIn = true;
            dispatchOneKeyLogin();
            dismiss();
        }
        
    }
    
    public final void loginByWeChat() {
        if (isAgreementUnchecked()) {
            showAgreementPrompt();
        } else {
            // Without the app installed it shows a toast and stops; only an installed app leads to
            // the native wx code request carrying the held tag.
            if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                Utils.showToast("未安装微信");
                return;
            }
            if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                LoginManager.isLoggingIn = true;
                if (loginAction != null) {
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", loginAction.getTag(), null);
                } else {
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", 0, null);
                }
            } else if (loginAction != null) {
                UserActionResponse.getInstance().replyActionError(loginAction.action, loginAction.getTag(), 10011, StrUtils.getString(10011));
            } else {
                UserActionResponse.getInstance().replyActionError("user_login_show_dialog", 0, 10011, StrUtils.getString(10011));
            }
        }
        
    }
    
    // QQ登录
    public final void loginByQq() {
        if (isAgreementUnchecked()) {
            showAgreementPrompt();
        } else {
            // If the app is not installed, an error 10032 is replied under the held action's name
            // and tag, or under user_login_show_dialog with tag 0 when none is held.
            if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                LoginManager.isLoggingIn = true;
                
                if (loginAction != null) {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", loginAction.getTag(), null);
                } else {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", 0, null);
                }
            } else if (loginAction != null) {
                UserActionResponse.getInstance().replyActionError(loginAction.action, loginAction.getTag(), 10032, StrUtils.getString(10032));
            } else {
                UserActionResponse.getInstance().replyActionError("user_login_show_dialog", 0, 10032, StrUtils.getString(10032));
            }
        }
        
    }
    
    public final void sendSmsCode() {
        // 如果已经在倒计时中，则不允许重新发送验证码
        if (countDown > 0) {
            return;
        }
        // countDown is set before the phone is validated, so repeated taps while the request is
        // pending return early. Bad input resets it to 0 below.
        countDown = AppSDK.getInstance().getLoginConfig().getCountDownSMS(); // 设置倒计时时间
        // Focus moves to the code field even when the phone check that follows fails.
        smsCodeEdit.setFocusable(true);
        smsCodeEdit.requestFocus();
        // 获取手机号
        String phoneNumber = phoneNumEdit.getText().toString();
        // 验证手机号
        if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            countDown = 0;
            Utils.showToast("请输入正确的手机号码");
            return;
        }
        
        HashMap<String, Object> data = new HashMap<>();
        data.put("accountNum", phoneNumber);
        data.put("verifyCodeTp", "login");
        LoginManager.requestVerifyCode(data, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                // An error from the server resets the countdown without starting the ticker, so
                // the button can be used again.
                if (result.getMeta().getErrCode() != 0) {
                    Utils.showToast(result.getMeta().getMessage());
                    countDown = 0;
                } else {
                    // This value is replaced a few lines down, where the final countdown is
                    // chosen.
                    countDown = result.getData() == null ? 0 : result.getData().waitSecond;
                    if (result.getData() != null && result.getData().sendSuccess) {
                        Utils.showToast("验证码发送成功");
                    } else {
                        Utils.showToast(result.getData() == null ? result.getMeta().getMessage() : result.getData().msg);
                    }
                    // A waitSecond of 0 or more is used as given, and anything lower falls back to
                    // the configured length. For example, -1 gives the config value, while 0 makes
                    // the first tick restore the button at once.
                    if (result.getData() != null && result.getData().waitSecond > -1) {
                        countDown = result.getData().waitSecond;
                    } else {
                        countDown = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                    }
                    // post runs the first tick without delay, so the seconds appear right after
                    // the reply.
                    countdownHandler.post(countdownRunnable);
                    
                    // 更改文字颜色
                    sendSmsCodeView.setTextColor(Color.parseColor("#A2A2A2")); // 设置灰色
                }
                
            }
            
            @Override
            public void onFail(Exception e) {
                // The countdown is reset on network failure without starting the ticker, so a
                // retry is possible.
                countDown = 0;
                Utils.showToast("验证码发送失败");
                
            }
        });
    }
    
    public final void initViews() {
        
        // Both resets matter when initViews runs again: a stale countdown would block sending, and
        // icons left in the list would shift every index in setupOtherLoginIcons.
        countDown = 0;
        loginIcons.clear();
        //初始化返回键
        backButton = (ImageView) findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        backButton.setVisibility(View.INVISIBLE);
        //设置关闭按钮
        closeButton = (ImageView) findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        closeButton.setOnClickListener(dialogClickListener);
        
        // LoginConfig can hide the close button, leaving the user no way to leave the dialog
        // without logging in.
        boolean dialogHiddenClose = AppSDK.getInstance().getLoginConfig().isDialogHiddenClose();
        if (dialogHiddenClose) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        //内容布局
        contentLayout = (FrameLayout) findViewById(R.id.frameLayout);
        
        // 是否隐藏第三方登录视图
        otherLoginLayout = findViewById(R.id.otherLogin);
        
        //其它登录文字
        otherLoginText = findViewById(R.id.otherText);
        // All four icons are wired and hidden first; setupOtherLoginIcons then reveals only the
        // slots that the configured order fills.
        if (AppSDK.getInstance().getLoginConfig().isShowOtherLoginView()) {
            otherLoginLayout.setVisibility(View.VISIBLE);
            item1Icon = (ImageView) findViewById(com.lanbero.gamesdk.common.R.id.item1);
            item1Icon.setOnClickListener(dialogClickListener);
            item1Icon.setVisibility(View.GONE);
            
            item2Icon = (ImageView) findViewById(com.lanbero.gamesdk.common.R.id.item2);
            item2Icon.setOnClickListener(dialogClickListener);
            item2Icon.setVisibility(View.GONE);
            
            item3Icon = (ImageView) findViewById(com.lanbero.gamesdk.common.R.id.item3);
            item3Icon.setOnClickListener(dialogClickListener);
            item3Icon.setVisibility(View.GONE);
            
            item4Icon = (ImageView) findViewById(com.lanbero.gamesdk.common.R.id.item4);
            item4Icon.setOnClickListener(dialogClickListener);
            item4Icon.setVisibility(View.GONE);
            //设置三方登录按钮
            loginIcons.add(item1Icon);
            loginIcons.add(item2Icon);
            loginIcons.add(item3Icon);
            loginIcons.add(item4Icon);
            // 其它登录方式
            setupOtherLoginIcons(loginType);
        } else {
            otherLoginLayout.setVisibility(View.GONE);
            otherLoginText.setVisibility(View.GONE);
        }
        //协议状态布局
        agreementLayout = (ConstraintLayout) findViewById(com.lanbero.gamesdk.common.R.id.agreement_layout);
        checkView = (ImageView) findViewById(com.lanbero.gamesdk.common.R.id.checkView);
        // 设置同意协议默认状态
        checkView.setTag(false);
        setAgreementChecked(false);
        
        // 设置勾选框点击事件
        checkView.setOnClickListener(dialogClickListener);
        //用户协议
        userAgreementView = (TextView) findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        userAgreementView.setText("《用户协议》");
        userAgreementView.setOnClickListener(dialogClickListener);
        //隐私条款
        privacyAgreementView = (TextView) findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        privacyAgreementView.setText("《隐私条款》");
        privacyAgreementView.setOnClickListener(dialogClickListener);
        // 备案显示
        LinearLayout beianView = (LinearLayout) findViewById(com.lanbero.gamesdk.common.R.id.ll_beian);
        TextView beianTextView = (TextView) findViewById(com.lanbero.gamesdk.common.R.id.beian);
        // The record row is shown only when both the URL and the number are non-empty, though the
        // click listener is attached either way.
        if (!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().icpRegisterUrl) && !TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().icpRegisterNum)) {
            beianView.setVisibility(View.VISIBLE);
            beianTextView.setText(AppSDK.getInstance().getAppSDKConfig().icpRegisterNum);
        } else {
            beianView.setVisibility(View.GONE);
        }
        beianTextView.setOnClickListener(dialogClickListener);
        // 设置默认视图
        if (loginType.equals("app-one-key-mobile")) {
            showMobileLogin("app-one-key-mobile"); // 一键登录
        } else if (loginType.equals("app-mobile")) {
            
            // Setting showBack here makes showMobileLogin show the back button; the one-key branch
            // keeps whatever value the config already holds.
            AppSDK.getInstance().getLoginConfig().setShowBack(true);
            showMobileLogin("app-mobile");// 手机登录
            
        } else if (loginType.equals("app-we")) {
            
            inflateLoginLayout(R.layout.wechat_layout, "app-we"); // 微信登录
            
        } else if (loginType.equals("app-qq")) {
            
            inflateLoginLayout(R.layout.qq_layout, "app-qq"); // qq登录
            
        } else if (loginType.equals("app-visitor")) {
            
            inflateLoginLayout(R.layout.vistor_layout, "app-visitor"); // 游客登录
            
        } else if (loginType.equals("app-oppo")
                || loginType.equals("app-vivo")
                || loginType.equals("app-xiaomi")) {
            
            inflateLoginLayout(R.layout.other_button__layout, loginType); // vivo、xiaomi、oppo
            
        } else if (loginType.equals("app-taptap")) {
            inflateLoginLayout(R.layout.taptap_layout, loginType); // Taptap登录
            
        }

        // Attaching must come after the layout choice above, and reportStartLogin after that,
        // since it reads the viewName set there.
        addContentView();
        reportStartLogin();
    }
    
    /**
     * Inflates the phone layout, binds its fields and watchers, and stores the given tag on the
     * login button for startLoginByTag. The back button shows only when LoginConfig says so.
     */
    public final void showMobileLogin(String tag) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        currentView = inflater.inflate(com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);
        viewName = "mobile";
        if (AppSDK.getInstance().getLoginConfig().isShowBack()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        backButton.setOnClickListener(phoneViewClickListener);
        
        phoneNumEdit = currentView.findViewById(R.id.phoneNumEdit);
        phoneLength = 0;
        smsCodeEdit = currentView.findViewById(R.id.smsCode);
        clearButton = currentView.findViewById(R.id.clearText);
        clearButton.setVisibility(View.GONE);
        sendSmsCodeView = currentView.findViewById(R.id.sendSmsCode);
        loginButton = currentView.findViewById(R.id.loginBtn);
        loginButton.setTag(tag);
        clearButton.setOnClickListener(phoneViewClickListener);
        sendSmsCodeView.setOnClickListener(phoneViewClickListener);
        
        sendSmsCodeView.setText("获取");
        sendSmsCodeView.setTextColor(Color.parseColor("#A2A2A2"));
        // The send button starts disabled; the phone watcher enables it once exactly 11 characters
        // are entered and no countdown is running.
        sendSmsCodeView.setEnabled(false);
        loginButton.setOnClickListener(loginClickListener);
        
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本发生变化之前执行的操作
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本发生变化时执行的操作
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Any code length other than six cancels a pending loginRunnable on smsHandler.
                if (smsCodeEdit.getText().length() != 6) {
                    // 验证码不足6位，取消待执行的登录
                    smsHandler.removeCallbacks(loginRunnable);
                }
            }
        });
        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本变化之前执行的操作
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本变化时执行的操作
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // 文本变化之后执行的操作
                phoneLength = phoneNumEdit.getText().length();
                Log.d(TAG, "TextLength=" + phoneLength);
                if (phoneLength == 11 && countDown == 0) {
                    sendSmsCodeView.setEnabled(true);
                    sendSmsCodeView.setText("获取");
                    sendSmsCodeView.setTextColor(Color.parseColor("#1996FF")); // 设置蓝色
                    
                    
                } else {
                    sendSmsCodeView.setEnabled(false);
                    sendSmsCodeView.setTextColor(Color.parseColor("#CCCCCC")); // 设置灰色
                    
                }
                // The clear button shows whenever the field has text and hides when it is empty.
                if (phoneLength == 0) {
                    
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    
                }
            }
        });
        
    }
    
    /**
     * Adds the built view filling the content FrameLayout; nothing happens when no layout was
     * chosen.
     */
    public final void addContentView() {
        if (currentView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            currentView.setLayoutParams(layoutParams);
            contentLayout.addView(currentView);
        }
    }
    
    /**
     * The given layout must contain a view with id loginBtn. Its tag is set to the loginType
     * argument, which shadows the field, and it shares loginClickListener with the phone layout.
     */
    public final void inflateLoginLayout(int layoutResId, String loginType) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        viewName = "main";
        currentView = inflater.inflate(layoutResId, null);
        loginBtnLayout = currentView.findViewById(R.id.loginBtn);
        loginBtnLayout.setTag(loginType);
        loginBtnLayout.setOnClickListener(loginClickListener);
        
    }
    
    /**
     * Position i in the configured login order fills icon slot i, and the loop stops at the fifth
     * entry. The entry equal to the current loginType leaves its slot hidden instead of shifting
     * the rest. For example, [app-mobile, app-we, app-qq] with loginType app-mobile hides slot 1,
     * shows app-we in slot 2, shows app-qq in slot 3 only if installed, and hides slot 4.
     */
    public final void setupOtherLoginIcons(String loginType) {
        String tag;
        LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
        if (loginConfig != null) {
            ArrayList<String> loginConfigs = loginConfig.getLoginOrderConfig();
            // With a single configured type there are no alternates to show, so the "other login"
            // caption is hidden.
            if (loginConfigs.size() == 1) {
                otherLoginText.setVisibility(View.GONE);
            }
            for (int i = 0; i < loginConfigs.size(); i++) {
                tag = loginConfigs.get(i);
                if (i > 3) {
                    return;
                } else {
                    if (!tag.equals(loginType)) {
                        ImageView loginIcon = loginIcons.get(i);
                        loginIcon.setVisibility(View.VISIBLE);
                        loginIcon.setTag(tag);
                        switch (tag) {
                            case "app-taptap":
                                loginIcon.setImageResource(com.lanbero.gamesdk.common.R.drawable.taptap);
                                loginIcon.setVisibility(View.VISIBLE);
                                break;
                            case "app-we":
                                loginIcon.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                                loginIcon.setVisibility(View.VISIBLE);
                                break;
                            case "app-qq":
                                
                                // 添加 QQ ico
                                loginIcon.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                                if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                                    loginIcon.setVisibility(View.VISIBLE);
                                } else {
                                    loginIcon.setVisibility(View.GONE);
                                }
                                break;
                            case "app-visitor":
                                loginIcon.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                                break;
                            case "app-one-key-mobile":
                                // The one-key icon is hidden when the held action's dialogType is
                                // app-mobile; otherwise, and whenever no action or dialogType is
                                // present, it shows the phone image.
                                String dialogType = loginAction == null ? null : SafeMap.transformTo(loginAction.extra, "dialogType", null);
                                if (dialogType != null) {
                                    Log.d(TAG, "dialogType = " + dialogType);
                                    if (dialogType.equals("app-mobile")) {
                                        loginIcon.setVisibility(View.GONE);
                                    } else {
                                        loginIcon.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                                    }
                                } else {
                                    loginIcon.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                                }
                                break;
                            case "app-douyin":
                                loginIcon.setImageResource(com.lanbero.gamesdk.common.R.drawable.douyin_log);
                                loginIcon.setVisibility(View.VISIBLE);
                                break;
                            // An unrecognised tag keeps its slot visible and tagged but gets no
                            // image here; tapping it reaches onLoginItemClick, which has no case
                            // for it.
                            default:
                                break;
                        }
                        loginIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
            }
            
        }
        
    }
}
