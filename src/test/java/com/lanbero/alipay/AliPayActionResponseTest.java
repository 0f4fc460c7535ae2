/*
 * Checks the error codes the Alipay module replies with: for an unpaid order, for an empty order
 * string, and, when sent natively, for a support request.
 */
package com.lanbero.alipay;

import static org.junit.Assert.assertEquals;

import com.lanbero.example.GameTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AliPayActionResponseTest extends GameTest {

    private Map<String, Object> order(String orderInfo) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("orderInfo", orderInfo);
        return extra;
    }

    @Test
    public void unpaidOrderAnswers10074() {
        game.send("ali-pay", 5, order("order=1"), false);
        // game.last looks in both received and unhandled native lists; the request's tag 5 comes
        // back unchanged.
        assertEquals(10074, game.last("ali-pay").meta.errCode);
        assertEquals(5, game.last("ali-pay").tag);
    }

    @Test
    public void emptyOrderInfoAnswers10073() {
        game.send("ali-pay", 6, order(""), false);
        assertEquals(10073, game.last("ali-pay").meta.errCode);
    }

    @Test
    public void supportRequestAnswersSuccess() {
        // Sent natively with null extra; the answer comes under a different name, so it is looked
        // up as native-alipay-support-reply.
        game.send("native-alipay-support-req", 0, null, true);
        assertEquals(0, game.last("native-alipay-support-reply").meta.errCode);
    }
}
