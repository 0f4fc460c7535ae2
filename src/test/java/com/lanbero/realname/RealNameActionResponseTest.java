/*
 * Exercises real-name verification and anti-addiction. Each test begins after a visitor login,
 * opens RealNameAuthDialog through actions, fills its name and ID fields and submits, then reads
 * the answers, toasts and anti_addiction-server requests. Stored verification is read back through
 * get_real_name_info. Tests set AppSDKConfig fields (AddictionAge, GameID, isExitGame, LoginOrder)
 * to reach other branches, and follow the heartbeat by counting ping posts.
 */
package com.lanbero.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanbero.example.GameTest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RealNameActionResponseTest extends GameTest {
    /** A valid 18-digit ID of someone born on 1990-01-01. */
    static final String ADULT_ID = "110101199001011237";

    /**
     * This login also fetches the anti-addiction config and sends one ping, which
     * loginFetchesTheConfigAndStartsTheHeartbeat counts.
     */
    @Before
    public void setUp() throws Exception {
        game.send("user-visitorlogin", 1, null, false);
    }

    /**
     * Opens the auth dialog with tag 2, types both fields, submits and settles. It returns the
     * dialog so a test can correct a field and submit again.
     */
    private Dialog submit(String name, String id) {
        game.send("real_name_show_auth", 2, new HashMap<>(), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RealNameAuthDialog);
        ((EditText) dialog.findViewById(R.id.inputName)).setText(name);
        ((EditText) dialog.findViewById(R.id.inputId)).setText(id);
        dialog.findViewById(R.id.submit).performClick();
        game.settle();
        return dialog;
    }

    @Test
    public void validSubmitStoresTheStateAndAnswersTheUser() {
        // A valid submit answers with errCode 0 and the visitor's userId, then closes the dialog.
        // The birthday "19900101" is characters 7 to 14 of ADULT_ID (110101 19900101 1237).
        Dialog dialog = submit("张三", ADULT_ID);
        Action answer = game.last("real_name_show_auth");
        assertEquals(0, answer.meta.errCode);
        assertEquals(game.last("user-visitorlogin").extra.get("userId"), answer.extra.get("userId"));
        assertFalse(dialog.isShowing());
        game.send("get_real_name_info", 3, null, false);
        Map<String, Object> info = game.last("get_real_name_info").extra;
        assertEquals(true, info.get("realName"));
        assertEquals("19900101", info.get("birthday"));
    }

    @Test
    public void badIdOrYoungAgeIsRefused() {
        // This ID differs from ADULT_ID only in its final check character, so it is refused with a
        // toast. With AddictionAge raised to 60, the 1990-born adult is refused by a different
        // toast. Neither submit answers the request or posts to real_name.
        Dialog dialog = submit("张三", "110101199001011238");
        assertEquals("身份证号码无效,请检查是否正确输入", ShadowToast.getTextOfLatestToast());
        AppSDK.getInstance().getAppSDKConfig().AddictionAge = 60;
        ((EditText) dialog.findViewById(R.id.inputId)).setText(ADULT_ID);
        dialog.findViewById(R.id.submit).performClick();
        game.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲爱的玩家您好"));
        assertNull(game.last("real_name_show_auth"));
        assertEquals(0, game.server.received("/anti_addiction-server/api/v1/comb/real_name").size());
    }

    @Test
    public void aGameThatRequiresRealNameHoldsTheLoginUntilAValidSubmit() {
        // GameID "1002" makes a login wait on an auth dialog with its close button hidden. Until a
        // valid submit, the last visitor-login answer is still tag 1. After the submit it is tag
        // 4. A later logout and login is answered at once with tag 6 and opens no new dialog.
        game.send("user-logout", 3, null, false);
        AppSDK.getInstance().getAppSDKConfig().GameID = "1002";
        game.send("user-visitorlogin", 4, null, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RealNameAuthDialog);
        assertFalse(dialog.findViewById(R.id.closeBtn).isShown());
        assertEquals(1, game.last("user-visitorlogin").tag);
        game.type("inputName", "张三");
        game.type("inputId", ADULT_ID);
        game.click("submit");
        assertEquals(4, game.last("user-visitorlogin").tag);
        assertEquals(0, game.last("user-visitorlogin").meta.errCode);

        game.send("user-logout", 5, null, false);
        game.send("user-visitorlogin", 6, null, false);
        assertEquals(6, game.last("user-visitorlogin").tag);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void realNameInfoWithoutALogin() {
        // After logout, realName is false, and the auth dialog still opens. The touch sequence has
        // no assertion: it passes as long as dispatching DOWN at 0 ms, UP at 50 ms and DOWN at 150
        // ms does not throw.
        game.send("user-logout", 3, null, false);
        game.send("get_real_name_info", 4, null, false);
        assertEquals(false, game.last("get_real_name_info").extra.get("realName"));
        game.send("real_name_show_auth", 5, new HashMap<>(), false);
        RealNameAuthDialog dialog = (RealNameAuthDialog) ShadowDialog.getLatestDialog();
        for (int[] touch : new int[][]{{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}}) {
            dialog.totalLayout.dispatchTouchEvent(MotionEvent.obtain(0, touch[0], touch[1], 10, 10, 0));
        }
    }

    @Test
    public void loginFetchesTheConfigAndStartsTheHeartbeat() {
        // native-start-heart-beat adds one ping, for 2. After logout, two minutes of main-looper
        // time add none, so the count stays at 2.
        assertEquals(1, game.server.received("/anti_addiction-server/api/v1/comb/config").size());
        assertEquals(1, game.server.received("/anti_addiction-server/api/v1/comb/ping").size());
        game.send("native-start-heart-beat", 0, null, true);
        assertEquals(2, game.server.received("/anti_addiction-server/api/v1/comb/ping").size());
        game.send("user-logout", 3, null, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        game.settle();
        assertEquals(2, game.server.received("/anti_addiction-server/api/v1/comb/ping").size());
    }

    @Test
    public void aMinorsHeartbeatAlertOpensTheAntiAddictionDialog() {
        // This ID gives a 2012 birth year, and its submit leads to an AntiAddictionDialog.
        // game_addiction_quit clears isExitGame. Clicking exitGame answers the quit request with
        // 10071. A later heartbeat and logout show no new dialog.
        submit("李四", "110101201201011231");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AntiAddictionDialog);
        AppSDK.getInstance().getAppSDKConfig().isExitGame = true;
        game.send("game_addiction_quit", 5, null, false);
        assertFalse(AppSDK.getInstance().getAppSDKConfig().isExitGame);
        dialog.findViewById(R.id.exitGame).performClick();
        assertEquals(10071, game.last("game_addiction_quit").meta.errCode);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-start-heart-beat", 0));
        game.send("user-logout", 6, null, false);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nativeRequestsOpenTheDialogs() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("isHiddenClose", true);
        // isHiddenClose hides the auth dialog's close button. The alert is built with Gson from
        // JSON. Clicking its okBtn opens an auth dialog and answers show-pay-dialog with 10091.
        game.send("native-show-real-name-auth", 6, extra, true);
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth instanceof RealNameAuthDialog);
        assertFalse(auth.findViewById(R.id.closeBtn).isShown());

        AlertInfo alert = new com.google.gson.Gson().fromJson("{\"buttonTp\":0,\"msg\":\"m\",\"title\":\"t\",\"from\":1}", AlertInfo.class);
        Map<String, Object> alertExtra = new HashMap<>();
        alertExtra.put("alertInfo", alert);
        game.send("native-shwo-anti-addiction-dialog", 7, alertExtra, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AntiAddictionDialog);
        dialog.findViewById(R.id.okBtn).performClick();
        game.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog);
        assertEquals(10091, game.last("show-pay-dialog").meta.errCode);
    }

    @Test
    public void storeChannelLoginUploadsTheAge() {
        // With "app-oppo" as the login order, a native login carrying age 20 uploads the age once
        // and answers a visitor login. A native login without an age adds no answer and shows a
        // toast.
        AppSDK.getInstance().getAppSDKConfig().LoginOrder = new java.util.ArrayList<>(java.util.List.of("app-oppo"));
        Map<String, Object> extra = new HashMap<>();
        extra.put("age", 20);
        game.send("native-user-login", 8, extra, true);
        assertEquals(1, game.server.received("/anti_addiction-server/api/v1/comb/upload/age").size());
        assertNotNull(game.last("user-visitorlogin"));
        int answers = game.received.size();
        game.send("native-user-login", 9, new HashMap<>(), true);
        assertEquals(answers, game.received.size());
        assertEquals("获取实名信息失败,请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
