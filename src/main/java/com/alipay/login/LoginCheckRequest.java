package com.alipay.login;

import com.alipay.o.f;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Request for path f.c on the host server. The path and map a are passed through Utils.signUrl.
 */
public class LoginCheckRequest implements IRequestServer, IRequestApi {
    public Map<String, Object> a;
    public LoginCheckRequest(Map<String, Object> a) {
        this.a = a;
    }

    @Override
    public String getApi() {
        // With no map, getApi returns null rather than the bare path.
        if (a != null) {
            return Utils.signUrl(f.c, a);
        }
        return null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
