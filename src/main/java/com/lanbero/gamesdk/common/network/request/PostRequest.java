/*
 * Builds a POST call whose body and content type are set by json(), json(map) or body() before
 * request() passes them to the inherited send; each setter overwrites both fields, so the last one
 * called wins.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;

import java.util.Map;

/**
 * A POST with a JSON or raw body.
 */
public class PostRequest extends BaseRequest {
    /**
     * Empty until a setter runs, so a request() with no setter passes an empty body with the JSON
     * content type.
     */
    private String body = "";
    private String contentType = "application/json";

    public PostRequest(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    public PostRequest api(IRequestApi api) {
        this.api = api;
        return this;
    }

    public PostRequest json(String json) {
        body = json;
        contentType = "application/json";
        return this;
    }

    public PostRequest json(Map<String, ?> map) {
        return json(GSON.toJson(map));
    }

    public PostRequest body(String raw) {
        body = raw;
        contentType = "text/plain";
        return this;
    }

    public void request(OnHttpListener<?> listener) {
        send("POST", body, contentType, listener);
    }
}
