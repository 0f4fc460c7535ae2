package com.alipay.login;

import com.alipay.o.UrlConstants;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Fixed request for path UrlConstants.UPLOAD_LOGIN_API on the host server, with no parameters.
 */
public class UploadLoginRequest implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConstants.UPLOAD_LOGIN_API;
    }
}
