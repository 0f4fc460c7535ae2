package com.lanbero.gamesdk.common.config;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The login dialog's settings: the configured login methods and agreement links (from
 * AppSDKConfig), and the display flags that persist between dialogs.
 */
public class LoginConfig {
    /**
     * The login types LoginDialog has a form for.
     */
    private static final List<String> DIALOG_TYPES = Arrays.asList("app-one-key-mobile", "app-mobile", "app-we",
            "app-qq", "app-visitor", "app-oppo", "app-vivo", "app-xiaomi", "app-taptap");

    private boolean dialogHiddenClose;
    private boolean showOtherLoginView = true;
    private boolean showBack;

    /**
     * The dialog form for a requested type: the type itself when the dialog has a form for it,
     * else the first configured login method.
     */
    public static String getLoginTypeFromConfig(String type) {
        if (!TextUtils.isEmpty(type) && DIALOG_TYPES.contains(type)) {
            return type;
        }
        ArrayList<String> order = AppSDK.getInstance().getLoginConfig().getLoginOrderConfig();
        return order.isEmpty() ? "app-mobile" : order.get(0);
    }

    public ArrayList<String> getLoginOrderConfig() {
        ArrayList<String> order = AppSDK.getInstance().getAppSDKConfig().LoginOrder;
        return order != null ? order : new ArrayList<>();
    }

    public ArrayList<String> getNetWorkLoginList() {
        return getLoginOrderConfig();
    }

    public int getCountDownSMS() {
        return AppSDK.getInstance().getAppSDKConfig().CountDownSMS;
    }

    public String getPrivacyAgreementUrl() {
        return AppSDK.getInstance().getAppSDKConfig().PrivacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return AppSDK.getInstance().getAppSDKConfig().UserAgreementUrl;
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }
}
