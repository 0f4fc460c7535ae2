/*
 * Shares the gateway host and the signed gameId and uniqueId query of AntiAddictionApi, differing
 * only in the real-name check path it passes to userQuery.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * GET of the logged-in user's real-name state.
 */
public class CheckRealNameApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return AntiAddictionApi.userQuery("/anti_addiction-server/api/v1/comb/real_name/check");
    }
}
