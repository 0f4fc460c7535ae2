/*
 * Builds the login-check request. The host is read from the request-server manager on each call,
 * and the API path is signed together with the params map given at construction.
 */
package com.alipay.login;

import com.alipay.o.UrlConstants;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Request for path UrlConstants.LOGIN_CHECK_API on the host server. The path and map params are
 * passed through Utils.signUrl.
 */
public class LoginCheckRequest implements IRequestServer, IRequestApi {
    public Map<String, Object> params;
    public LoginCheckRequest(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String getApi() {
        // A null map yields a null path, so a path is only ever produced through Utils.signUrl.
        if (params != null) {
            return Utils.signUrl(UrlConstants.LOGIN_CHECK_API, params);
        }
        return null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
