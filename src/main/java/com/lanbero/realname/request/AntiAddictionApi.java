/*
 * Serves as both server and api for one request. The host is the platform gateway for the current
 * environment, and the path carries a signed query built from the game id and the unique id of the
 * last stored SDK info.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * GET of the logged-in user's anti-addiction config.
 */
public class AntiAddictionApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return userQuery("/anti_addiction-server/api/v1/comb/config");
    }

    /**
     * The signed path with the game and the last logged-in user as its query.
     */
    static String userQuery(String path) {
        // Reads the object saved under sdk_last_info; when none is stored, uniqueId is an empty
        // string that is still signed and sent.
        EnvCombSdkInfo info = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("uniqueId", info != null ? info.getUniqueId() : "");
        return Utils.signUrl(path, params) + "&gameId=" + params.get("gameId") + "&uniqueId=" + params.get("uniqueId");
    }
}
