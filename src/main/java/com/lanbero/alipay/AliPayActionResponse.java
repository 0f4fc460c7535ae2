/*
 * Handles Alipay payment requests that arrive as native actions and answers them with reply
 * actions. registerAction binds the two request names to the shared instance in ActionCenter.
 * onNativeAction answers the support query at once and hands payment requests to startPay.
 * startPay checks the order string, then runs PayTask.payV2 on a new thread and maps its result
 * status to a success reply or to one of several error codes. An empty order string, and each
 * result from the payment thread, is logged through reportPayState before the reply is sent.
 */
package com.lanbero.alipay;

import android.text.TextUtils;

import com.alipay.cc.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AliPayActionResponse extends ActionResponse {
    public AliPayActionResponse() throws SingletonException {

    }

    public static final String TAG = "AliPayActionResponse";

    /**
     * Returns null instead of throwing when ActionResponse.getInstance cannot provide the
     * instance.
     */
    public static AliPayActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(AliPayActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(Action action) {
        // Only checks that the action name is non-null, throwing NullPointerException otherwise,
        // and does nothing else.
        Objects.requireNonNull(action.action);
    }

    @Override
    public void onNativeAction(Action action) {
        // Action names other than these two get no reply.
        switch (action.action) {
            case "native-alipay-support-req":
                // The support query is answered immediately, without inspecting the action.
                replyActionNativeSuccess("native-alipay-support-reply", 0);
                break;
            case "native-alipay-req":
                startPay(action);
                break;
        }
    }

    @Override
    public void registerAction() {
        AliPayActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("native-alipay-support-req", instance);
        ActionCenter.getInstance().addAction("native-alipay-req", instance);
    }

    /**
     * With a null extra map nothing happens and no reply is sent. The runnable captures the
     * action, so replies sent from the pay thread still carry the request's tag.
     */
    public final void startPay(Action action) {
        if (action.extra != null) {
            try {
                final String orderInfo = SafeMap.transformTo(action.extra, "orderInfo", "");
                // An empty order string fails at once with code 10073, and no thread is started.
                if (TextUtils.isEmpty(orderInfo)) {
                    String failMessage = StrUtils.getString(10073);
                    reportPayState("payfail", action, failMessage);
                    replyActionErrorToNative("native-alipay-reply", action.getTag(), 10073, failMessage);
                    return;
                }

                // The payment call runs on a background thread
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(AppSDK.getInstance().getActContext());
                        // payV2 returns only when the payment flow ends, so this runnable must
                        // stay off the main thread. The order string is passed with true as the
                        // second argument.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i(TAG, result.toString());
                        PayResult payResult = new PayResult(result);
                        Log.i(TAG, "resultInfo: " + payResult.getResult());
                        String resultStatus = payResult.getResultStatus();
                        String memo = payResult.getMemo();
                        Log.d(TAG, "resultStatus = " + resultStatus);

                        // resultStatus is compared as a string. For example, "6001"
                        // (RESULT_CANCELLED) reports payfail and replies with 10074. Any unlisted
                        // status, such as "7000", goes to default with 10079 and the raw status
                        // appended to the message.
                        switch (resultStatus) {
                            case AliPayActionResponse.RESULT_SUCCESS: {
                                reportPayState("paysuccess", action, null);
                                replyActionNativeSuccess("native-alipay-reply", action.getTag());
                                // Success sends two replies, the alipay reply and a
                                // native-pay-finish notice, while each failure branch sends only
                                // the alipay reply.
                                replyActionNativeSuccess("native-pay-finish", action.getTag(), null);
                                break;
                            }
                            // These three statuses share one branch and the code 10078.
                            case AliPayActionResponse.RESULT_PROCESSING:
                            case RESULT_NETWORK_ABNORMAL:
                            case RESULT_PENDING_UNKNOWN: {
                                String failMessage = StrUtils.getString(10078);
                                reportPayState("payfail", action, failMessage);
                                replyActionErrorToNative("native-alipay-reply", action.getTag(), 10078, failMessage);
                                break;
                            }
                            case AliPayActionResponse.RESULT_CANCELLED: {
                                String failMessage = StrUtils.getString(10074);
                                reportPayState("payfail", action, failMessage);
                                replyActionErrorToNative("native-alipay-reply", action.getTag(), 10074, failMessage);
                                break;
                            }
                            case AliPayActionResponse.RESULT_NETWORK_ERROR: {
                                String failMessage = StrUtils.getString(10075);
                                reportPayState("payfail", action, failMessage);
                                replyActionErrorToNative("native-alipay-reply", action.getTag(), 10075, failMessage);
                                break;
                            }
                            case AliPayActionResponse.RESULT_FAILURE: {
                                String failMessage = StrUtils.getString(10076);
                                reportPayState("payfail", action, failMessage);
                                replyActionErrorToNative("native-alipay-reply", action.getTag(), 10076, failMessage);
                                break;
                            }
                            case AliPayActionResponse.RESULT_DUPLICATE: {
                                String failMessage = StrUtils.getString(10077);
                                reportPayState("payfail", action, failMessage);
                                replyActionErrorToNative("native-alipay-reply", action.getTag(), 10077, failMessage);
                                break;
                            }
                            default: {
                                String failMessage = StrUtils.getString(10079) + "| 支付宝错误代码" + resultStatus;
                                reportPayState("payfail", action, failMessage);
                                replyActionErrorToNative("native-alipay-reply", action.getTag(), 10079, failMessage);
                                break;
                            }
                        }
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                String failMessage = StrUtils.getString(10080);
                replyActionErrorToNative("native-alipay-reply", action.getTag(), 10080, failMessage);
            }
        }
    }

    /**
     * Builds the sdk_c_pay event params. order_id, pay_amount and the app-log action are added
     * only when the action and its extra are non-null, and pay_callback only for a non-empty
     * message.
     */
    public final void reportPayState(String payState, Action action, String errMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("pay_state", payState);
        if (action != null && action.extra != null) {
            String orderId = SafeMap.transformTo(action.extra, "orderId", "");
            // money defaults to 0 when absent, and the same value goes to both the event params
            // and the app-log data.
            int amount = SafeMap.transformTo(action.extra, "money", 0);

            params.put("order_id", orderId);
            params.put("pay_amount", amount);

            HashMap<String, Object> data = new HashMap<>();
            data.put("money", amount);
            data.put("type", "aliPay");
            // state is true only for the exact string "paysuccess".
            data.put("state", payState.equals("paysuccess"));
            data.put("orderId", orderId);
            data.put("eventType", 2);
            replyActionToNative(new Action("native-action-applog", 1, data));
        }
        params.put("pay_type", "aliPay");
        if (!TextUtils.isEmpty(errMsg)) {
            params.put("pay_callback", errMsg);
        }
        HTLogUtils.htLogEvent("sdk_c_pay", params, null);
    }

    /**
     * These are the result status strings from payV2 that startPay's switch matches. They must
     * stay compile-time constants to be usable as case labels.
     */
    public static final String RESULT_SUCCESS = "9000";
    public static final String RESULT_FAILURE = "4000";
    public static final String RESULT_DUPLICATE = "5000";
    public static final String RESULT_CANCELLED = "6001";
    public static final String RESULT_NETWORK_ERROR = "6002";
    public static final String RESULT_PENDING_UNKNOWN = "6004";
    public static final String RESULT_NETWORK_ABNORMAL = "6006";
    public static final String RESULT_PROCESSING = "8000";
}
