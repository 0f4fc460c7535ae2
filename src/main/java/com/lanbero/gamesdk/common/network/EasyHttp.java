package com.lanbero.gamesdk.common.network;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

/**
 * Starts requests to the platform servers. The system property "lanbero.server" (an origin such
 * as http://127.0.0.1:8080) sends every request there instead, keeping its path.
 */
public class EasyHttp {
    public static final String SERVER_PROPERTY = "lanbero.server";

    public static PostRequest post(LifecycleOwner lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static GetRequest get(LifecycleOwner lifecycle) {
        return new GetRequest(lifecycle);
    }

    /**
     * The URL to call: the given one, or its path and query on the origin the setting names.
     */
    public static String url(String url) {
        String origin = System.getProperty(SERVER_PROPERTY);
        if (origin == null || origin.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        return origin + (path < 0 ? "/" : url.substring(path));
    }
}
