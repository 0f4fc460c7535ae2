/*
 * Exercises the share module. It checks that game init fetches the share config and stores each
 * entry's image locally. Direct share requests are forwarded as native actions and answered by
 * their replies, with only one share pending at a time. The share dialog builds its native request
 * from the config entry named by shareTypeNameEn.
 */
package com.lanbero.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.lanbero.example.GameTest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.share.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActionResponseTest extends GameTest {

    /**
     * Both apps are marked installed before each test; shareDialogSendsTheEntrysShare then finds
     * the QQ option visible.
     */
    @Before
    public void setUp() throws Exception {
        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = true;
        AppSDK.getInstance().getSdkConfig().isQQInstalled = true;
    }

    /**
     * Builds a one-entry extra map.
     */
    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void gameInitFetchesTheConfigAndItsImages() {
        // Game init posts the share config once and writes the "invite" entry's image to a local
        // file with a non-zero length.
        assertEquals(1, game.server.received("/comb-share-server/api/v1/share/config").size());
        String local = (String) AppSDK.getInstance().getShareConfig().getShareInfo("invite").get(0).get("shareImageUrlLocal");
        assertTrue(new File(local).length() > 0);
    }

    @Test
    public void sharesGoNativeOneAtATime() {
        // A second request while the WeChat share is pending is refused with 10097. The native
        // reply then answers the first share with 0. A QQ failure passes its code -2 and tag 3
        // through to the request.
        game.send("wx-share-imgpath", 1, map("imagePath", "/tmp/a.png"), false);
        assertEquals("/tmp/a.png", game.last("native-wx-share-img-by-path").extra.get("imagePath"));
        game.send("qq-share-miniprogram", 2, null, false);
        assertEquals(10097, game.last("qq-share-miniprogram").meta.errCode);
        game.send("native-reply-wx-share", 1, null, true);
        assertEquals(0, game.last("wx-share-imgpath").meta.errCode);

        game.send("qq-image-share-by-path", 3, null, false);
        Action failed = new Action("native-reply-qq-share-image", 3);
        failed.meta = new Action.ActionMeta(-2, "cancel");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(failed);
        assertEquals(-2, game.last("qq-image-share-by-path").meta.errCode);
        assertEquals(3, game.last("qq-image-share-by-path").tag);
    }

    @Test
    public void shareDialogSendsTheEntrysShare() {
        // Clicking WeChat sends the cached image path, which contains "/share/". The reply answers
        // the dialog request with tag 4 and shareTo "WechatImage".
        game.send("user-share-by-view", 4, map("shareTypeNameEn", "invite"), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.QQ).getVisibility());
        dialog.findViewById(R.id.weChat).performClick();
        game.settle();
        Action request = game.last("native-wx-share-img-by-path");
        assertTrue(((String) request.extra.get("imagePath")).contains("/share/"));
        game.send("native-reply-wx-share", 4, null, true);
        Action answer = game.last("user-share-by-view");
        assertEquals(4, answer.tag);
        assertEquals("WechatImage", answer.extra.get("shareTo"));
    }

    @Test
    public void unknownShareTypeIsAnError() {
        // An unknown type produces two answers: the second-to-last carries 10103 and the last
        // carries 10105.
        game.send("user-share-by-view", 5, map("shareTypeNameEn", "nothing"), false);
        assertEquals(10103, game.received.get(game.received.size() - 2).meta.errCode);
        assertEquals(10105, game.last("user-share-by-view").meta.errCode);
    }
}
