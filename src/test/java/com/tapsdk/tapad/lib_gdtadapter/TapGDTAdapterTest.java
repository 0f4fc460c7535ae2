/*
 * Tests the GDT adapter under Robolectric through the paths the mediation uses. init() starts
 * TapGDTManagerHolder with a media id, and load() requests a space at 720x1280 through the shared
 * DirichletAdManager. Shared listeners append each callback to events. The tests cover a refused
 * and then an accepted init, a splash shown into a FrameLayout, and two native feed ads registered
 * for interaction. They also cover reward ads driven through game.send, whose callbacks are read
 * back from the actions in game.received. Assertions read events and the loaded lists right after
 * each call, and game.settle() is called before the feed and feed video checks.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanbero.example.GameTest;
import com.lanbero.gamesdk.common.action.Action;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletInnerAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.ads.IDirichletAdListener;
import com.tapsdk.tapad.group.config.MediaConfig;
import com.tapsdk.tapad.group.model.NativeFeedAdLoadRunnable;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.lib_gdtadapter.view.DirichletGDTRewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TapGDTAdapterTest extends GameTest {
    /**
     * Records init, load and show outcomes in call order. A new test instance per test method
     * means each test starts with it empty.
     */
    final List<String> events = new ArrayList<>();

    /**
     * Builds a MediaConfig from a DirichletAdConfig that sets only the media id. Success or
     * failure shows only as an entry in events; for example, media id 0 records "init fail 9999".
     */
    private void init(long mediaId) {
        new TapGDTManagerHolder().init(game.activity, new MediaConfig(new DirichletAdConfig.Builder().withMediaId(mediaId).build()),
                new IAdIpc.IInitListener() {
                    @Override
                    public void onInitSuccess() {
                        events.add("init");
                    }

                    @Override
                    public void onInitFail(int code, String message) {
                        events.add("init fail " + code);
                    }
                });
    }

    /** Loads a space as the mediation does for the media. */
    private <T extends DirichletInnerAd> List<T> load(Class<?> kind, int spaceId) {
        // Returns the list as filled by onLoadSuccess. A failed load leaves it empty and adds
        // "load fail <code>" to events instead. kind picks the load runnable, and the element type
        // T is not checked against it, so the caller's type must match what that runnable yields.
        List<T> loaded = new ArrayList<>();
        DirichletAdRequest request = new DirichletAdRequest.Builder().withSpaceId(spaceId).build();
        request.expressViewAcceptedWidth = 720;
        request.expressViewAcceptedHeight = 1280;
        DirichletAdManager.get().createAdNative(game.activity).load(kind, request, new IAdIpc.IAdLoadListener<T>() {
            @Override
            public void onLoadSuccess(List<T> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onLoadFail(int code, String message) {
                events.add("load fail " + code);
            }
        });
        return loaded;
    }

    /**
     * A single listener shared by the splash test. codebitShow is not overridden here, so it adds
     * no entry.
     */
    private final IDirichletAdListener recorder = new IDirichletAdListener() {
        @Override
        public void onShow(DirichletInnerAd ad, View view) {
            events.add("show");
        }

        @Override
        public void onClick(DirichletInnerAd ad, View view, Object extra) {
            events.add("click");
        }

        @Override
        public void onClose(DirichletInnerAd ad) {
            events.add("close");
        }
    };

    @Test
    public void initStartsGdtAndLoadsWaitForIt() {
        // Media id 0 fails with 9999, and a load made after that failure also fails with 9999 and
        // gives no ads. After an init with 1001001, the same space gives exactly one ad.
        init(0);
        assertEquals(List.of("init fail 9999"), events);
        // The load failure is expected at index 1 because the init failure took index 0.
        assertTrue(load(SplashAdLoadRunnable.class, 3002).isEmpty());
        assertEquals("load fail 9999", events.get(1));
        init(1001001);
        assertEquals("init", events.get(2));
        assertEquals(1, load(SplashAdLoadRunnable.class, 3002).size());
    }

    @Test
    public void splashShowsAndReportsExposureClickAndDismissal() {
        // The explicit type argument fixes T for load(), and the cast below reaches innerShow on
        // the GDT splash class.
        DirichletSplashInnerAd ad = this.<DirichletSplashInnerAd>load(SplashAdLoadRunnable.class, 3002).get(0);
        ad.setListener(recorder);
        FrameLayout container = new FrameLayout(game.activity);
        ((TapGDTSplashInnerAd) ad).innerShow(container);
        assertEquals(List.of("show"), events);
        container.getChildAt(0).performClick();
        assertEquals(List.of("show", "click", "close"), events);
    }

    @Test
    public void nativeFeedGivesAnAdEachAndReportsExposureAndClick() {
        // Space 4001 must give two ads, but only the first is checked to be a
        // TapGDTNativeFeedInnerAd.
        List<DirichletNativeFeedInnerAd> ads = load(NativeFeedAdLoadRunnable.class, 4001);
        assertEquals(2, ads.size());
        assertTrue(ads.get(0) instanceof TapGDTNativeFeedInnerAd);
        TextView title = new TextView(game.activity);
        // The same TextView is passed as both the click views and the creative views, so clicking
        // it is the click that gets reported.
        ads.get(0).registerViewForInteraction(game.activity, new DirichletAdNativeContainer(game.activity),
                List.of(title), List.of(title), new DirichletNativeFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        events.add("exposure");
                    }

                    @Override
                    public void onAdClick() {
                        events.add("click");
                    }
                });
        // settle() runs before the click, and the assertion requires exposure to be recorded ahead
        // of click.
        game.settle();
        title.performClick();
        assertEquals(List.of("exposure", "click"), events);
    }

    /**
     * Collects the callbackName values of actions received from index from onward. Actions with no
     * extra map or no such key are skipped, and the cast requires each value to be a String. For
     * example, with 5 actions before show_ad and 4 after it, callbacks(5) names those 4, minus any
     * without a callbackName.
     */
    private List<String> callbacks(int from) {
        List<String> names = new ArrayList<>();
        for (Action action : game.received.subList(from, game.received.size())) {
            if (action.extra != null && action.extra.get("callbackName") != null) {
                names.add((String) action.extra.get("callbackName"));
            }
        }
        return names;
    }

    @Test
    public void gameRewardAdsOfGdtSpaces() {
        // placementId picks the space. gdt_video_1 completes without any UI step, while
        // gdt_feed_video_1 opens DirichletGDTRewardActivity, which is closed by clicking the view
        // that shows the close text.
        Map<String, Object> video = new HashMap<>();
        video.put("placementId", "gdt_video_1");
        game.send("preload_ad", 1, video, false);
        // Read after the preload so that only callbacks caused by show_ad are compared.
        int before = game.received.size();
        game.send("show_ad", 2, video, false);
        List<String> expected = List.of("onRewardedVideoAdPlayStart", "onReward", "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed");
        assertEquals(expected, callbacks(before));

        Map<String, Object> feed = new HashMap<>();
        feed.put("placementId", "gdt_feed_video_1");
        game.send("preload_ad", 3, feed, false);
        before = game.received.size();
        game.send("show_ad", 4, feed, false);
        // The reward activity must be the first one launched. Its close control is found by text
        // within its decor view, and the callbacks are compared only after the click and a
        // settle().
        assertTrue(game.launched.get(0) instanceof DirichletGDTRewardActivity);
        ArrayList<View> close = new ArrayList<>();
        game.launched.get(0).getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        game.settle();
        assertEquals(expected, callbacks(before));
    }
}
