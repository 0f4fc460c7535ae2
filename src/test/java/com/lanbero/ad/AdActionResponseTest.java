/*
 * Drives the ad actions through a freshly started game and checks which ad callbacks reach it, in
 * order. The game's init already fetched the ad config from the local PlatformServer, which the
 * first test checks. Callbacks are compared as action:callbackName strings, so each assertion
 * checks both the action that replied and the callback. The tests cover preload then show of a
 * reward video, four load failures, showing an unloaded ad, a feed space shown through the reward
 * Activity, and clearing the ad cache on destroy.
 */
package com.lanbero.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbero.ad_tap.AdvBridge;
import com.lanbero.example.GameTest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.tapsdk.tapad.lib_csjadapter.views.DirichletCSJRewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdActionResponseTest extends GameTest {

    /**
     * Builds the extra map from which the ad actions read the placement.
     */
    static Map<String, Object> placement(String id) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("placementId", id);
        return extra;
    }

    /** The ad callbacks the game got since the given count, in order. */
    private List<String> callbacks(int from) {
        List<String> names = new ArrayList<>();
        // Only actions whose extra carries a callbackName count, so other replies don't shift the
        // list; from is an index into game.received, such as a size taken before a step.
        for (Action action : game.received.subList(from, game.received.size())) {
            if (action.extra != null && action.extra.get("callbackName") != null) {
                names.add(action.action + ":" + action.extra.get("callbackName"));
            }
        }
        return names;
    }

    @Test
    public void gameInitStartsTheMediationAndFetchesTheAdConfig() {
        // One config request shows init fetched it once; the loaded config maps placement video_1
        // to app ad id 1001.
        assertEquals(1, game.server.received("/comb-ad-server/api/v1/ad/config").size());
        assertEquals("1001", AppSDK.getInstance().getAdConfig().getAdDataMap().get("video_1").getAppDirichletAdId());
    }

    @Test
    public void rewardVideoLoadsThroughCsjAndShowsInOrder() {
        game.send("preload_ad", 1, placement("video_1"), false);
        assertEquals(List.of("preload_ad:onAdLoaded"), callbacks(0));
        // Taking the size now keeps the preload's callback out of the show's comparison.
        int before = game.received.size();
        game.send("show_ad", 2, placement("video_1"), false);
        // Play start, reward, play end and close must come in exactly this order.
        assertEquals(List.of("show_ad:onRewardedVideoAdPlayStart", "show_ad:onReward", "show_ad:onRewardedVideoAdPlayEnd",
                "show_ad:onRewardedVideoAdClosed"), callbacks(before));
    }

    @Test
    public void loadFailures() {
        game.send("preload_ad", 3, placement("unknown"), false);
        game.send("preload_ad", 4, new HashMap<>(), false);
        // A known placement can still fail: here the space is not a reward video.
        game.send("preload_ad", 5, placement("banner_1"), false);
        game.send("preload_ad", 6, placement("broken_video"), false);
        assertEquals(List.of("preload_ad:onAdFailed", "preload_ad:onAdFailed",
                "preload_ad:onAdFailed", "preload_ad:onAdFailed"), callbacks(0));
        // Index size minus 3 picks the reply to the second send, the one without placementId, only
        // if each of the four sends left exactly one action in game.received.
        assertEquals("placementId 为空", game.received.get(game.received.size() - 3).extra.get("errMsg"));
    }

    @Test
    public void showingAnUnloadedAdFailsAndPreloads() {
        game.send("show_topon_reward_video_ad", 7, placement("video_1"), false);
        // The failed show is followed by a preload, whose success comes back under preload_ad, not
        // under the show action.
        assertEquals(List.of("show_topon_reward_video_ad:onRewardedVideoAdPlayFailed", "preload_ad:onAdLoaded"), callbacks(0));
    }

    @Test
    public void nativeFeedSpaceShowsThroughTheRewardActivity() {
        game.send("preload_topon_reward_video_ad", 8, placement("feed_video_1"), false);
        int before = game.received.size();
        game.send("show_ad", 9, placement("feed_video_1"), false);
        // Game.settle creates the Activity the SDK started, so the feed ad's page is the first
        // launched Activity.
        assertTrue(game.launched.get(0) instanceof DirichletCSJRewardActivity);
        ArrayList<android.view.View> close = new ArrayList<>();
        // Finds the views whose text is 关闭 and clicks the first; settle then runs what the click
        // posted.
        game.launched.get(0).getWindow().getDecorView().findViewsWithText(close, "关闭", android.view.View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        game.settle();
        assertEquals(List.of("show_ad:onRewardedVideoAdPlayStart", "show_ad:onReward", "show_ad:onRewardedVideoAdPlayEnd",
                "show_ad:onRewardedVideoAdClosed"), callbacks(before));
        // Closing the ad also finishes its Activity, after the four callbacks.
        assertTrue(game.launched.get(0).isFinishing());
    }

    @Test
    public void destroyingTheGameActivityClearsTheAdCache() {
        game.send("preload_ad", 10, placement("video_1"), false);
        // The cache is keyed by placement id.
        assertTrue(AdvBridge.cacheAdvView.containsKey("video_1"));
        // Taking the game Activity through pause, stop and destroy empties the whole cache.
        game.controller.pause().stop().destroy();
        assertTrue(AdvBridge.cacheAdvView.isEmpty());
    }
}
