/*
 * Runs one HTTP call per send. On the caller's thread it builds the URL from the api's host and
 * path, passes it through EasyHttp.url, and picks the parse type from the listener's class. A
 * shared pool of daemon threads then opens the connection, writes an optional UTF-8 body, checks
 * for a 2xx status and parses the answer with GSON. Both success and failure are posted to the
 * main looper and dropped if the lifecycle is destroyed by then; a failure also dispatches an APM
 * action before the listener call. The api field must be set, and must also be an IRequestServer,
 * before send is called.
 */
package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request on a worker thread and answers its listener on the main thread, while the
 * lifecycle it was started with is not destroyed.
 */
public abstract class BaseRequest {
    /**
     * A cached pool creates threads as needed and reuses idle ones. They are daemon threads, so
     * pending requests don't keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * A String field takes any JSON value: a non-string one is kept as its JSON text.
     */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) ->
                    json.isJsonPrimitive() ? json.getAsString() : json.toString())
            .create();

    /**
     * May be null, in which case answers are always delivered.
     */
    private final LifecycleOwner lifecycle;
    protected IRequestApi api;

    protected BaseRequest(LifecycleOwner lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * The listener is raw, so this one method serves any result type and the parsed Object is
     * handed over unchecked.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void send(String method, String body, String contentType, OnHttpListener listener) {
        String path = api.getApi();
        String url = EasyHttp.url(((IRequestServer) api).getHost() + (path == null ? "" : path));
        // Resolved before the worker starts, from the listener object's runtime class rather than
        // the declared type of the variable.
        Type type = resultType(listener.getClass());
        // The start time is used only for the elapsed milliseconds in the failure record.
        long start = System.currentTimeMillis();
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                // With a null body no output stream is opened and no Content-Type is set, which is
                // the case for a plain GET.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Any status outside 200-299 fails; for example, 404 / 100 is 4, so the call
                // throws and takes the failure path without reading the error body.
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " " + url);
                }
                // An empty body parses to null, so onSucceed can receive null.
                Object result = GSON.fromJson(read(connection.getInputStream()), type);
                onMain(() -> listener.onSucceed(result));
            } catch (Exception e) {
                // The APM record and the listener call run together on the main thread, and both
                // are skipped if the lifecycle is destroyed.
                onMain(() -> {
                    reportFailure(url, method, e, System.currentTimeMillis() - start);
                    listener.onFail(e);
                });
            }
        });
    }

    /**
     * The type argument the listener's class gives OnHttpListener; Object (a map of the whole
     * body) when it is not given.
     */
    private static Type resultType(Class<?> cls) {
        // Walks up the superclasses but checks only the interfaces each class implements directly.
        // For example, new HttpCallback<Foo>(...) yields its type variable T, which falls back to
        // Object.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // A type variable or wildcard cannot guide Gson, so it falls back to Object,
                    // which parses into maps and lists.
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                }
            }
        }
        return Object.class;
    }

    /**
     * A failed request is handed to the logs module as an APM record.
     */
    private static void reportFailure(String url, String method, Exception e, long time) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("url", url);
        // String.valueOf turns a null message into "null".
        extra.put("error", String.valueOf(e.getMessage()));
        extra.put("method", method);
        extra.put("time", time);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-action-apm", 0, extra));
    }

    private void onMain(Runnable runnable) {
        // A new main-looper Handler is made for each post. The lifecycle state is checked when the
        // task runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (lifecycle == null || lifecycle.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }

    static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole body as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
