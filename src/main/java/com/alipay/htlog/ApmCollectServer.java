/*
 * Supplies host and path for APM collection, picking one of three hosts by environment.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * @ClassName ApmCollectServer
 */
public class ApmCollectServer implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        // Unlike the sapi hosts, env 1 selects test, 0 production, and any other value, such as 2,
        // dev.
        if (env == 1){
            return "https://platform-apm-test.gamestudio.example";
        } else if (env == 0) {
            return "https://platform-apm.gamestudio.example";
        } else {
            return "https://platform-apm-dev.gamestudio.example";
        }
    }

    @Override
    public String getApi() {
        return "/apm/api/v1/collect";
    }
}
