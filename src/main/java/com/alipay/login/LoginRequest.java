package com.alipay.login;

import com.alipay.o.f;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Request for path f.b on the host server. getApi passes it with map a through Utils.signUrl and
 * returns null when the map is null.
 */
public class LoginRequest implements IRequestServer, IRequestApi {
    public Map<String, Object> a;

    public LoginRequest(Map<String, Object> a) {
        this.a = a;
    }

    @Override
    public String getApi() {
        if (a != null) {
            return Utils.signUrl(f.b, a);
        }
        return null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
