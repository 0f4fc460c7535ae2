/*
 * Supplies the create-payment endpoint to the HTTP client. The host is read from the shared
 * RequestServerManager on every call, so a server change applies to the next request. The path is
 * fixed.
 */
package com.alipay.pay;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 支付请求的api接口
 */
public class PayApiRequest implements IRequestServer, IRequestApi {


    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/comb-pay-server/api/v1/order/pay/app";
    }

}
