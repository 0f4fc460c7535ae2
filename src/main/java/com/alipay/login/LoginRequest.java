package com.alipay.login;

import com.alipay.o.UrlConstants;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Request for path UrlConstants.LOGIN_API on the host server. getApi passes it with map params
 * through Utils.signUrl and returns null when the map is null.
 */
public class LoginRequest implements IRequestServer, IRequestApi {
    public Map<String, Object> params;

    public LoginRequest(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String getApi() {
        if (params != null) {
            return Utils.signUrl(UrlConstants.LOGIN_API, params);
        }
        return null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
