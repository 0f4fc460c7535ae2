/*
 * Drives the pay module through the game harness. Pay requests are sent as actions, the PayDialog
 * is taken from Robolectric's latest dialog and clicked, and assertions read the answers the game
 * received, the native requests it issued and the orders posted to the fake server. Dialog tests
 * share openDialog and choose, which log in as a visitor before asking for the dialog. Most
 * answers are checked for the tag of the request that started the payment, even when a native
 * reply completes it.
 */
package com.lanbero.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.pay.PayDialog;
import com.lanbero.example.GameTest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayActionResponseTest extends GameTest {

    /**
     * Builds a pay request's extra. The dialog shows money 600 as "6.00元", so the amount is
     * displayed divided by 100.
     */
    static Map<String, Object> order(String orderId, double money) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("orderId", orderId);
        extra.put("money", money);
        return extra;
    }

    /**
     * Logs in as a visitor first, because a request made before any login is answered with 10048
     * (see requestsAreChecked). The order id "g-" + tag keeps each dialog's order distinct.
     */
    private Dialog openDialog(int tag) {
        game.send("user-visitorlogin", 1, null, false);
        game.send("show-pay-dialog", tag, order("g-" + tag, 600), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog);
        return dialog;
    }

    /**
     * Clicks the item at the given index in item_contain, then the pay button. settle runs before
     * returning so later assertions see the requests the click caused. Across these tests index 0
     * is Alipay, 1 is WeChat and 2 is PayPal.
     */
    private void choose(Dialog dialog, int item) {
        ((ViewGroup) dialog.findViewById(R.id.item_contain)).getChildAt(item).performClick();
        dialog.findViewById(R.id.payBtn).performClick();
        game.settle();
    }

    @Test
    public void dialogAlipayEndsInTheUnpaidAnswer() {
        Dialog dialog = openDialog(3);
        assertEquals("6.00元", ((TextView) dialog.findViewById(R.id.moneyView)).getText().toString());
        ViewGroup items = dialog.findViewById(R.id.item_contain);
        assertEquals(3, items.getChildCount());
        assertEquals("支付宝支付", ((TextView) items.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        // Choosing Alipay posts one order to pay/app. The dialog request is then answered with its
        // own tag 3 and errCode 10074.
        choose(dialog, 0);
        assertEquals(1, game.server.received("/comb-pay-server/api/v1/order/pay/app").size());
        Action answer = game.last("show-pay-dialog");
        assertEquals(3, answer.tag);
        assertEquals(10074, answer.meta.errCode);
    }

    @Test
    public void dialogWechatGoesNativeAndItsReplyAnswers() {
        // isWeChatInstalled is set so the WeChat item issues a native request carrying a prepayId.
        // The native reply answers show-pay-dialog with tag 4 and null meta.
        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = true;
        choose(openDialog(4), 1);
        Action request = game.last("native-wechat-pay-req");
        assertEquals(4, request.tag);
        assertNotNull(request.extra.get("prepayId"));
        game.send("native-wechat-pay-reply", 4, null, true);
        assertEquals(4, game.last("show-pay-dialog").tag);
        assertNull(game.last("show-pay-dialog").meta);
    }

    @Test
    public void dialogPaypalSendsThePaypalOrder() throws Exception {
        // listen is registered before the click so the PayPal request is captured; its orderId
        // begins with "PAYPAL-".
        List<Action> seen = game.listen("native-paypal-pay-req");
        choose(openDialog(5), 2);
        assertTrue(((String) seen.get(0).extra.get("orderId")).startsWith("PAYPAL-"));
    }

    @Test
    public void requestsAreChecked() {
        // Answers in order: 10048 before any login, 10082 for money 0 after login, and 10083 for
        // tag 5 while order g-4 is still pending.
        game.send("show-pay-dialog", 1, order("g-1", 600), false);
        assertEquals(10048, game.last("show-pay-dialog").meta.errCode);
        game.send("user-visitorlogin", 2, null, false);
        game.send("show-pay-dialog", 3, order("g-3", 0), false);
        assertEquals(10082, game.last("show-pay-dialog").meta.errCode);
        game.send("show-pay-dialog", 4, order("g-4", 600), false);
        game.send("show-pay-dialog", 5, order("g-5", 600), false);
        assertEquals(10083, game.last("show-pay-dialog").meta.errCode);
        assertEquals(5, game.last("show-pay-dialog").tag);
    }

    @Test
    public void oneStoreChannelSkipsTheDialog() {
        // With "oppoPay" as the only PayList entry, no dialog is shown. The native request's
        // orderId ends with "-g-6", and attach holds the game order id. Once the server's pay/app
        // reply names platType "oppoPay", the next request is answered with 10085.
        AppSDK.getInstance().getAppSDKConfig().PayList = new ArrayList<>(List.of("oppoPay"));
        game.send("user-visitorlogin", 1, null, false);
        game.send("show-pay-dialog", 6, order("g-6", 600), false);
        Action request = game.last("native-oppo-pay-req");
        assertTrue(((String) request.extra.get("orderId")).endsWith("-g-6"));
        assertEquals("g-6", request.extra.get("attach"));
        game.send("native-oppo-pay-reply", 6, null, true);
        assertEquals(6, game.last("show-pay-dialog").tag);
        game.server.route("/comb-pay-server/api/v1/order/pay/app", r -> Map.of("platType", "oppoPay"));
        game.send("show-pay-dialog", 7, order("g-7", 600), false);
        assertEquals(10085, game.last("show-pay-dialog").meta.errCode);
    }

    @Test
    public void directPaymentsAnswerTheRequestThatStartedThem() {
        // ali-pay is answered at once with its own tag and 10073. paypal-pay, wx-pay and oppo-pay
        // wait for a native reply. A failed native-create-pay-reply passes its code 10081 through
        // to wx-pay.
        game.send("ali-pay", 7, order("g-7", 600), false);
        assertEquals(7, game.last("ali-pay").tag);
        assertEquals(10073, game.last("ali-pay").meta.errCode);
        game.send("paypal-pay", 8, order("g-8", 600), false);
        game.send("native-paypal-pay-reply", 8, null, true);
        assertEquals(8, game.last("paypal-pay").tag);
        game.send("wx-pay", 9, order("g-9", 600), false);
        Action failed = new Action("native-create-pay-reply", 9);
        failed.meta = new Action.ActionMeta(10081, "x");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(failed);
        assertEquals(10081, game.last("wx-pay").meta.errCode);
        // native-pay-real-auth-reply answers show-pay-dialog with the reply's tag, 0.
        game.send("native-pay-real-auth-reply", 0, null, true);
        assertEquals(0, game.last("show-pay-dialog").tag);
        game.send("oppo-pay", 11, order("g-11", 600), false);
        assertEquals(11, game.last("native-oppo-pay-req").tag);
        game.send("native-oppo-pay-reply", 11, null, true);
        assertEquals(11, game.last("oppo-pay").tag);
    }

    @Test
    public void currencyIsCny() {
        // The currency answer carries "CNY" and echoes tag 10.
        game.send("sdk-get-pay-currency", 10, null, false);
        assertEquals("CNY", game.last("sdk-get-pay-currency").extra.get("currency"));
        assertEquals(10, game.last("sdk-get-pay-currency").tag);
    }
}
