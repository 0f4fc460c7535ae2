package com.lanbero.gamesdk.common.network.config;

/**
 * The path (with its query) of a request.
 */
public interface IRequestApi {
    String getApi();
}
