package com.alipay.login;

import com.alipay.o.UrlConstants;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Request for path UrlConstants.VERIFY_CODE_API. Unlike the other requests here, it targets the
 * user-center server.
 */
public class VerifyCodeRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConstants.VERIFY_CODE_API;
    }
}
