/*
 * Tests the CSJ splash adapter end to end under Robolectric. load() asks the shared
 * DirichletAdManager for space 3001 through SplashAdLoadRunnable. It casts the first ad to
 * TapCSJSplashInnerAd and attaches a listener that records each callback as a string in events.
 * Each test then shows the ad, clicks the first child view and compares the recorded sequence.
 * loaded.get(0) is read right after the load call, so the load must report success before the call
 * returns. A failed or later answer leaves the list empty, and get(0) throws
 * IndexOutOfBoundsException.
 */
package com.tapsdk.tapad.lib_csjadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbero.example.GameTest;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletInnerAd;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.ads.IDirichletAdListener;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapCSJSplashInnerAdTest extends GameTest {
    /**
     * Filled by both the load and show listeners in call order. JUnit 4 creates a new test
     * instance for each test method, so every test starts with this list empty.
     */
    final List<String> events = new ArrayList<>();

    /** Loads the splash space as the mediation does for the media. */
    private TapCSJSplashInnerAd load() {
        DirichletAdRequest request = new DirichletAdRequest.Builder().withSpaceId(3001).build();
        // Set directly on the built request. The second test checks that the view added over the
        // activity has this 1080 as its layout width.
        request.expressViewAcceptedWidth = 1080;
        request.expressViewAcceptedHeight = 1920;
        List<DirichletSplashInnerAd> loaded = new ArrayList<>();
        DirichletAdManager.get().createAdNative(game.activity).load(SplashAdLoadRunnable.class, request,
                new IAdIpc.IAdLoadListener<DirichletSplashInnerAd>() {
                    @Override
                    public void onLoadSuccess(List<DirichletSplashInnerAd> ads) {
                        loaded.addAll(ads);
                    }

                    @Override
                    public void onLoadFail(int code, String message) {
                        events.add("fail " + code);
                    }
                });
        TapCSJSplashInnerAd ad = (TapCSJSplashInnerAd) loaded.get(0);
        ad.setListener(new IDirichletAdListener() {
            @Override
            public void codebitShow(DirichletInnerAd shown, android.app.Activity activity) {
                // Records only whether an activity was passed, so the entry reads either
                // "codebitShow true" or "codebitShow false".
                events.add("codebitShow " + (activity != null));
            }

            @Override
            public void onShow(DirichletInnerAd shown, View view) {
                events.add("show");
            }

            @Override
            public void onClick(DirichletInnerAd shown, View view, Object extra) {
                events.add("click");
            }

            @Override
            public void onClose(DirichletInnerAd shown) {
                events.add("close");
            }
        });
        return ad;
    }

    @Test
    public void splashShowsInAContainerAndReportsItsClickAndClose() {
        TapCSJSplashInnerAd ad = load();
        FrameLayout container = new FrameLayout(game.activity);
        ad.innerShow(container);
        // codebitShow must come before show, and nothing else may be recorded until the view is
        // clicked.
        assertEquals(List.of("codebitShow true", "show"), events);
        // The splash is the container's only child here, and one click must record click and then
        // close, in that order.
        container.getChildAt(0).performClick();
        assertEquals(List.of("codebitShow true", "show", "click", "close"), events);
    }

    @Test
    public void splashShowsOverTheActivity() {
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        // Counted first because the content view can already hold children, so the splash's view
        // is expected at index before.
        int before = content.getChildCount();
        load().innerShow(game.activity);
        assertEquals(before + 1, content.getChildCount());
        assertEquals(1080, content.getChildAt(before).getLayoutParams().width);
        // Only contains is checked because other events may be recorded around it during showing
        // over the activity.
        assertTrue(events.contains("codebitShow true"));
        ((ViewGroup) content.getChildAt(before)).getChildAt(0).performClick();
        // The added child is a ViewGroup that wraps the splash, so the click goes to its first
        // child. Only the last three events are compared, which keeps earlier entries out of the
        // check.
        assertEquals(List.of("show", "click", "close"), events.subList(events.size() - 3, events.size()));
    }
}
