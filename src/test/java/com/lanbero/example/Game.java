package com.lanbero.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;
import com.tapsdk.tapad.group.model.NativeFeedAdLoadRunnable;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;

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
        for (String app : System.getProperty("installed", "").split(",")) {
            if (!app.isEmpty()) {
                android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
                info.packageName = app;
                shadowOf(activity.getPackageManager()).installPackage(info);
            }
        }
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
            printToasts();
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

    private int toasts;

    private void printToasts() {
        List<android.widget.Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            try {
                Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                say("toast " + text.get(org.robolectric.shadow.api.Shadow.extract(shown.get(toasts))));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The player clicks the visible view of the window on top that has this resource id name, or
     * else this text; a view without a listener passes the click to its nearest parent that has one.
     */
    public void click(String name) {
        View view = find(name);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            say("no view to click: " + name);
            return;
        }
        view.performClick();
        settle();
    }

    /**
     * The player types into the visible text field of the window on top with this resource id name.
     */
    public void type(String id, String text) {
        View view = find(top(), id, false);
        if (!(view instanceof EditText)) {
            say("no text field: " + id);
            return;
        }
        ((EditText) view).setText(text);
        settle();
    }

    /**
     * The window on top: the last dialog still showing, else the last Activity the host created
     * that is not finishing, else the game's Activity.
     */
    private View top() {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).isFinishing()) {
                return launched.get(i).getWindow().getDecorView();
            }
        }
        return activity.getWindow().getDecorView();
    }

    private View find(String name) {
        View found = find(top(), name, false);
        return found != null ? found : find(top(), name, true);
    }

    private static View find(View view, String name, boolean byText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (byText ? view instanceof TextView && name.contentEquals(((TextView) view).getText()) : name.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, byText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException generatedId) {
            return null;
        }
    }

    /**
     * The media app asks the mediation for a splash of this ad space and shows it in the game's
     * Activity content, over the game, removing it when it closes.
     */
    public void splash(int space) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        DirichletAdManager.get().createAdNative(activity).loadSplashAd(adRequest(space), new DirichletAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                say("ad load failed " + code + " " + message);
            }

            @Override
            public void onSplashAdLoad(DirichletSplashAd ad) {
                ad.setSplashInteractionListener(new DirichletSplashAd.SplashInteractionListener() {
                    @Override
                    public void onAdShow() {
                        say("ad show");
                    }

                    @Override
                    public void onAdClick() {
                        say("ad click");
                    }

                    @Override
                    public void onAdClose() {
                        say("ad close");
                        content.removeViews(before, content.getChildCount() - before);
                    }
                });
                ad.show(content);
            }
        });
        settle();
    }

    /**
     * The media app asks the mediation for the native feed ads of this ad space and binds each to a
     * title view of its own in the game's Activity.
     */
    public void feed(int space) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        DirichletAdManager.get().createAdNative(activity).load(NativeFeedAdLoadRunnable.class, adRequest(space),
                new IAdIpc.IAdLoadListener<DirichletNativeFeedInnerAd>() {
                    @Override
                    public void onLoadSuccess(List<DirichletNativeFeedInnerAd> ads) {
                        for (DirichletNativeFeedInnerAd ad : ads) {
                            DirichletAdNativeContainer container = new DirichletAdNativeContainer(activity);
                            TextView title = new TextView(activity);
                            title.setText(ad.getTitle());
                            container.addView(title);
                            content.addView(container);
                            say("ad feed " + ad.getTitle());
                            ad.registerViewForInteraction(activity, container, List.of(title), List.of(title),
                                    new DirichletNativeFeedAd.AdInteractionListener() {
                                        @Override
                                        public void onAdShow() {
                                            say("ad show");
                                        }

                                        @Override
                                        public void onAdClick() {
                                            say("ad click");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onLoadFail(int code, String message) {
                        say("ad load failed " + code + " " + message);
                    }
                });
        settle();
    }

    private DirichletAdRequest adRequest(int space) {
        DirichletAdRequest request = new DirichletAdRequest.Builder().withSpaceId(space).build();
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        request.expressViewAcceptedWidth = metrics.widthPixels;
        request.expressViewAcceptedHeight = metrics.heightPixels;
        return request;
    }

    private void say(String line) {
        if (print) {
            System.out.println(line);
        }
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
