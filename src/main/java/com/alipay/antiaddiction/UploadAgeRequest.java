package com.alipay.antiaddiction;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Uploads the age a store channel reported for its login, on the host server.
 */
public class UploadAgeRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/upload/age";
    }
}
