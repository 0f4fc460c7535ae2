/*
 * Builds the activation callback payload at construction and posts it as JSON when onSent runs.
 * The payload holds game id, channel, package name, an optional unique id from the stored sdk_info
 * object, device ids and OAID. The static send method is shared with the pay and register callback
 * requests, so all three traffic callbacks go through the same post-and-log path. Each class
 * implements both the server and api interfaces, so one object supplies both host and path.
 */
package com.alipay.htlog;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活回调服务
 */
public class ActiveCallbackRequest implements IRequestServer, IRequestApi {
    public HashMap<String, Object> params = new HashMap<>();
    public static boolean reported;

    /**
     * Reads the AppSDK singleton, so it must be built after the SDK has its config and an activity
     * context.
     */
    public ActiveCallbackRequest() {
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String uniqueId = null;
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (combSdkInfo != null){
            uniqueId = combSdkInfo.getUniqueId();
        }
        // A missing sdk_info object or an empty id leaves the uniqueId key out entirely rather
        // than sending null.
        if (!TextUtils.isEmpty(uniqueId)) {
            params.put("uniqueId", uniqueId);
        }
        params.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        // Put after putAll, so any "oaid" entry coming from the device id map is replaced by the
        // configured OAID.
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    @Override
    public String getApi() {
        return UrlConstants.ACTIVE_CALLBACK_API;
    }

    /**
     * Any env value other than 1, such as 0 or 2, goes to the production host.
     */
    @Override
    public String getHost() {
        // env为1时上报测试服务器
        return 1 == AppSDK.getInstance().getAppSDKConfig().env
                ? UrlConstants.SAPI_TEST_HOST : UrlConstants.SAPI_HOST;
    }

    public void onSent() {
        send(this, params);
    }

    /**
     * Posts a traffic callback's params as JSON to the request's path; the answer is only logged.
     */
    static void send(IRequestApi request, Map<String, Object> params) {
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(request).json(params)
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // Logging the request's path tells the activation, pay and register
                        // callbacks apart in the log.
                        Log.d("htlog", "callback sent: " + request.getApi());
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d("htlog", "callback failed: " + e);
                    }
                });
    }
}
