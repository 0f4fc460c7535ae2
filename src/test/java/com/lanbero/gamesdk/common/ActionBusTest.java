/*
 * Tests the action bus between the game and SDK modules. A game action reaches the module
 * registered under its name, and that module's reply reaches the game. A native action fans out to
 * each module registered under its name. A second instance of a module is refused, and SafeMap
 * converts map values to the default's type. Echo and Listener both register under bus-ping and
 * write into the shared CALLS list.
 */
package com.lanbero.gamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanbero.example.GameTest;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.utils.SafeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActionBusTest extends GameTest {
    /**
     * Static and shared by both modules, so entries survive across tests unless setUp clears them.
     */
    static final List<String> CALLS = new ArrayList<>();

    /** A module that answers "echo" and notes "bus-ping". */
    public static class Echo extends ActionResponse {
        public Echo() throws SingletonException {
        }

        @Override
        public void registerAction() {
            ActionCenter.getInstance().addAction("echo", this);
            ActionCenter.getInstance().addAction("bus-ping", this);
        }

        @Override
        public void onAction(Action action) {
            // Replies under echo with the request's tag and the same extra map, which the first
            // test checks.
            replyActionSuccess("echo", action.getTag(), action.extra);
        }

        @Override
        public void onNativeAction(Action action) {
            CALLS.add("echo " + action.action);
        }
    }

    /** A second module under the same native name. */
    public static class Listener extends ActionResponse {
        public Listener() throws SingletonException {
        }

        @Override
        public void registerAction() {
            ActionCenter.getInstance().addAction("bus-ping", this);
        }

        @Override
        public void onAction(Action action) {
        }

        @Override
        public void onNativeAction(Action action) {
            CALLS.add("listener " + action.action);
        }
    }


    @Before
    public void setUp() throws Exception {
        CALLS.clear();
        // Each game start clears all module instances and registrations, so both modules are
        // created and registered again after the game is up.
        ActionResponse.getInstance(Echo.class).registerAction();
        ActionResponse.getInstance(Listener.class).registerAction();
    }

    @Test
    public void gameActionReachesItsModuleAndTheReplyReachesTheGame() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("k", "v");
        game.send("echo", 7, extra, false);
        Action reply = game.last("echo");
        assertEquals(7, reply.tag);
        assertEquals(0, reply.meta.errCode);
        assertEquals("v", reply.extra.get("k"));
    }

    @Test
    public void nativeActionReachesEveryModuleOfItsNameOnce() throws Exception {
        // The expected list holds one echo call, so registering Echo again under a name it already
        // has adds no second delivery.
        ActionResponse.getInstance(Echo.class).registerAction();
        game.send("bus-ping", 0, null, true);
        // Order follows registration: Echo before Listener.
        assertEquals(List.of("echo bus-ping", "listener bus-ping"), CALLS);
        // With modules taking it, bus-ping goes neither to the unhandled native list nor to the
        // game.
        assertNull(game.last("bus-ping"));
    }

    @Test(expected = ActionResponse.SingletonException.class)
    public void aSecondInstanceOfAModuleIsRefused() throws Exception {
        // setUp already created Echo, so this direct construction must throw.
        new Echo();
    }

    @Test
    public void safeMapDefaultsAndNumbers() {
        Map<String, Object> map = new HashMap<>();
        map.put("money", 12.7);
        map.put("name", "x");
        map.put("none", null);
        assertEquals("d", SafeMap.transformTo(null, "name", "d"));
        assertEquals("d", SafeMap.transformTo(map, "none", "d"));
        // With an Integer default, 12.7 becomes 12: the fraction is dropped, not rounded.
        assertEquals(Integer.valueOf(12), SafeMap.transformTo(map, "money", 0));
        assertEquals(Long.valueOf(12), SafeMap.transformTo(map, "money", 0L));
        // A null default gives the value as stored, here the Double 12.7.
        assertEquals(Double.valueOf(12.7), SafeMap.transformTo(map, "money", null));
        // A value that can't convert to the default's type comes back as stored, not as the
        // default.
        Object asStored = SafeMap.transformTo(map, "name", 0);
        assertEquals("x", asStored);
        // With an explicit target class, a stored Double that is not a String gives null.
        assertNull(SafeMap.transformTo(map, "money", null, String.class));
    }
}
