/*
 * Supplies host and signed path for the activation supplement log request; the environment flag
 * picks test or production.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

/**
 * 激活上报记录的请求
 */
public class ActiveSupplementRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        // Only env 1 reaches the test host; every other value uses production.
        if (1 == env) {
            return "https://comb-platform-test.gamestudio.example";
        }
        return "https://comb-platform.gamestudio.example";
    }

    @Override
    public String getApi() {
        // Signed with an empty parameter map, and re-signed on every call.
        return Utils.signUrl("/wxlog/api/v1/log/app/active/supplement", new HashMap<>());
    }
}
