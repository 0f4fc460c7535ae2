/*
 * Builds a GET call: the caller sets the api with api(), then request() hands the inherited send
 * the method and the listener.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;

/**
 * A GET of the api's path and query.
 */
public class GetRequest extends BaseRequest {
    public GetRequest(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    public GetRequest api(IRequestApi api) {
        this.api = api;
        return this;
    }

    public void request(OnHttpListener<?> listener) {
        // No body and no content type are passed, so the path and query come from the api alone.
        send("GET", null, null, listener);
    }
}
