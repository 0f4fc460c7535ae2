package com.alipay.login;

import com.alipay.o.f;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Request for path f.a. Unlike the other requests here, it targets the user-center server.
 */
public class VerifyCodeRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return f.a;
    }
}
