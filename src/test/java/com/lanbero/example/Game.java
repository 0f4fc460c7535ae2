package com.lanbero.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.EasyHttp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/**
 * A game embedding the SDK, under Robolectric: its Activity starts the SDK with a config, sends
 * actions, and records what reaches it and the native actions that no module in the build takes.
 * The platform-server stand-in runs beside it and the SDK's server setting points at it.
 */
public class Game {
    public final PlatformServer server;
    public final org.robolectric.android.controller.ActivityController<AppCompatActivity> controller;
    public final AppCompatActivity activity;
    public final List<Action> received = Collections.synchronizedList(new ArrayList<>());
    public final List<Action> unhandledNative = Collections.synchronizedList(new ArrayList<>());
    private final boolean print;

    public Game(AppSDKConfig config, boolean print) throws IOException {
        this.print = print;
        server = new PlatformServer();
        System.setProperty(EasyHttp.SERVER_PROPERTY, server.origin());
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(List.of(task));
        forgetModules();
        ActionCenter.getInstance().setUnhandledNative(action -> record(unhandledNative, "native", action));
        AppSDK.getInstance().init(activity, config, action -> record(received, "game", action));
        settle();
    }

    /**
     * Robolectric keeps static state between tests of one run: each game starts with new modules,
     * as a new process would.
     */
    private static void forgetModules() {
        try {
            for (Object[] field : new Object[][]{{ActionResponse.class, null, "INSTANCES"},
                    {ActionCenter.class, ActionCenter.getInstance(), "responses"}}) {
                Field f = ((Class<?>) field[0]).getDeclaredField((String) field[2]);
                f.setAccessible(true);
                ((Map<?, ?>) f.get(field[1])).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Probe probe;

    /**
     * The native actions of this name from now on, noted as a module registered under it would
     * take them.
     */
    public List<Action> listen(String name) throws ActionResponse.SingletonException {
        if (probe == null) {
            probe = new Probe();
        }
        ActionCenter.getInstance().addAction(name, probe);
        return probe.seen.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Another module of the app, noting what reaches it natively. */
    static class Probe extends ActionResponse {
        final Map<String, List<Action>> seen = new java.util.concurrent.ConcurrentHashMap<>();

        Probe() throws SingletonException {
        }

        @Override
        public void registerAction() {
        }

        @Override
        public void onAction(Action action) {
        }

        @Override
        public void onNativeAction(Action action) {
            seen.get(action.action).add(action);
        }
    }

    public static AppSDKConfig config(String file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), AppSDKConfig.class);
    }

    public static Game start() throws IOException {
        return new Game(config("examples/config.json"), false);
    }

    /**
     * Sends an action as the game does, or natively as one of the SDK's other modules.
     */
    public void send(String name, int tag, Map<String, Object> extra, boolean asNative) {
        Action action = new Action(name, tag, extra);
        if (asNative) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        } else {
            AppSDK.getInstance().receiveMsgFromHSDK(action);
        }
        settle();
    }

    /**
     * The last action of that name that reached the game or went unhandled natively, or null.
     */
    public Action last(String name) {
        Action found = null;
        for (List<Action> list : List.of(received, unhandledNative)) {
            synchronized (list) {
                for (Action action : list) {
                    if (name.equals(action.action)) {
                        found = action;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Runs the main looper, waiting for worker threads and moving the clock to delayed tasks,
     * until nothing more happens (or two simulated minutes have passed).
     */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long simulated = 0;
        int quiet = 0;
        int emptyAdvances = 0;
        int seen = events();
        while (true) {
            main.idle();
            printDialog();
            launchStartedActivity();
            sleep();
            int now = events();
            if (now != seen || workersBusy()) {
                seen = now;
                quiet = 0;
                emptyAdvances = 0;
                continue;
            }
            if (++quiet < 15) {
                continue;
            }
            Duration next = main.getNextScheduledTaskTime().minusMillis(android.os.SystemClock.uptimeMillis());
            if (main.getNextScheduledTaskTime().isZero() || simulated > 120_000 || ++emptyAdvances > 2) {
                return;
            }
            Duration step = next.isNegative() ? Duration.ZERO : next;
            simulated += step.toMillis();
            main.idleFor(step);
            quiet = 0;
        }
    }

    public final List<android.app.Activity> launched = new ArrayList<>();
    public final List<android.content.Intent> started = new ArrayList<>();

    /**
     * Plays the system's part: an Activity of this app that the SDK starts is created.
     */
    private void launchStartedActivity() {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        started.add(intent);
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends android.app.Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class);
            launched.add(Robolectric.buildActivity(cls, intent).setup().get());
            if (print) {
                System.out.println("activity " + cls.getSimpleName());
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private android.app.Dialog shownDialog;

    private void printDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (print && dialog != null && dialog != shownDialog && dialog.isShowing()) {
            System.out.println("dialog " + dialog.getClass().getSimpleName());
        }
        shownDialog = dialog;
    }

    /**
     * Whether a request or download of the SDK is still under way on its worker threads.
     */
    private static boolean workersBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            Thread.State state = thread.getState();
            if ((name.equals("EasyHttp") || name.equals("download"))
                    && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private int events() {
        return received.size() + unhandledNative.size() + server.received("/").size();
    }

    private void record(List<Action> list, String kind, Action action) {
        if (action == null) {
            return;
        }
        // The game takes each message as it comes: what reaches it is kept as sent, not as the
        // SDK may later change the same object.
        list.add(list == received ? new Gson().fromJson(new Gson().toJson(action), Action.class) : action);
        if (print) {
            Action.ActionMeta meta = action.meta;
            System.out.println(kind + " " + action.action + " tag=" + action.tag
                    + (meta == null ? "" : " errCode=" + meta.errCode + " errMsg=" + meta.errMsg)
                    + " extra=" + new Gson().toJson(action.extra));
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void close() {
        server.stop();
    }
}
