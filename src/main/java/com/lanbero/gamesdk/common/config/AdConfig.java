/*
 * Fetches the game's ad placements with a GET to the host server and keeps the resulting map for
 * readers. requestAdConfig builds an AdConfigApi that names the gameId and key, then starts it on
 * the activity lifecycle. On success it swaps in the new map. The getter returns null until a
 * success that carries data arrives, and afterwards returns the last such map.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.Map;

/**
 * The game's ad placements from the platform server: placementId to AdData, under the key of
 * the ad network bridge. Null until they arrive.
 */
public class AdConfig {
    /**
     * volatile because the main-thread callback writes it and readers on other threads must see
     * the new reference. The map is replaced whole rather than merged.
     */
    private volatile Map<String, AdData> adDataMap;

    public Map<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    /**
     * Fetches the placements kept under adIdKey; the callback, when given, gets null once they
     * are stored.
     */
    public void requestAdConfig(String adIdKey, ActionCallback callback) {
        IRequestApi api = new AdConfigApi(adIdKey);
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(api)
                .request(new OnHttpListener<HttpData<Map<String, AdData>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, AdData>> result) {
                        // A success with a null result or null data keeps the previous map, yet
                        // the callback still runs, so it receives the same null either way.
                        if (result != null && result.getData() != null) {
                            adDataMap = result.getData();
                        }
                        if (callback != null) {
                            callback.onActionCallback(null);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure only logs; the callback is not called and the stored map is left
                        // as it was.
                        Log.e("AdConfig", "ad config: " + e);
                    }
                });
    }

    /**
     * Acts as both server and path for the request, because BaseRequest casts the api it is given
     * to IRequestServer.
     */
    private static class AdConfigApi implements IRequestServer, IRequestApi {
        private final String key;

        AdConfigApi(String key) {
            this.key = key;
        }

        @Override
        public String getHost() {
            return RequestServerManager.getInstance().getHostServer().getHost();
        }

        @Override
        public String getApi() {
            // For example, GameID "1" and key "x" give
            // /comb-ad-server/api/v1/ad/config?gameId=1&key=x. Both values are appended as they
            // are, with no URL encoding.
            return "/comb-ad-server/api/v1/ad/config?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID + "&key=" + key;
        }
    }
}
