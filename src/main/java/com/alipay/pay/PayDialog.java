/*
 * Shows a payment-method picker for one order, asks the pay server to create the payment, and
 * hands the returned channel data to native code through PayActionResponse. onCreate inflates one
 * row per distinct configured channel into itemContainer. Row clicks update selectedIndex, which
 * the pay button reads before calling startPay. startPay posts the order JSON via PayApiRequest;
 * error code 0 leads to dispatchPayInfo, and other results reply an error action carrying the
 * caller's action tag. Outcomes are also logged through reportPayEvent with the amount in cents.
 */
package com.alipay.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.WxPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;
import com.lanbero.pay.PayActionResponse;
import com.lanbero.pay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PayDialog extends Dialog
{
    /**
     * Uses the SDK's current activity context, not a caller-supplied one. The action's tag is
     * attached to the replies sent to native code.
     */
    public PayDialog(Action action, String orderId, String money)
    {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.action = action;
        this.orderId = orderId;
        this.money = money;
    }

    public static final String TAG = "PayDialog";

    public Action action;
    public ImageView closeButton;
    public TextView payButton;
    public TextView moneyText;
    public LinearLayout itemContainer;

    /**
     * Sent as orderId and logged as order_id. When null it is left out of the request and logged
     * as an empty string.
     */
    public String orderId = null;

    /**
     * Decimal amount string in yuan. It is shown with a 元 suffix and converted to whole cents for
     * dispatch and logging.
     */
    public String money = null;

    public KProgressHUD loadingHud;
    /**
     * Distinct channel keys in row order, so an index here matches the child index of that row in
     * itemContainer.
     */
    public ArrayList<String> payTypes = new ArrayList<>();
    /**
     * Index into payTypes. It starts at 0 to match the first row, which onCreate highlights as
     * recommended.
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);

        // Views can only be bound after setContentView, since findViewById searches the inflated
        // layout.
        this.bindViews();

        if (money != null && moneyText != null)
        {
            moneyText.setText(money + "元");
        }

        // Known channel keys map to an icon and a label. Keys outside these three still get a row
        // but keep the item layout's default icon and text.
        HashMap<String, Integer> payIconMap = new HashMap<>(8);
        payIconMap.put("wxPay", R.drawable.wechat_color);
        payIconMap.put("aliPay", R.drawable.aliypay_color);
        payIconMap.put("paypal", R.drawable.paypal_color);

        HashMap<String, String> payNameMap = new HashMap<>(8);
        payNameMap.put("wxPay", StrUtils.getResourceString("wechat_pay"));
        payNameMap.put("aliPay", StrUtils.getResourceString("ali_pay"));
        payNameMap.put("paypal", StrUtils.getResourceString("paypal_pay"));

        // A null list leaves payTypes empty and adds no rows, so the pay button later only shows a
        // toast.
        ArrayList<String> payList = AppSDK.getInstance().getPayConfig().getPayList();
        payTypes = new ArrayList<>();
        if (payList == null)
        {
            return;
        }

        for (int i = 0; i < payList.size(); i++)
        {
            String payItem = payList.get(i);

            // Skips duplicate keys so rows and payTypes stay aligned; e.g. [aliPay, wxPay, aliPay]
            // yields two rows and payTypes [aliPay, wxPay].
            if (payTypes.contains(payItem))
            {
                continue;
            }
            payTypes.add(payItem);

            View dialog_item_view = LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.pay_dialog_item, null);
            // The tag holds the channel key so the click handler can find its index in payTypes.
            dialog_item_view.setTag(payItem);
            dialog_item_view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Selection is single: every row gets the gray border, then the clicked row's
                    // item view turns green.
                    selectedIndex = payTypes.indexOf(dialog_item_view.getTag());
                    for (int i = 0; i < itemContainer.getChildCount(); i++)
                    {
                        itemContainer.getChildAt(i).findViewById(R.id.item).setBackgroundResource(R.drawable.border_gray);
                    }
                    view.findViewById(R.id.item).setBackgroundResource(R.drawable.border_green);
                }
            });

            ImageView iv = dialog_item_view.findViewById(R.id.item_icon);
            TextView tv = dialog_item_view.findViewById(R.id.item_text);

            // i is the payList index. The first entry can never be a duplicate, so the first row
            // added always gets the recommend label and the green border that selectedIndex 0
            // implies.
            if (i == 0)
            {
                TextView recommendLabel = dialog_item_view.findViewById(R.id.item_recommand);
                recommendLabel.setVisibility(View.VISIBLE);
                dialog_item_view.findViewById(R.id.item).setBackgroundResource(R.drawable.border_green);
            }

            if (payIconMap.get(payItem) != null)
            {
                iv.setImageResource(payIconMap.get(payItem));
            }
            if (!TextUtils.isEmpty(payNameMap.get(payItem)))
            {
                tv.setText(payNameMap.get(payItem));
            }

            itemContainer.addView(dialog_item_view);
        }
    }

    public String getOrderId()
    {
        return orderId;
    }

    /**
     * Called from onCreate after setContentView. It wires both buttons to the shared
     * clickListener.
     */
    public final void bindViews()
    {
        closeButton = findViewById(R.id.closeImg);
        payButton = findViewById(R.id.payBtn);
        moneyText = findViewById(R.id.moneyView);
        itemContainer = findViewById(R.id.item_contain);

        closeButton.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);

        // Consumes the first back-key event so the back button does not dismiss the dialog.
        // Leaving goes through the close button, which also replies to native code.
        this.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                {
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * One listener serves both buttons and branches on the view id.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 关闭
            if (R.id.closeImg == v.getId())
            {
                // Closing is reported to native code as error 10017 under the real-auth reply
                // name. Then the dialog is dismissed and the failure is logged with an empty pay
                // type.
                Objects.requireNonNull(PayActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", action.getTag(), 10017, StrUtils.getString(10017));
                PayDialog.this.dismiss();
                reportPayEvent("orderfail", "", StrUtils.getString(10017));
            }
            // 支付
            else if (R.id.payBtn == v.getId())
            {
                if (payTypes.size() == 0)
                {
                    Utils.showToast("未找到支付渠道");
                    return;
                }

                // selectedIndex is within payTypes here: it is either 0 or the index found from a
                // row's tag, and payTypes is non-empty.
                String payType = payTypes.get(selectedIndex);
                // WeChat is rejected up front when the SDK config says it is not installed. The
                // button stays enabled so another channel can be chosen.
                if ("wxPay".equals(payType) && !AppSDK.getInstance().getSdkConfig().isWeChatInstalled)
                {
                    Utils.showToast("您的手机未安装微信,请安装微信或换用其他支付方式!");
                    reportPayEvent("orderfail", "wxPay", "您的手机未安装微信,请安装微信或换用其他支付方式!");
                    return;
                }

                // Disabled to block repeat requests while one is in flight. The error branches of
                // startPay enable it again; a successful order leaves it disabled.
                v.setEnabled(false);
                startPay(payType);
            }
        }

    };

    /**
     * Builds the create-order JSON from game config, the cached sdk_info, orderId, the chosen
     * channel and the package name, and posts it to PayApiRequest. The listener routes the result
     * to dispatchPayInfo or to an error reply for native code.
     */
    public final void startPay(String payType)
    {
        if (payType == null)
        {
            return;
        }

        // Only PayPal shows a spinner; hideLoading in both callbacks applies the same channel
        // check.
        showLoading(payType);
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        
        HashMap<String, Object> parmasRequest = new HashMap<>();
        parmasRequest.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        parmasRequest.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        parmasRequest.put("system", "android");
        // uniqueId is sent only when an sdk_info object is cached under that key.
        if (combSdkInfo != null)
        {
            parmasRequest.put("uniqueId", combSdkInfo.getUniqueId());
        }
        if (this.orderId != null)
        {
            parmasRequest.put("orderId", this.orderId);
        }
        parmasRequest.put("platType", payType);
        parmasRequest.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

        String startPayStr = Utils.mapToJson(parmasRequest);
        Log.d(TAG, "StartPay=" + startPayStr);
        // The request is bound to the SDK's activity lifecycle passed to EasyHttp.post.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new PayApiRequest())
                .json(startPayStr)
                .request(new OnHttpListener<HttpData<PayOrderData>>()
                {
                    @Override
                    public void onSucceed(HttpData<PayOrderData> result)
                    {
                        //关闭支付等待
                        hideLoading(payType);
                        Log.d(TAG, "jsonData=" + Utils.objectToJson(result));
                        if (result != null)
                        {
                            if (result.getMeta() == null)
                            {
                                //todo 未请求到订单
                                return;
                            }
                            // errCode 0 means the order was created, and its channel data is
                            // forwarded by dispatchPayInfo.
                            if (result.getMeta().getErrCode() == 0)
                            {
                                reportPayEvent("ordersuccess", payType, null);
                                dispatchPayInfo(result);
                            }
                            else
                            {
                                String message = result.getMeta().getMessage();
                                reportPayEvent("orderfail", payType, message);
                                // The server's own error code and message are passed on under the
                                // create-pay reply name, so native code sees the real failure
                                // reason.
                                Action resultAction = new Action("native-create-pay-reply", action.getTag());
                                resultAction.meta = new Action.ActionMeta(result.getMeta().getErrCode(), message);
                                Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative(resultAction);

                                // The button is re-enabled inside a runnable posted to the
                                // activity's UI thread, where view changes belong.
                                AppSDK.getInstance().getActContext().runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        android.util.Log.e(TAG, "充值错误 = " + message);
                                        payButton.setEnabled(true);
                                    }
                                });
                            }
                        }
                        else
                        {
                            payButton.setEnabled(true);

                            Action resultAction = new Action("native-create-pay-reply", action.getTag());
                            // A null result is reported with the fixed code 10085.
                            resultAction.meta = new Action.ActionMeta(10085, StrUtils.getString(10085));
                            Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative(resultAction);
                            reportPayEvent("orderfail", payType, StrUtils.getString(10085));
                        }
                    }

                    @Override
                    public void onFail(Exception e)
                    {
                        hideLoading(payType);
                        // A request failure dismisses the dialog and replies code 10081 under the
                        // create-pay reply name.
                        PayDialog.this.dismiss();
                        payButton.setEnabled(true);

                        Action resultAction = new Action("native-create-pay-reply", action.getTag());
                        resultAction.meta = new Action.ActionMeta(10081, StrUtils.getString(10081));
                        Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative(resultAction);
                        reportPayEvent("orderfail", payType, StrUtils.getString(10081));
                    }
                });
    }


    /**
     * Builds a channel-specific body and sends it to native code under that channel's request
     * name. The channel comes from platType in the response data, not from the selected row. money
     * "6.99" becomes 699 cents; rounding rather than a plain cast absorbs binary fraction error. A
     * null action sends tag 0, and a platType other than the three known keys sends nothing.
     */
    public final void dispatchPayInfo(HttpData<PayOrderData> jsonData)
    {

        Log.d(TAG, "Pay info ");
        int payMoney = (int) Math.round(Double.valueOf(money) * 100);
        HashMap<String, Object> body = new HashMap<>();
        body.put("orderId", jsonData.getData().getOrderId());
        body.put("money", payMoney);
        if ("wxPay".equals(jsonData.getData().getPlatType()))
        {
            WxPayInfo response = jsonData.getData().getWxPayInfo();
            // A null WeChat info block means no request is sent for this order.
            if (response != null)
            {
                body.put("app_id", response.getApp_id());
                body.put("partnerId", response.getPartnerId());
                body.put("prepayId", response.getPrepayId());
                body.put("nonce_str", response.getNonce_str());
                body.put("timestamp", response.getTimestamp());
                body.put("package", response.getPackageName());
                body.put("sign", response.getSign());
                if (action != null)
                {
                    Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative("native-wechat-pay-req", action.getTag(), body);
                }
                else
                {

                    Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative("native-wechat-pay-req", 0, body);

                }

            }

        }
        else if ("aliPay".equals(jsonData.getData().getPlatType()))
        {
            body.put("orderInfo", jsonData.getData().getAliPayInfo());
            if (action != null)
            {
                Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative("native-alipay-req", action.getTag(), body);
            }
            else
            {
                Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative("native-alipay-req", 0, body);
            }
        }
        else if ("paypal".equals(jsonData.getData().getPlatType()))
        {
            // For PayPal the orderId key is overwritten with the PayPal order id, so native code
            // gets that id instead of the server's order id.
            body.put("orderId", jsonData.getData().getPaypalPayInfo().getPaypalOrderId());
            if (action != null)
            {
                Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative("native-paypal-pay-req", action.getTag(), body);
            }
            else
            {
                Objects.requireNonNull(PayActionResponse.getInstance()).replyActionToNative("native-paypal-pay-req", 0, body);
            }
        }

    }

    /**
     * Only the paypal channel gets a dim spinner labelled 支付启动中. It is created on the activity's
     * UI thread and kept in loadingHud for hideLoading.
     */
    public final void showLoading(String payType)
    {
        if ("paypal".equals(payType))
        {
            AppSDK.getInstance().getActContext().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    loadingHud = KProgressHUD
                            .create()
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("支付启动中")
                            .setDimAmount(0.5f);
                    loadingHud.show();
                }
            });

        }

    }

    public final void hideLoading(String payType)
    {
        if ("paypal".equals(payType))
        {
            // The Handler is created inside the UI-thread runnable, so it posts to the main
            // looper. The dismiss runs one second later, keeping the spinner up briefly after the
            // response.
            AppSDK.getInstance().getActContext().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // 延迟1秒后关闭加载提示
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // The null check and reset make a second hide a no-op.
                            if (loadingHud != null)
                            {
                                loadingHud.dismiss();
                                loadingHud = null;
                            }
                        }
                    }, 1000);
                }
            });

        }
    }

    /**
     * Logs event sdk_c_pay with pay_state, order_id and pay_amount in cents. pay_type and
     * pay_callback are added only when non-empty, so the close path, which passes an empty type,
     * logs no pay_type.
     */
    public final void reportPayEvent(String payState, String payType, String payMsg)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pay_state", payState);
        String orderId = this.orderId == null ? "" : this.orderId;
        params.put("order_id", orderId);
        // Same cent conversion as dispatchPayInfo; e.g. money "30" gives 3000.
        int payMoney = (int) Math.round(Double.valueOf(money) * 100);
        params.put("pay_amount", payMoney);
        if (!TextUtils.isEmpty(payType))
        {
            params.put("pay_type", payType);
        }
        if (!TextUtils.isEmpty(payMsg))
        {
            params.put("pay_callback", payMsg);
        }

        HTLogUtils.htLogEvent("sdk_c_pay", params, null);
    }
}
