/*
 * Supplies host and path for the IPv6 check service, choosing the host by environment.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * @ClassName IpVersionServer
 * @Summary ip版本服务器地址
 */
public class IpVersionServer implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        // env 1 selects the dev host; any other value selects production.
        return 1 == AppSDK.getInstance().getAppSDKConfig().env ?
                    UrlConstants.IPVERSION_HOST_DEV : UrlConstants.IPVERSION_HOST;
    }

    @Override
    public String getApi() {
        return UrlConstants.IPV6_API;
    }
}
