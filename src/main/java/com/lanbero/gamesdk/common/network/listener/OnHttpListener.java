package com.lanbero.gamesdk.common.network.listener;

/**
 * The answer of a request, on the main thread. T is the type the body is parsed into; a server
 * error (meta errCode not 0) is a success here too.
 */
public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
