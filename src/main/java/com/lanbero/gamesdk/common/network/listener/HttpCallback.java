package com.lanbero.gamesdk.common.network.listener;

/**
 * Forwards to a wrapped listener. Its type argument is erased, so the body arrives as a map.
 */
public class HttpCallback<T> implements OnHttpListener<T> {
    private final OnHttpListener<T> listener;

    public HttpCallback(OnHttpListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSucceed(T result) {
        listener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        listener.onFail(e);
    }
}
