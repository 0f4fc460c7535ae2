/*
 * Points an immediate HTTP log upload at the HTLog server. The path is signed over the params
 * given to the constructor.
 */
package com.alipay.htlog;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * @ClassName PromptlyLogRequest
 * @Description http日志的上传方式请求
 */
public class PromptlyLogRequest implements IRequestServer, IRequestApi {
    public Map params;

    public PromptlyLogRequest(Map params) {
        this.params = params;
    }

    @Override
    public String getApi() {
        // Null params yield a null path; otherwise the path and params are re-signed on every
        // call.
        return params != null ? Utils.signUrl(UrlConstants.PROMPTLY_LOG_API, params):null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }
}
