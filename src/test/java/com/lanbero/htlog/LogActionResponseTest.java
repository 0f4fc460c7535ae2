/*
 * Drives the log module through the game harness from GameTest, then inspects the requests the
 * fake platform server recorded for each path. Batched game logs are checked by substring on the
 * JSON body of the latest "/htlog/api/v1/log/comb" post. Activation is checked by counting
 * "/wxlog" posts. App-log and APM callbacks are checked by the counts and bodies of their own
 * paths. The activation test expects that starting the game has already posted one activation
 * before the test body runs.
 */
package com.lanbero.htlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbero.example.Game;
import com.lanbero.example.GameTest;
import com.lanbero.gamesdk.common.AppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogActionResponseTest extends GameTest {

    /**
     * Builds a map from alternating key/value arguments, so map("a", 1, "b", 2) gives {a=1, b=2}.
     * Each key must be a String. An odd argument count throws ArrayIndexOutOfBoundsException on
     * the last key, and a repeated key keeps its later value.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Reads the newest entry of the recorded posts. With no post recorded, get(-1) throws, so a
     * test fails there rather than at its assertion.
     */
    private String lastBatch() {
        List<platform.PlatformServer.Request> batches = game.server.received("/htlog/api/v1/log/comb");
        return batches.get(batches.size() - 1).body;
    }

    @Test
    public void gameLogsAreBatchedWithTheAccountId() {
        // The account id is set first so the batch sent next carries it. The errCode of 0 shows
        // the id was accepted before logging starts.
        game.send("user_account_id", 2, map("userAccountId", "acc-1", "isForce", true), false);
        assertEquals(0, game.last("user_account_id").meta.errCode);
        game.send("htlog-report", 1, map("logs", new ArrayList<>(List.of(map("eventType", "track", "eventName", "level_up")))), false);
        String batch = lastBatch();
        assertTrue(batch, batch.contains("\"eventName\":\"level_up\"") && batch.contains("\"accountId\":\"acc-1\""));
    }

    @Test
    public void reportLogPostQueuesTheLogWithDefaultLogType() {
        game.send("report_log_post", 3, map("eventName", "shop_open", "logType", -1), false);
        // A logType of -1 comes out as 2 in the batch. The substring also fixes the key order:
        // eventName directly followed by logType.
        assertTrue(lastBatch().contains("\"eventName\":\"shop_open\",\"logType\":2"));
    }

    @Test
    public void nativeHtlogEventsOfOtherModulesAreReported() {
        // An empty orderInfo is enough for the alipay request to emit its sdk_c_pay log.
        Map<String, Object> order = map("orderInfo", "");
        game.send("native-alipay-req", 6, order, true);
        assertTrue(lastBatch().contains("\"eventName\":\"sdk_c_pay\""));
    }

    @Test
    public void activationIsReportedOnceAndTheSupplementOnce() throws Exception {
        // Activation is posted once at start. After a restart the stored state keeps it from being
        // posted again, and the supplement is posted once even though two logins follow.
        assertEquals(1, game.server.received("/wxlog/api/v1/log/app/promptly").size());
        game.close();
        game = Game.start();
        assertEquals(0, game.server.received("/wxlog/api/v1/log/app/promptly").size());
        game.send("native-user-login", 0, null, true);
        game.send("native-user-login", 0, null, true);
        assertEquals(1, game.server.received("/wxlog/api/v1/log/app/active/supplement").size());
    }

    @Test
    public void activationAndIpv6RepliesWithoutDataAreTaken() {
        // Routes that return null make the server reply without data. Clearing the "sdk_active"
        // preference lets reportActivation post again, so the count reaches 2: one post from start
        // and one here. Likewise, native-game-init brings the ipv6 count to 2.
        game.server.route("/wxlog/api/v1/log/app/promptly", request -> null);
        game.server.route("/ipversion-server/api/v1/ipv6", request -> null);
        com.lanbero.gamesdk.common.utils.Utils.putPreBoolean("sdk_active", false);
        LogActionResponse.getInstance().reportActivation();
        game.settle();
        assertEquals(2, game.server.received("/wxlog/api/v1/log/app/promptly").size());
        game.send("native-game-init", 0, null, true);
        assertEquals(2, game.server.received("/ipversion-server/api/v1/ipv6").size());
    }

    @Test
    public void appLogCallbacksNeedAnAppLogKey() {
        game.send("native-applog-register", 0, map("type", "app-visitor"), true);
        assertTrue(game.server.received("/external/api/v1/traffic/app/callback/register").get(0).body.contains("app-visitor"));
        game.send("native-applog-pay", 0, map("orderId", "o-1", "money", 600.0), true);
        assertEquals(1, game.server.received("/external/api/v1/traffic/app/callback/pay").size());

        // With an empty AppLogKey neither callback is posted, so both counts stay at the 1 reached
        // above.
        AppSDK.getInstance().getAppSDKConfig().AppLogKey = "";
        game.send("native-applog-register", 0, map("type", "app-qq"), true);
        game.send("native-applog-pay", 0, map("orderId", "o-2", "money", 600.0), true);
        assertEquals(1, game.server.received("/external/api/v1/traffic/app/callback/register").size());
        assertEquals(1, game.server.received("/external/api/v1/traffic/app/callback/pay").size());
    }

    @Test
    public void apmRecordsArePostedExceptForTheApmPath() {
        // A record whose url is the APM collect path itself is not posted. Any other url is
        // posted, with its error text in the body.
        game.send("native-action-apm", 0, map("url", "https://x.example/apm/api/v1/collect", "error", "e", "time", 5.0), true);
        assertEquals(0, game.server.received("/apm/api/v1/collect").size());
        game.send("native-action-apm", 0, map("url", "https://x.example/a", "error", "timeout", "method", "POST", "time", 5.0), true);
        assertTrue(game.server.received("/apm/api/v1/collect").get(0).body.contains("timeout"));
    }
}
