/*
 * Picks the base URL of each platform server from the env field of the SDK config, read again on
 * every getHost() call of the returned lambdas, so a change to env applies without new server
 * objects.
 */
package com.lanbero.gamesdk.common.request;

import com.alipay.htlog.UrlConstants;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * The platform servers for the configured environment: 0 production, 1 test, any other dev.
 */
public class RequestServerManager {
    private static final RequestServerManager INSTANCE = new RequestServerManager();

    public static RequestServerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The login, pay and anti-addiction gateway.
     */
    public IRequestServer getHostServer() {
        return () -> byEnv(UrlConstants.SAPI_HOST, UrlConstants.SAPI_TEST_HOST, UrlConstants.SAPI_DEV_HOST);
    }

    public IRequestServer getUserCenterServer() {
        return getHostServer();
    }

    public IRequestServer getHTLogServer() {
        // Test and dev share one host here; only env 0 gets the production host.
        return () -> byEnv("https://comb-platform.gamestudio.example", "https://comb-platform-test.gamestudio.example",
                "https://comb-platform-test.gamestudio.example");
    }

    private static String byEnv(String prod, String test, String dev) {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        // For example, env 2 or -1 fails both checks and gets dev.
        return env == 0 ? prod : env == 1 ? test : dev;
    }
}
