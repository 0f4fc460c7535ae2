/*
 * Exercises the user module's logins against the fake platform server. These cover visitor, token,
 * SMS code, dialog-driven and provider logins whose codes come back through native reply actions.
 * Each test starts a fresh Game after clearing LoginManager's static state and closes it
 * afterwards. Assertions read the latest answer for an action name, and some also read the login
 * posts, dialogs and toasts.
 */
package com.lanbero.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.alipay.login.LoginManager;
import com.lanbero.example.Game;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.user.dialog.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserActionResponseTest {
    /**
     * PlatformServer.smsCode(PHONE) gives the code the fake server accepts for this number.
     */
    static final String PHONE = "13800000000";
    Game game;

    @Before
    public void setUp() throws Exception {
        // LoginManager keeps static state that outlives a Game, so it is cleared before each
        // start.
        LoginManager.isLoggingIn = false;
        LoginManager.resultAction = null;
        game = Game.start();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /**
     * Builds a map from alternating key/value arguments. Keys must be Strings, and an odd argument
     * count throws on the last key.
     */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Returns the newest answer with this name. When there is none, it fails with the name as the
     * message.
     */
    private Action answer(String name) {
        Action action = game.last(name);
        assertNotNull(name, action);
        return action;
    }

    @Test
    public void visitorLoginIsStoredUntilLogout() {
        // getuserinfo returns the visitor's userId. After logout it answers with 10048.
        game.send("user-visitorlogin", 1, null, false);
        Action login = answer("user-visitorlogin");
        assertEquals(0, login.meta.errCode);
        game.send("user-getuserinfo", 2, null, false);
        assertEquals(login.extra.get("userId"), answer("user-getuserinfo").extra.get("userId"));
        game.send("user-logout", 3, null, false);
        game.send("user-getuserinfo", 4, null, false);
        assertEquals(10048, answer("user-getuserinfo").meta.errCode);
    }

    @Test
    public void tokenLoginNeedsAStoredLogin() {
        // Without a stored login the token login answers 10018. After a visitor login it answers
        // with its own tag 3 and the visitor's userId.
        game.send("user-tokenlogin", 1, null, false);
        assertEquals(10018, answer("user-tokenlogin").meta.errCode);
        game.send("user-visitorlogin", 2, null, false);
        game.send("user-tokenlogin", 3, null, false);
        Action token = answer("user-tokenlogin");
        assertEquals(3, token.tag);
        assertEquals(0, token.meta.errCode);
        assertEquals(answer("user-visitorlogin").extra.get("userId"), token.extra.get("userId"));
    }

    @Test
    public void phoneLoginChecksTheSentCode() {
        // The code "000000" is refused with 1001 and the server's message. The code from
        // PlatformServer.smsCode logs in with 0.
        game.send("send_verify_code", 1, map("accountNum", PHONE), false);
        assertEquals(0, answer("send_verify_code").meta.errCode);
        game.send("user-codelogin", 2, map("tp", "app-mobile", "mobile", PHONE, "smsCode", "000000"), false);
        assertEquals(1001, answer("user-codelogin").meta.errCode);
        assertEquals("验证码错误", answer("user-codelogin").meta.errMsg);
        game.send("user-mobile-login", 3, map("mobile", PHONE, "smsCode", PlatformServer.smsCode(PHONE)), false);
        assertEquals(0, answer("user-mobile-login").meta.errCode);
    }

    @Test
    public void sendingACodeToABadNumberFails() {
        // A two-digit number is refused with 10019.
        game.send("send_verify_code", 1, map("accountNum", "12"), false);
        assertEquals(10019, answer("send_verify_code").meta.errCode);
    }

    @Test
    public void dialogVisitorLoginAsksForTheAgreementFirst() {
        // The first login click opens an AgreementDialog instead of logging in. Agreeing alone
        // posts no login. The second click logs in, answered as user-visitorlogin with the dialog
        // request's tag 5.
        game.send("user_login_show_dialog", 5, map("dialogType", "app-visitor"), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        dialog.findViewById(R.id.loginBtn).performClick();
        game.settle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog);
        agreement.findViewById(R.id.Agree).performClick();
        assertEquals(0, game.server.received("/comb-login-server/api/v1/login").size());
        dialog.findViewById(R.id.loginBtn).performClick();
        game.settle();
        Action login = answer("user-visitorlogin");
        assertEquals(5, login.tag);
        assertEquals(0, login.meta.errCode);
    }

    @Test
    public void dialogPhoneFormLogsIn() {
        // The phone dialog is completed in order: number, send code, settle, enter code, tick
        // checkView, log in. The answer comes as user_login_show_dialog with 0, and the dialog
        // closes.
        game.send("user-mobile-login-dialog-show", 6, map(), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phoneNumEdit)).setText(PHONE);
        dialog.findViewById(R.id.sendSmsCode).performClick();
        game.settle();
        ((EditText) dialog.findViewById(R.id.smsCode)).setText(PlatformServer.smsCode(PHONE));
        dialog.findViewById(com.lanbero.gamesdk.common.R.id.checkView).performClick();
        dialog.findViewById(R.id.loginBtn).performClick();
        game.settle();
        assertEquals(0, answer("user_login_show_dialog").meta.errCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneDialogWithoutExtraTakesACodeReplyWithoutDataAndGoesBack() {
        // With "app-mobile" first in LoginOrder and a null extra, a code reply without data still
        // shows the toast "success". Going back closes the phone dialog and leaves a LoginDialog
        // showing.
        com.lanbero.gamesdk.common.AppSDK.getInstance().getAppSDKConfig().LoginOrder =
                new java.util.ArrayList<>(java.util.List.of("app-mobile", "app-visitor", "app-one-key-mobile"));
        game.send("user-mobile-login-dialog-show", 17, null, false);
        Dialog phone = ShadowDialog.getLatestDialog();
        game.server.route("/ucenter-app-server/api/v1/login/verify/code", r -> null);
        ((EditText) phone.findViewById(R.id.phoneNumEdit)).setText(PHONE);
        phone.findViewById(R.id.sendSmsCode).performClick();
        game.settle();
        assertEquals("success", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        phone.findViewById(com.lanbero.gamesdk.common.R.id.backImg).performClick();
        game.settle();
        assertFalse(phone.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingTheDialogAnswersCancel() {
        // Closing the login dialog answers it with 10017.
        game.send("user_login_show_dialog", 7, map("dialogType", "app-visitor"), false);
        ShadowDialog.getLatestDialog().findViewById(com.lanbero.gamesdk.common.R.id.closeImg).performClick();
        assertEquals(10017, answer("user_login_show_dialog").meta.errCode);
    }

    @Test
    public void providerLoginsGoNativeAndTheirRepliesLogIn() {
        // Each provider request is forwarded as a native action, and its reply answers the
        // original request. The directly dispatched WeChat reply with tag 15 is answered with tag
        // 15 after settle.
        game.send("wx-getcode", 8, null, false);
        assertNotNull(game.last("native-wx-getcode"));
        game.send("native-reply-wx-getcode", 8, map("code", "wx-code-1"), true);
        assertEquals(0, answer("wx-getcode").meta.errCode);
        Action wxOk = new Action("native-reply-wx-getcode", 15, map("code", "wx-code-2"));
        wxOk.meta = new Action.ActionMeta(0, "ok");
        com.lanbero.gamesdk.common.action.ActionCenter.getInstance().dispatchActionToNatvieResponses(wxOk);
        game.settle();
        assertEquals(15, answer("wx-getcode").tag);

        game.send("oppo-getcode", 9, null, false);
        assertNotNull(game.last("native-oppo-getcode"));
        // A failed OPPO reply passes its code -3 through.
        Action failed = new Action("native-reply-oppo-getcode", 9, null);
        failed.meta = new Action.ActionMeta(-3, "cancelled");
        com.lanbero.gamesdk.common.action.ActionCenter.getInstance().dispatchActionToNatvieResponses(failed);
        assertEquals(-3, answer("oppo-getcode").meta.errCode);

        game.send("start_onekey_auth", 11, null, false);
        assertNotNull(game.last("native-start-onekey-auth"));
        game.send("native-reply-start-onekey-auth", 11, map("tp", "app-one-key-mobile", "token", "carrier-token"), true);
        assertEquals(0, answer("start_onekey_auth").meta.errCode);

        game.send("user-facebook-login", 10, null, false);
        assertNotNull(game.last("native-user-facebook-login-req"));
        game.send("native-user-facebook-login-reply", 10, map("userId", "fb-1"), true);
        assertEquals("fb-1", answer("user-facebook-login").extra.get("userId"));

        game.send("google-getcode", 16, null, false);
        assertNotNull(game.last("native-google-getcode"));
        game.send("native-reply-google-getcode", 16, map("code", "google-code-1"), true);
        assertEquals(16, answer("google-getcode").tag);
        assertEquals(0, answer("google-getcode").meta.errCode);
    }

    @Test
    public void wechatProfileSync() {
        // The sync request asks for the WeChat code with noLogin "1". Its reply yields the
        // userName "微信用户c1", which is built from the code "c1".
        game.send("sdk-sync-wx-userinfo", 11, null, false);
        assertEquals("1", game.last("native-wx-getcode").extra.get("noLogin"));
        game.send("native-reply-wx-getcode", 11, map("code", "c1", "noLogin", "1"), true);
        assertEquals("微信用户c1", answer("sdk-sync-wx-userinfo").extra.get("userName"));
    }

    @Test
    public void nativeVisitorLoginAnswersAsVisitorLogin() {
        // A native visitor login is answered as user-visitorlogin with its tag 13 and errCode 0.
        game.send("native-user-visitorlogin", 13, null, true);
        assertEquals(13, answer("user-visitorlogin").tag);
        assertEquals(0, answer("user-visitorlogin").meta.errCode);
    }

    @Test
    public void whileTheDialogShowsAProviderFailureIsOnlyAToast() {
        // While the login dialog is flagged as showing, a QQ failure only toasts its errMsg and
        // sends no qq_login answer.
        game.send("native-set-login-dialog-show", 0, map("dialogShow", true), true);
        Action failed = new Action("native-reply-action-qq-login-code", 14);
        failed.meta = new Action.ActionMeta(-5, "qq failed");
        com.lanbero.gamesdk.common.action.ActionCenter.getInstance().dispatchActionToNatvieResponses(failed);
        game.settle();
        assertEquals("qq failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, game.last("qq_login"));
    }

    @Test
    public void oldUdidLoginLogsInAsVisitor() {
        // An old udid login answers 0.
        game.send("old_sdk_udid_login", 12, map("udid", "old-udid"), false);
        assertEquals(0, answer("old_sdk_udid_login").meta.errCode);
    }
}
