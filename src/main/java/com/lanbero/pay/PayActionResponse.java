/*
 * Routes payment requests from the JS side to native payment modules and maps their replies back
 * to the caller, with one payment request in flight at a time. onAction records each accepted
 * request in pendingAction and forwards it under a native request name; for show-pay-dialog it
 * first checks the stored user and order data, then opens PayDialog or, when a single store
 * channel is configured, orders from the server directly. requestPayOrder posts the order and
 * hands the channel's payment fields to the native side, or sends a native-create-pay-reply error.
 * onNativeAction answers the pending request, dismisses the dialog and, for most replies, clears
 * pendingAction so the next request is accepted. Each stage logs a sdk_c_pay event.
 */
package com.lanbero.pay;

import android.text.TextUtils;

import com.alipay.pay.PayApiRequest;
import com.alipay.pay.PayDialog;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.GooglePayInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.OppoPayInfo;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.beans.VivoPayInfo;
import com.lanbero.gamesdk.common.beans.XiaoMiPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The same instance handles both JS request names and native reply names, so the three fields
 * below are shared state between onAction, onNativeAction and the order callbacks.
 */
public class PayActionResponse extends ActionResponse {
    public static final String TAG = "PayActionResponse";
    /**
     * Holds the JS request being served; non-null means busy, and every new payment request gets
     * error 10083 until a native reply, a failed check in checkLoginThenPay or startPay, or a
     * real-auth reply sets it back to null. volatile makes a write from one thread visible to
     * reads from another.
     */
    public volatile Action pendingAction = null;
    /**
     * Set only by startPay when the selection dialog is shown; native replies dismiss it but never
     * reset it, so a later reply dismisses the same instance again.
     */
    public PayDialog payDialog = null;

    /**
     * Sent as pay_type in order-stage logs; nothing in this class assigns it, and logPayEvent
     * leaves pay_type out while it is empty.
     */
    public String payType = "";


    public PayActionResponse() throws SingletonException {
    }

    /**
     * Returns null if the lookup throws.
     */
    public static PayActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(PayActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void onAction(Action action) {
        // Each payment case follows the same guard: while another request is pending, the new one
        // gets error 10083 under its own name and tag and a failure log, and pendingAction is not
        // touched, so the first request keeps its slot.
        switch (action.action) {
            case "wx-pay":
                if (pendingAction != null) {
                    replyActionError("wx-pay", action.getTag(), 10083, StrUtils.getString(10083));
                    logPayFailure("wxPay", action);
                    return;
                }
                pendingAction = action;
                // The native side receives a request name, not the JS name. pendingAction keeps
                // the JS name, which the reply handlers below test.
                ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", action.getTag(), action.extra));
                break;
            case "ali-pay":
                if (pendingAction != null) {
                    replyActionError("ali-pay", action.getTag(), 10083, StrUtils.getString(10083));
                    logPayFailure("aliPay", action);
                    return;
                }
                pendingAction = action;
                ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-alipay-req", action.getTag(), action.extra));
                break;
            case "show-pay-dialog":
                if (pendingAction != null) {
                    replyActionError("show-pay-dialog", action.getTag(), 10083, StrUtils.getString(10083));
                    // Unlike the other cases, the busy error of the dialog flow is logged through
                    // logPayResult with state sdkfail instead of the payfail state of
                    // logPayFailure.
                    logPayResult("sdkfail", action, StrUtils.getString(10083));
                    return;
                }
                pendingAction = action;
                // pendingAction is set before the login and order checks; those checks clear it
                // again when they answer with an error.
                checkLoginThenPay(action);
                break;
            case "paypal-pay":
                if (pendingAction != null) {
                    replyActionError("paypal-pay", action.getTag(), 10083, StrUtils.getString(10083));
                    logPayFailure("paypal", action);
                    return;
                }
                pendingAction = action;
                ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-paypal-pay-req", action.getTag(), action.extra));
                break;
            case "oppo-pay":
            case "vivo-pay":
            case "xiaomi-pay":
                if (pendingAction != null) {
                    replyActionError(action.action, action.getTag(), 10083, StrUtils.getString(10083));
                    // The log pay type is derived from the action name, e.g. xiaomi-pay becomes
                    // xiaomiPay and vivo-pay becomes vivoPay.
                    logPayFailure(action.action.replace("-pay", "Pay"), action);
                    return;
                }
                pendingAction = action;
                // The store's native module takes "native-oppo-pay-req" and the like, and answers
                // with its "-reply" action, which is matched back to this request below.
                ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-" + action.action + "-req", action.getTag(), action.extra));
                break;
            case "sdk-get-pay-currency":
                // The incoming extra is replaced by a fresh map, so the reply carries only the
                // currency. This query neither checks nor sets pendingAction, so it is answered
                // even during a payment.
                action.extra = new HashMap<>();
                action.extra.put("currency", "CNY");
                replyAction(action);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action nativeAction) {
        Log.d(TAG, "NativeActionResult=" + Utils.objectToJson(nativeAction));
        switch (nativeAction.action) {
            // Only dismisses the dialog; pendingAction is left as it is, so the request stays
            // pending until one of the reply actions below arrives.
            case "native-pay-finish":
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                break;
            case "native-wechat-pay-reply":
                // Unlike the other reply handlers, any pending request, show-pay-dialog included,
                // gets this reply under its own name and tag.
                if (pendingAction != null) {
                    nativeAction.action = pendingAction.action;
                    nativeAction.tag = pendingAction.getTag();
                    replyAction(nativeAction);
                }

                if (payDialog != null) {
                    payDialog.dismiss();
                }
                pendingAction = null;
                break;
            case "native-alipay-reply":
                if (pendingAction != null) {
                    // For the dialog flow only the name is changed and the tag the native reply
                    // carries is kept. A pending request of any other kind, e.g. paypal-pay, gets
                    // no reply but is still cleared below.
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        nativeAction.action = "show-pay-dialog";
                        replyAction(nativeAction);
                    } else if (pendingAction.action.equals("ali-pay")) {
                        replyPending(nativeAction);
                    }else if (pendingAction.action.equals("wx-pay")) {
                        replyPending(nativeAction);
                    }
                }

                if (payDialog != null) {
                    payDialog.dismiss();
                }
                pendingAction = null;
                // no break: continues into the PayPal reply handling
            case "native-paypal-pay-reply":
                // Reached directly or by fall-through from native-alipay-reply; after the
                // fall-through pendingAction is already null, so this block only dismisses the
                // dialog again and sets null once more.
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        nativeAction.action = "show-pay-dialog";
                        replyAction(nativeAction);
                    } else if (pendingAction.action.equals("paypal-pay")) {
                        replyPending(nativeAction);
                    }
                }

                if (payDialog != null) {
                    payDialog.dismiss();
                }
                pendingAction = null;
                break;
            case "native-pay-real-auth-reply":
                // Always answered as show-pay-dialog whatever kind is pending, with the pending
                // tag, or tag 0 when nothing is pending. The dialog is not dismissed here.
                if (pendingAction != null) {
                    nativeAction.action = "show-pay-dialog";
                    nativeAction.tag = pendingAction.getTag();
                    replyAction(nativeAction);
                } else {
                    nativeAction.action = "show-pay-dialog";
                    nativeAction.tag = 0;
                    replyAction(nativeAction);
                }
                pendingAction = null;

                break;
            case "native-create-pay-reply":
                // Any pending kind gets this reply: the dialog flow keeps the tag of the native
                // reply, every other kind gets its own name and tag.
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        nativeAction.action = "show-pay-dialog";
                        replyAction(nativeAction);
                    } else {
                        nativeAction.action = pendingAction.action;
                        nativeAction.tag = pendingAction.getTag();
                        replyAction(nativeAction);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                pendingAction = null;
                break;
            case "native-oppo-pay-reply":
                // Replies only when the pending request is the dialog flow or oppo-pay; another
                // pending kind is dropped without a reply but is still cleared.
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        nativeAction.action = "show-pay-dialog";
                        replyAction(nativeAction);
                    } else if (pendingAction.action.equals("oppo-pay")) {
                        replyPending(nativeAction);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                pendingAction = null;
                break;
            case "native-xiaomi-pay-reply":
                // Same matching as the Oppo reply, with xiaomi-pay as the direct request.
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        nativeAction.action = "show-pay-dialog";
                        replyAction(nativeAction);
                    } else if (pendingAction.action.equals("xiaomi-pay")) {
                        replyPending(nativeAction);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                pendingAction = null;
                break;
            case "native-vivo-pay-reply":
                // Same matching as the Oppo reply, with vivo-pay as the direct request.
                if (pendingAction != null) {
                    if (pendingAction.action.equals("show-pay-dialog")) {
                        nativeAction.action = "show-pay-dialog";
                        replyAction(nativeAction);
                    } else if (pendingAction.action.equals("vivo-pay")) {
                        replyPending(nativeAction);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                pendingAction = null;
                break;
            default:
                break;
        }
    }


    /**
     * Answers the pending request with the native reply, keeping the reply's meta.
     */
    private void replyPending(Action nativeAction) {
        // Precondition: pendingAction is non-null; each caller checks this before calling.
        nativeAction.action = pendingAction.action;
        nativeAction.tag = pendingAction.getTag();
        replyAction(nativeAction);
    }

    @Override
    public void registerAction() {
        // One instance is registered under every name, so the request and reply actions all share
        // its pendingAction and payDialog.
        PayActionResponse res = getInstance();
        ActionCenter.getInstance().addAction("wx-pay", res);
        ActionCenter.getInstance().addAction("ali-pay", res);
        ActionCenter.getInstance().addAction("show-pay-dialog", res);
        ActionCenter.getInstance().addAction("paypal-pay", res);
        ActionCenter.getInstance().addAction("oppo-pay", res);
        ActionCenter.getInstance().addAction("vivo-pay", res);
        ActionCenter.getInstance().addAction("xiaomi-pay", res);
        ActionCenter.getInstance().addAction("sdk-get-pay-currency", res);
        ActionCenter.getInstance().addAction("native-wechat-pay-reply", res);
        ActionCenter.getInstance().addAction("native-pay-finish", res);
        ActionCenter.getInstance().addAction("native-alipay-reply", res);
        ActionCenter.getInstance().addAction("native-pay-real-auth-reply", res);

        ActionCenter.getInstance().addAction("native-paypal-pay-req", res);
        ActionCenter.getInstance().addAction("native-paypal-pay-reply", res);
        ActionCenter.getInstance().addAction("native-create-pay-reply", res);
        ActionCenter.getInstance().addAction("native-oppo-pay-reply", res);
        ActionCenter.getInstance().addAction("native-vivo-pay-reply", res);
        ActionCenter.getInstance().addAction("native-xiaomi-pay-reply", res);
    }


    /**
     * Creates the server order for one channel and passes the channel's payment fields on to the
     * native side. platType is a channel name such as oppoPay; when it is null or empty nothing is
     * sent and no reply is made. orderId and money come from action.extra and go into the request
     * body and the logs.
     */
    public final void requestPayOrder(String platType, Action action) {
        String orderId = SafeMap.transformTo(action.extra, "orderId", null);
        int money = SafeMap.transformTo(action.extra, "money", 0);
        if (!TextUtils.isEmpty(platType)) {
            CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
            Map<String, Object> kv = new HashMap<>();
            kv.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            kv.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            kv.put("system", "android");
            if (sdkInfo != null) {
                // uniqueId is only sent when the stored sdk_info object exists; orderId likewise
                // only when present.
                kv.put("uniqueId", sdkInfo.getUniqueId());
            }

            if (orderId != null) {
                kv.put("orderId", orderId);
            }

            kv.put("platType", platType);

            kv.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            String json = Utils.mapToJson(kv);
            Log.d(TAG, "StartPay=" + json);
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new PayApiRequest())
                    .json(json)
                    .request(new OnHttpListener<HttpData<PayOrderData>>() {

                        @Override
                        public void onSucceed(HttpData<PayOrderData> result) {
                            Log.d(TAG, "jsonData=" + Utils.objectToJson(result));
                            // Outcomes: a null result answers 10085; a result without meta sends
                            // no reply and no log; errCode 0 fills the channel fields; any other
                            // errCode is passed on with the server's code and message.
                            if (result != null) {
                                if (result.getMeta() != null) {
                                    if (result.getMeta().getErrCode() == 0) {
                                        try {

                                            logPayEvent("ordersuccess", payType, orderId, money, null);
                                            // A platType matching none of the four cases sends
                                            // nothing. A null platType, data or channel info
                                            // object throws a NullPointerException, which the
                                            // catch below turns into a 10085 reply.
                                            switch (result.getData().getPlatType()) {
                                                case "oppoPay":
                                                    OppoPayInfo oppoPayInfo = result.getData().getOppoPayInfo();
                                                    if (action.extra == null) {
                                                        action.extra = new HashMap<>();
                                                    }
                                                    action.extra.put("amount", oppoPayInfo.getAmount());
                                                    action.extra.put("attach", oppoPayInfo.getAttach());
                                                    action.extra.put("callback", oppoPayInfo.getCallbackUrl());
                                                    // The server's Oppo order value overwrites the
                                                    // caller's orderId in action.extra.
                                                    action.extra.put("orderId", oppoPayInfo.getOrder());
                                                    action.extra.put("name", oppoPayInfo.getProductName());
                                                    action.extra.put("desc", oppoPayInfo.getProductDesc());

                                                    // Coming from startPay, the action's name is already
                                                    // the channel's native request, e.g.
                                                    // native-oppo-pay-req.
                                                    replyActionToNative(action);
                                                    break;
                                                case "vivoPay":
                                                    VivoPayInfo vivoPayInfo = result.getData().getVivoPayInfo();
                                                    if (action.extra == null) {
                                                        action.extra = new HashMap<>();
                                                    }
                                                    action.extra.put("appId", vivoPayInfo.getAppId());
                                                    action.extra.put("cpOrderNumber", vivoPayInfo.getCpOrderNumber());
                                                    action.extra.put("productName", vivoPayInfo.getProductName());
                                                    action.extra.put("productDesc", vivoPayInfo.getProductDesc());
                                                    // orderAmount is sent as a string, built by
                                                    // concatenating the server value onto an empty
                                                    // string.
                                                    action.extra.put("orderAmount", "" + vivoPayInfo.getOrderAmount());
                                                    action.extra.put("vivoSignature", vivoPayInfo.getVivoSignature());
                                                    action.extra.put("extuid", vivoPayInfo.getExtuid());
                                                    action.extra.put("notifyUrl", vivoPayInfo.getNotifyUrl());

                                                    action.extra.put("roleId", vivoPayInfo.getRoleId());
                                                    action.extra.put("extInfo", vivoPayInfo.getExtInfo());


                                                    replyActionToNative(action);
                                                    break;
                                                case "xiaomiPay":
                                                    XiaoMiPayInfo xiaoMiPayInfo = result.getData().getXiaomiPayInfo();
                                                    if (action.extra == null) {
                                                        action.extra = new HashMap<>();
                                                    }
                                                    action.extra.put("amount", xiaoMiPayInfo.getAmount());
                                                    action.extra.put("cpUserInfo", xiaoMiPayInfo.getCpUserInfo());
                                                    action.extra.put("cpOrderId", xiaoMiPayInfo.getCpOrderId());
                                                    replyActionToNative(action);
                                                    break;
                                                case "googlePay":
                                                    GooglePayInfo googlePayInfo = result.getData().getGooglePayInfo();
                                                    if (action.extra == null) {
                                                        action.extra = new HashMap<>();
                                                    }
                                                    // From startPay the googlePay copy keeps its JS
                                                    // name, show-pay-dialog, since startPay sets no
                                                    // native request name for that channel.
                                                    action.extra.put("goodsId", googlePayInfo.getGoodsID());
                                                    action.extra.put("goodsType", googlePayInfo.getGoodsType());
                                                    action.extra.put("attach", googlePayInfo.getAttach());
                                                    replyActionToNative(action);
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            String errorMsg = e.toString();
                                            logPayEvent("orderfail", payType, orderId, money, errorMsg);

                                            // The error reply's tag is read from the pendingAction
                                            // field, not from action, so the field must still be
                                            // set when the response arrives.
                                            Action reply = new Action("native-create-pay-reply", pendingAction.getTag());
                                            // The server said 0, but the order can't be paid: it
                                            // is answered as an order without a result, with the
                                            // exception text as its message.
                                            reply.meta = new Action.ActionMeta(10085, errorMsg);
                                            replyActionToNative(reply);
                                        }
                                    } else {
                                        String errorMsg = result.getMeta().getMessage();
                                        logPayEvent("orderfail", payType, orderId, money, errorMsg);

                                        Action reply = new Action("native-create-pay-reply", pendingAction.getTag());
                                        // Server errors keep the server's own code and message in
                                        // the reply.
                                        reply.meta = new Action.ActionMeta(result.getMeta().getErrCode(), errorMsg);
                                        replyActionToNative(reply);
                                    }
                                }
                            } else {
                                Action reply = new Action("native-create-pay-reply", pendingAction.getTag());
                                reply.meta = new Action.ActionMeta(10085, StrUtils.getString(10085));
                                replyActionToNative(reply);
                                logPayEvent("orderfail", payType, orderId, money, StrUtils.getString(10085));
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Network failures always answer 10081; the exception itself is
                            // neither logged nor passed on.
                            String errorMsg = StrUtils.getString(10081);

                            Action reply = new Action("native-create-pay-reply", pendingAction.getTag());
                            reply.meta = new Action.ActionMeta(10081, errorMsg);
                            replyActionToNative(reply);
                            logPayEvent("orderfail", payType, orderId, money, errorMsg);
                        }
                    });
        }
    }

    /**
     * Sends error 10092 for the pending request, under its action name and tag. With nothing
     * pending it is answered as show-pay-dialog with tag 0.
     */
    public final void replyCurrentError() {
        if (pendingAction != null) {
            replyActionError(pendingAction.action, pendingAction.getTag(), 10092, StrUtils.getString(10092));
        } else {
            replyActionError("show-pay-dialog", 0, 10092, StrUtils.getString(10092));
        }
    }


    /**
     * Login check for the dialog flow: the stored userinfo object must exist. Without it the
     * request gets error 10048 and an sdkfail log, and pendingAction is cleared so a new request
     * can start.
     */
    public final void checkLoginThenPay(Action action) {

        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);

        if (userInfo == null) {
            replyActionError("show-pay-dialog", action.getTag(), 10048, StrUtils.getString(10048));
            logPayResult("sdkfail", action, StrUtils.getString(10048));
            pendingAction = null;
            return;
        }

        startPay(action);
    }

    /**
     * Logs a payment rejected because another was pending: pay_state is always payfail and
     * pay_callback always the 10083 message. Amount and order id are only added when action.extra
     * is non-null.
     */
    public final void logPayFailure(String createPayType, Action action){
        Map<String , Object> kv = new HashMap<>();

        if(action.extra != null){
            String orderId = SafeMap.transformTo(action.extra, "orderId", "");
            int money = SafeMap.transformTo(action.extra, "money", 0);
            kv.put("pay_amount", money);
            kv.put("order_id", orderId == null ? "" : orderId);
        }

        kv.put("pay_type", createPayType);

        kv.put("pay_state", "payfail");
        kv.put("pay_callback", StrUtils.getString(10083));

        HTLogUtils.htLogEvent("sdk_c_pay", kv, null);
    }

    /**
     * Logs a dialog-flow stage without a pay_type; pay_callback is left out when resultMsg is null
     * or empty, as with the sdksuccess log in startPay.
     */
    public final void logPayResult(String payState, Action action, String resultMsg) {
        String orderId = SafeMap.transformTo(action.extra, "orderId", "");
        int payPrice = SafeMap.transformTo(action.extra, "money", 0);

        Map<String, Object> kv = new HashMap<>();
        kv.put("pay_amount", payPrice);
        kv.put("order_id", orderId == null ? "" : orderId);
        kv.put("pay_state", payState);
        if (!TextUtils.isEmpty(resultMsg)) {
            kv.put("pay_callback", resultMsg);
        }
        HTLogUtils.htLogEvent("sdk_c_pay", kv, null);
    }

    /**
     * Validates the order and picks the payment path. The local copy can be renamed to a native
     * request while the pendingAction field keeps the JS name show-pay-dialog; the copy shares the
     * same extra map, so fields added by requestPayOrder are seen through both.
     */
    public final void startPay(Action action) {
        Action pendingAction = new Action();
        pendingAction.extra = action.extra;
        pendingAction.tag = action.tag;
        pendingAction.action = action.action;
        String orderId = SafeMap.transformTo(action.extra, "orderId", null);
        int money = SafeMap.transformTo(action.extra, "money", 0);
        // An order needs an orderId and a money other than 0; any non-zero money passes, negatives
        // included. On failure the error goes out under the incoming name and pendingAction is
        // cleared.
        if (orderId == null || money == 0) {

            replyActionError(action.action, action.getTag(), 10082, StrUtils.getString(10082));

            this.pendingAction = null;
            logPayResult("sdkfail", action, StrUtils.getString(10082));
            return;
        }

        logPayResult("sdksuccess", action, null);

        List<String> payList = AppSDK.getInstance().getPayConfig().getPayList();
        // The dialog is skipped only when exactly one channel is configured and it is one of the
        // store channels. E.g. [oppoPay] orders directly; [oppoPay, wxPay] has size 2 and shows
        // the dialog; [wxPay] shows it because that name is not a store channel.
        if (payList == null || payList.size() != 1 || !containsNativePayChannel(payList)) {
            // The dialog gets the copy, the order id and the amount formatted from money.
            payDialog = new PayDialog(pendingAction, orderId, Utils.getFormatAmount(money));
            payDialog.show();
        } else {
            // a single channel-store payment is configured: skip the dialog and order directly
            String channel = payList.get(0);
            // googlePay passes the check above but has no case here, so the copy keeps its JS
            // name.
            switch (channel) {
                case "oppoPay":
                    pendingAction.action = "native-oppo-pay-req";
                    break;
                case "xiaomiPay":
                    pendingAction.action = "native-xiaomi-pay-req";
                    break;
                case "vivoPay":
                    pendingAction.action = "native-vivo-pay-req";
                    break;
            }
            // The configured channel name is sent as platType, the same names the server's
            // platType switch in requestPayOrder handles.
            requestPayOrder(channel, pendingAction);
        }
    }

    /**
     * The four channel names the platType switch in requestPayOrder fills fields for.
     */
    public final boolean containsNativePayChannel(List<String> payList) {
        return payList.contains("oppoPay") || payList.contains("vivoPay") || payList.contains("xiaomiPay") || payList.contains("googlePay");
    }

    /**
     * Logs order-stage results: a null orderId is written as an empty string, and pay_type and
     * pay_callback are only added when non-empty.
     */
    public final void logPayEvent(String payState, String payType, String orderId, int payAmount, String payCallback) {
        Map<String, Object> kv = new HashMap<>();
        kv.put("pay_state", payState);
        kv.put("order_id", orderId == null ? "" : orderId);
        kv.put("pay_amount", payAmount);
        if (!TextUtils.isEmpty(payType)) {
            kv.put("pay_type", payType);
        }

        if (!TextUtils.isEmpty(payCallback)) {
            kv.put("pay_callback", payCallback);
        }

        HTLogUtils.htLogEvent("sdk_c_pay", kv, null);
    }
}
