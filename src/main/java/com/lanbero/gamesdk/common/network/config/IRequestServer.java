package com.lanbero.gamesdk.common.network.config;

/**
 * The scheme and host a request goes to.
 */
public interface IRequestServer {
    String getHost();
}
