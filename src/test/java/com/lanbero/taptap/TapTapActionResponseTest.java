/*
 * Tests the TapTap module without GameTest. Each test clears the TapTap SDKs' static clientId and
 * callback, starts a fresh Game, and closes it afterwards. Login-code replies are captured with
 * listen. Moments results come back as taptap-callback-action answers with a numeric code. One
 * test rebuilds the game from examples/config.json with an empty client id to reach the branches
 * that run without one.
 */
package com.lanbero.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanbero.example.Game;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.utils.Utils;
import com.taptap.sdk.TapLoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TapTapActionResponseTest {
    Game game;

    @Before
    public void setUp() throws Exception {
        // The SDK state is cleared before Game.start so the new game's init sets clientId and
        // callback from scratch.
        forgetTapSdk();
        game = Game.start();
    }

    @After
    public void tearDown() {
        game.close();
    }

    /** The login reply, taken in place of the user module, which would log in with it. */
    private Action loginReply() throws Exception {
        // listen is registered before sending so the reply is captured; the method returns the
        // newest reply.
        List<Action> replies = game.listen("native-reply-action-tap-login-code");
        game.send("native-req-action-tap-login-code", 1, null, true);
        return replies.get(replies.size() - 1);
    }

    @Test
    public void loginCodeAnswersTheToken() throws Exception {
        Action reply = loginReply();
        assertNull(reply.meta);
        assertTrue(((String) reply.extra.get("taptapAccessToken")).startsWith("tap-client-1-token-"));
        assertNotNull(reply.extra.get("taptapMacKey"));
        assertNotNull(reply.extra.get("userName"));
    }

    @Test
    public void aSecondLoginWhileOneRunsIsRefused() throws Exception {
        List<Action> loginReplies = game.listen("native-reply-action-tap-login-code");
        // Two requests are dispatched without settling. The second is refused at once with 10070,
        // so it becomes reply 0. The first completes with null meta after settle and becomes reply
        // 1.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-req-action-tap-login-code", 1));
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-req-action-tap-login-code", 2));
        assertEquals(10070, loginReplies.get(0).meta.errCode);
        game.settle();
        assertNull(loginReplies.get(1).meta);
    }

    @Test
    public void cancelAnswersMinus102() throws Exception {
        // Finishing the activity makes the login reply carry -102.
        game.activity.finish();
        assertEquals(-102, loginReply().meta.errCode);
    }

    @Test
    public void taptapLoginLogsInAndIsTriedAgainFromTheStoredUser() {
        // The code reply answers taptap-getcode with 0, and the login dialog then answers with 0
        // from the stored user. After TapLoginHelper.logout, a retry leaves no stored "userinfo".
        game.send("native-req-action-tap-login-code", 1, null, true);
        assertEquals(0, game.last("taptap-getcode").meta.errCode);
        game.send("user_login_show_dialog", 2, new HashMap<>(), false);
        assertEquals(0, game.last("user_login_show_dialog").meta.errCode);

        TapLoginHelper.logout();
        game.send("user_login_show_dialog", 3, new HashMap<>(), false);
        assertNull(Utils.getObjectByKey("userinfo", UserInfo.class));
    }

    @Test
    public void gameInitStartsMomentsOnlyWithAClientId() throws Exception {
        // close_dynamic_scene calls back with code 20100 and request_dynamic with 20300. A game
        // built with an empty TapTapClientID gets no callback for open_dynamic, and its login
        // reply carries -103.
        game.send("taptap-dynamic-action", 3, map("dynamic", "close_dynamic_scene"), false);
        assertEquals(20100, ((Number) game.last("taptap-callback-action").extra.get("code")).intValue());
        game.send("taptap-dynamic-action", 4, map("dynamic", "request_dynamic"), false);
        assertEquals(20300, ((Number) game.last("taptap-callback-action").extra.get("code")).intValue());

        game.close();
        forgetTapSdk();
        AppSDKConfig config = Game.config("examples/config.json");
        config.TapTapClientID = "";
        game = new Game(config, false);
        game.send("taptap-dynamic-action", 5, map("dynamic", "open_dynamic"), false);
        assertNull(game.last("taptap-callback-action"));
        assertEquals(-103, loginReply().meta.errCode);
    }

    /** The TapTap SDKs keep their state in the process, which a new test starts without. */
    static void forgetTapSdk() throws Exception {
        // Nulls the static clientId and callback fields on both SDK classes by reflection.
        // field.set(null, ...) needs the fields to be static. A missing field throws
        // NoSuchFieldException.
        for (Class<?> sdk : new Class<?>[]{TapLoginHelper.class, com.tapsdk.moment.TapMoment.class}) {
            for (String name : new String[]{"clientId", "callback"}) {
                Field field = sdk.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Test
    public void shareMovesTheImagesAndAnswersTheShareResult() throws Exception {
        // A three-byte file stands in for a screenshot. Sharing it answers 0 and leaves one file
        // in the cache's TapTapShare folder. An empty path list answers -98.
        File image = new File(game.activity.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>(List.of(image.getAbsolutePath()));
        game.send("share-to-taptap", 5, map("imagePaths", paths), false);
        assertEquals(0, game.last("share-to-taptap").meta.errCode);
        assertEquals(1, new File(game.activity.getCacheDir(), "TapTapShare").list().length);
        game.send("share-to-taptap", 6, map("imagePaths", new ArrayList<>()), false);
        assertEquals(-98, game.last("share-to-taptap").meta.errCode);
    }

    @Test
    public void skipOpensTheTaptapPage() {
        // game.started records launched intents. The first one's URI begins with the TapTap app
        // page for app_id tap-app-1.
        game.send("skip-taptap", 7, null, false);
        Intent intent = game.started.get(0);
        assertTrue(intent.getData().toString().startsWith("taptap://taptap.com/app?app_id=tap-app-1"));
    }

    /**
     * Builds a one-entry extra map.
     */
    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
