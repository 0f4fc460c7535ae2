/*
 * Builds the register callback payload at construction: game, channel, package, an optional unique
 * id, device ids and OAID. checkAppLogKey adds the login type and posts through
 * ActiveCallbackRequest.send when an AppLog key is configured. The host follows the env flag like
 * the other traffic callbacks.
 */
package com.alipay.htlog;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

/**
 * 注册回调服务
 */
public class RegisterCallbackRequest implements IRequestServer, IRequestApi {
    public HashMap<String, Object> params = new HashMap<>();
    public static boolean reported;

    /**
     * Reads the AppSDK singleton, so it needs the config and an activity context to be available.
     */
    public RegisterCallbackRequest() {
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName()); //包名

        String uniqueId = null;
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (combSdkInfo != null){
            uniqueId = combSdkInfo.getUniqueId();
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            params.put("uniqueId", uniqueId);
        }

        params.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        // Set after putAll, so the configured OAID wins over any oaid from the device id map.
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    /**
     * Posts the register params with the given login type, only when an AppLog key is configured.
     */
    public void checkAppLogKey(String key) {
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
            return;
        }
        // type is written into the shared params map, so a second call with another key sends the
        // newer value.
        params.put("type", key);
        ActiveCallbackRequest.send(this, params);
    }

    @Override
    public String getApi() {
        return UrlConstants.REGISTER_CALLBACK_API;
    }

    @Override
    public String getHost() {
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? UrlConstants.SAPI_TEST_HOST : UrlConstants.SAPI_HOST;
    }
}
