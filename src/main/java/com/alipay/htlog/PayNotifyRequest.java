/*
 * Builds the payment notify payload at construction: order id, success state, amount, an optional
 * unique id, device ids and OAID. It exposes that payload together with host and path for a caller
 * to post; it has no send method of its own. Values are fixed at construction, so changing the
 * public fields afterwards leaves params as built.
 */
package com.alipay.htlog;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

/**CP支付上报
 */
public class PayNotifyRequest implements IRequestServer, IRequestApi {
    public HashMap<String, Object> params = new HashMap<>();
    public String remark;
    public int money;
    public String orderId;
    public boolean success;

    public PayNotifyRequest(String remark, int money, String orderId, boolean success) {
        this.money = money;
        this.success = success;
        this.remark = remark;
        this.orderId = orderId;

        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        params.put("orderId", orderId);
        // The boolean success flag is sent under the key state.
        params.put("state", success);

        String uniqueId = null;
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (combSdkInfo != null){
            uniqueId = combSdkInfo.getUniqueId();
        }
        // Without a stored sdk_info or with an empty id, the uniqueId key is omitted.
        if (!TextUtils.isEmpty(uniqueId)) {
            params.put("uniqueId", uniqueId);
        }

        params.put("money", money);

        params.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        // Written last, so it overrides any oaid the device id map supplied.
        params.put("oaid",AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    public void checkAppLogKey() {
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
        }
    }

    @Override
    public String getApi() {
        return UrlConstants.PAY_NOTIFY_API;
    }

    @Override
    public String getHost() {
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? UrlConstants.SAPI_TEST_HOST : UrlConstants.SAPI_HOST;
    }

}
