package com.alipay.login;

import com.alipay.o.UrlConstants;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.Map;

/**
 * Targets path UrlConstants.SYNC_WECHAT_INFO_API on the host server. getApi returns the path as
 * is, without passing map params to Utils.signUrl.
 */
public class SyncWechatInfoRequest implements IRequestServer, IRequestApi {
    public Map<String, Object> params;

    public SyncWechatInfoRequest(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConstants.SYNC_WECHAT_INFO_API;
    }
}
