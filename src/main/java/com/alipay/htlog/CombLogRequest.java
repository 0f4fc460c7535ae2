/*
 * Points batched comb log posts, as sent by HtLogReporter.flush, at the HTLog server's host.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * @ClassName CombLogRequest
 */
public class CombLogRequest implements IRequestServer, IRequestApi {
    /**
     * 获取服务器地址
     */
    @Override
    public String getHost() {
        // Looked up on each call, so a host change in the manager applies to the next request.
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }

    /**
     * 获取请求路径
     */
    @Override
    public String getApi() {
        return UrlConstants.COMB_LOG_API;
    }
}
