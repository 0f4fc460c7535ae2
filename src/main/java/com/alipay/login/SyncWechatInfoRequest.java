package com.alipay.login;

import com.alipay.o.f;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.Map;

/**
 * Targets path f.e on the host server. getApi returns the path as is, without passing map a to
 * Utils.signUrl.
 */
public class SyncWechatInfoRequest implements IRequestServer, IRequestApi {
    public Map<String, Object> a;

    public SyncWechatInfoRequest(Map<String, Object> a) {
        this.a = a;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return f.e;
    }
}
