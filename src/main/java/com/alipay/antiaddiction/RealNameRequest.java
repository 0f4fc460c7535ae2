package com.alipay.antiaddiction;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Submits a name and ID number for real-name verification, on the host server.
 */
public class RealNameRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/real_name";
    }
}
