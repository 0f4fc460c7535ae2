/*
 * Routes SDK actions to log reporting. Each action string is dispatched to a method that does one
 * of three things: batches event logs through the shared HtLogReporter, posts activation, OAID
 * supplement or APM error records, or forwards register and payment events. Activation and the
 * login OAID upload are tied together by persisted preference flags. Here reportActivation alone
 * sets need_up_oaid, and uploadOaid clears it on the next native login. The game and client JSON
 * is built once by buildBaseInfo and reused by every APM report. A permission result with request
 * code 10018 also leads to activation.
 */
package com.lanbero.htlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alipay.htlog.ActiveCallbackRequest;
import com.alipay.htlog.ActiveSupplementRequest;
import com.alipay.htlog.ApmCollectServer;
import com.alipay.htlog.HtLogReporter;
import com.alipay.htlog.IpVersionServer;
import com.alipay.htlog.PayCallbackRequest;
import com.alipay.htlog.PromptlyLogRequest;
import com.alipay.htlog.RegisterCallbackRequest;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the handler for every action name registered below. Of the ActivityCallback hooks,
 * only the permission result does any work.
 */
public class LogActionResponse extends ActionResponse implements ActivityCallback {
    public final String TAG = "LogActionResponse";
    /**
     * The one batcher that receives HTLog records from reportHtLog, postLog and enqueueLogs. It
     * also holds the account id and force flag set by setUserAccountId. The constructor builds it
     * with 1000 as its only argument.
     */
    public final HtLogReporter logBatcher;

    /**
     * Preference key for the activation flag. Once it is true, reportActivation returns before
     * building any request.
     */
    public final String sdkActiveKey = "sdk_active";

    /**
     * Preference key set together with sdk_active in reportActivation and cleared by uploadOaid.
     * Each time it is set, at most one supplement upload follows.
     */
    public final String needUpOaidKey = "need_up_oaid";

    /**
     * Stays null until the first APM report. buildBaseInfo treats a non-null gameInfo alone as
     * proof that both objects are already filled.
     */
    public JSONObject gameInfo;
    public JSONObject clientInfo;

    public LogActionResponse() throws SingletonException {
        logBatcher = new HtLogReporter(1000);
    }

    /**
     * Looks up the shared instance through the base class. Any exception is swallowed and null is
     * returned instead.
     */
    public static LogActionResponse getInstance() {
        try {
            return getInstance(LogActionResponse.class);
        } catch (Exception exception) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // All names map to this one instance. The first three are handled in onAction and the rest
        // in onNativeAction, so this list and the two switch statements must be kept in step.
        LogActionResponse instance = LogActionResponse.getInstance();
        ActionCenter.getInstance().addAction("htlog-report", instance);
        ActionCenter.getInstance().addAction("user_account_id", instance);
        ActionCenter.getInstance().addAction("report_log_post", instance);
        //初始化
        ActionCenter.getInstance().addAction("native-game-init", instance);
        // 原生的埋点事件
        ActionCenter.getInstance().addAction("native-htlog", instance);
        // 原生的日志事件（注册等）
        ActionCenter.getInstance().addAction("native-applog-register", instance);
        // 原生的日志事件（支付等）
        ActionCenter.getInstance().addAction("native-applog-pay", instance);
        // 原生的激活事件
        ActionCenter.getInstance().addAction("native-event-active", instance);
        // APM 信息
        ActionCenter.getInstance().addAction("native-action-apm", instance);

        ActionCenter.getInstance().addAction("native-user-login", instance);
    }

    @Override
    public void onAction(final Action action) {
        // Names not listed fall through to default and are ignored.
        switch (action.action) {
            case "htlog-report":
                enqueueLogs(action);
                break;
            case "user_account_id":
                // The account id update runs on the UI thread of the SDK's activity context, so
                // the reply is sent from there rather than from the caller's thread.
                AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogActionResponse.this.setUserAccountId(action);
                    }
                });
                break;
            case "report_log_post":
                postLog(action);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-game-init":
                // On game init, the active callback is sent if an AppLog key is configured. The
                // IPv6 lookup then starts with a no-op callback, so its result only ends up in the
                // config field ipV6.
                startAppLog();
                fetchIpV6(ignored -> {
                });
                break;
            case "native-htlog":
                reportHtLog(action);
                break;
            case "native-applog-register":
                registerAppLog(action);
                break;
            case "native-applog-pay":
                reportPayment(action);
                break;
            case "native-event-active":
                checkFirstActive();
                break;
            case "native-action-apm":
                // Any exception from the APM report is printed and swallowed so that dispatch
                // carries on.
                try{
                    reportResponseError(action);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case "native-user-login":
                // Any exception from the OAID upload is dropped without logging.
                try{
                    uploadOaid();
                }catch (Exception ignore){

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 10018 is handled, whether or not the permission was granted.
        // Activation then returns early if sdk_active is already set.
        switch (requestCode) {
            case 10018:
                tryActivate();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are never consumed.
        return false;
    }

    public final void reportResponseError(Action action) {
        // Errors whose URL ends with the APM collect path are skipped, so failures of this
        // report's own endpoint are not reported again through it.
        String url = SafeMap.transformTo(action.extra, "url", "");
        if(url != null && !TextUtils.isEmpty(url) && url.endsWith("/apm/api/v1/collect" )){
            return;
        }
        String msg  = SafeMap.transformTo(action.extra, "error", "");
        String method = SafeMap.transformTo(action.extra,"method","");
        // A missing time becomes 0 and is sent as ts.
        long time = SafeMap.transformTo(action.extra, "time", 0L);
        // Fills gameInfo and clientInfo if needed before they are placed in the payload.
        buildBaseInfo();
        JSONObject user = new JSONObject();
        try {
            user.put("userId", Utils.getPlateFormId());
        } catch (Exception ignore){}

        JSONArray array = new JSONArray();
        try {
            JSONObject reqLog = new JSONObject();
            reqLog.put("type", "res-err");
            JSONObject ext = new JSONObject();
            ext.put("method",method);
            // Status is always sent as 500, whatever the underlying failure was.
            ext.put("status",500);
            ext.put("msg",msg);
            ext.put("url",url);
            reqLog.put("ext",ext);
            // The URL is sent twice, once inside ext and once as res.
            reqLog.put("res",url);
            reqLog.put("ts",time);
            array.put(reqLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Payload shape is {game, client, user, logs}, where logs holds the single res-err entry
        // built above.
        JSONObject server = new JSONObject();
        try {
            server.put("game", gameInfo);
            server.put("client", clientInfo);
            server.put("user", user);
            server.put("logs", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = server.toString();
        // The post is bound to the SDK's activity lifecycle. Its outcome is only logged and
        // nothing retries it.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new ApmCollectServer())
                .json(json)
                .request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> data) {
                Log.i("htlog_debug", "onSucceed: APM");
            }

            @Override
            public void onFail(Exception e) {
                Log.i("htlog_debug", "onFail: apm");
            }
        });
    }
    public final void registerAppLog(Action action){
        // A missing type becomes an empty string and is passed on unchanged.
        String registerType = SafeMap.transformTo(action.extra, "type", "");
        new RegisterCallbackRequest().checkAppLogKey(registerType);

    }

    public final void startAppLog(){
        // A null or empty AppLog key skips the active callback.
        String applog = AppSDK.getInstance().getAppSDKConfig().AppLogKey;
        if(!TextUtils.isEmpty(applog)){
            new ActiveCallbackRequest().onSent();
        }
    }

    public final void reportPayment(Action action){
        // Without extra, no payment request is sent.
        if(action.extra != null){
            String orderId = SafeMap.transformTo(action.extra, "orderId", "");
            boolean isVip = SafeMap.transformTo(action.extra, "state", false);
            int amount = SafeMap.transformTo(action.extra, "money", 0);
            String currTp = SafeMap.transformTo(action.extra, "type", "");
            // money is read as an int, defaulting to 0, and converted by Utils.handleMoney before
            // the request is built.
            amount = Utils.handleMoney(amount);
            new PayCallbackRequest(currTp, amount, orderId, isVip).onSent();
        }

    }

    public final void reportHtLog(Action action) {
        if (action != null && action.extra != null) {
            Object object = action.extra.get("htlog");
            // Only an HTLog object stored under htlog is reported. Any other value, or a missing
            // one, is ignored.
            if (object instanceof HTLog) {
                HTLog hlog = (HTLog) object;
                if (logBatcher != null) {
                    logBatcher.report(hlog);
                }
            }
        }
    }

    public final void checkFirstActive() {
        // The stored match id is loaded into config on every call, not just the first. That lets
        // reportActivation reuse it instead of minting a new one.
        AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId = Utils.getPreString("activeLoginMatchId");
        // firstCheck defaults to true, so the first call on a fresh install passes. It is written
        // false before activation runs, so later calls return here whatever activation does.
        boolean firstCheck = Utils.getPreBoolean("firstCheck", true);

        if (!firstCheck) {
            return;
        }
        Utils.putPreBoolean("firstCheck", false); // 以后不再为第一次
        Utils.putPreBoolean("need", false); // 清理本地is需要匹配id标识
        tryActivate();

    }

    public final void tryActivate() {
        reportActivation();
    }

    public final void setUserAccountId(Action action) {
        if (logBatcher != null) {
            Map<String, Object> data = action.extra;
            // userAccountId defaults to null and is handed to the batcher as is.
            String accountId = SafeMap.transformTo(data, "userAccountId", null, String.class);
            boolean force = SafeMap.transformTo(data, "isForce", false);
            logBatcher.setAccountId(accountId);
            logBatcher.setForceReport(force);
            // Replies using the action's tag. The error branch instead uses code 10004, with its
            // text taken from StrUtils.
            replyActionSuccess("user_account_id", action.getTag());
        } else {
            replyActionError("user_account_id", action.getTag(), 10004, StrUtils.getString(10004));
        }

    }

    public final void postLog(Action action) {
        HTLog htLog = new HTLog();
        Map<String, Object> data = action.extra;
        // A null extra sends nothing.
        if (data != null) {
            htLog.eventType = SafeMap.transformTo(data, "eventType", null);
            htLog.eventName = SafeMap.transformTo(data, "eventName", null);
            int logType = SafeMap.transformTo(data, "logType", 0);
            // A logType of zero or below falls back to 2. For example, 0 becomes 2 and 5 stays 5.
            htLog.logType = logType > 0 ? logType : 2;
            // property defaults to an insertion-ordered map, so keys keep the order the game sent.
            htLog.property = SafeMap.transformTo(data, "property", new LinkedHashMap());
            htLog.extra = SafeMap.transformTo(data, "extra", new HashMap());
            if (logBatcher != null) {
                logBatcher.report(htLog);
            }
        }
    }

    public final void enqueueLogs(Action action) {
        Map<String, Object> data = action.extra;
        // A missing logs entry yields an empty list, which is still passed to reportAll.
        ArrayList logs = SafeMap.transformTo(data, "logs", new ArrayList());
        if (logs != null && logBatcher != null) {
            // The game's logs arrive as JSON objects; they are read into HTLog records.
            Gson gson = new Gson();
            // Writing the list out and parsing it back with a TypeToken is how the untyped list
            // entries become typed HTLog objects, following Gson's field mapping.
            logBatcher.reportAll(gson.fromJson(gson.toJson(logs), new TypeToken<ArrayList<HTLog>>() {
            }.getType()));
        }
    }

    public final void reportActivation() {
        // A match id is minted once as the current millis, an underscore, then the UUID-based
        // Android id. For example, millis 123 gives "123_" followed by the id. It is persisted so
        // checkFirstActive reloads the same value later.
        if(TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId)){
            AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId = System.currentTimeMillis() + "_" + Utils.getAndroidID_FromUUID();
            Utils.putPreString("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        }
        // The match id above is created and stored even when this returns without activating.
        if (logBatcher == null) {
            return;
        }
        boolean isActive = Utils.getPreBoolean(sdkActiveKey, false);
        if (isActive) {
            return;
        }
        // Both flags are written before the request is sent. A later call therefore returns at the
        // isActive check even if this post fails, and uploadOaid will run on the next native
        // login.
        Utils.putPreBoolean(sdkActiveKey, true);
        Utils.putPreBoolean(needUpOaidKey, true);

        // A tracking event with the same ids is logged through HTLogUtils before the activation
        // post is built.
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        infoMap.put("from", "active");
        infoMap.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        infoMap.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        infoMap.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", infoMap, null);


        Map dataMap = new HashMap<>();
        dataMap.put("logType", 1000);//统计日志类型
        dataMap.put("idfa", "");
        dataMap.put("sysInfo", "{\"system\":\"Android\"}");
        // A null OAID is sent here as an empty string, while the tracking event above passes it
        // through unchanged.
        if (AppSDK.getInstance().getAppSDKConfig().OAID == null) {
            dataMap.put("oaid", "");
        } else {
            dataMap.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        }
        dataMap.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        dataMap.put("androidId", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        dataMap.put("channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        dataMap.put("activeLoginMatchId",AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        dataMap.put("#os_version", Build.VERSION.RELEASE);//操作系统版本

        dataMap.put("#os", "android");//操作系统
        dataMap.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        dataMap.put("#device_model", Build.MODEL);//设备型号
        dataMap.put("gameVersion", "" + Utils.getGameBuildCode(AppSDK.getInstance().actContext));

        dataMap.put("packageName", "" + AppSDK.getInstance().getActContext().getPackageName());
        dataMap.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));

        // getActivePa is merged last, so its values win on shared keys. For example, gameVersion
        // ends up as the version code rather than the build code, and androidId ends up as the raw
        // config value rather than its string form.
        dataMap.putAll(getActivePa());//获取激活接口所需要的参数

        // The same map serves as the JSON body and is also passed to PromptlyLogRequest.
        String cacheDate = Utils.mapToJson(dataMap);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new PromptlyLogRequest(dataMap))
                .json(cacheDate)
                .request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
            @Override
            public void onSucceed(LinkedTreeMap data) {
                // sdk_active is rewritten as true only when data's string form is exactly
                // "success". The flag was already set before the post.
                Object dataValue = data.get("data");
                String dataStr = dataValue == null ? null : dataValue.toString();
                if (dataStr != null && dataStr.equals("success")) {
                    Utils.putPreBoolean(sdkActiveKey, true);
                }
            }

            @Override
            public void onFail(Exception e) {
                // On failure the error is only logged. Neither flag is reset.
                e.printStackTrace();
                com.lanbero.gamesdk.common.logs.Log.d(TAG, e.getMessage());
            }
        }));
    }

    // 登录时补充上报设备信息
    public final void uploadOaid() {
        // need_up_oaid defaults to false, so nothing is sent until reportActivation has set it. It
        // is cleared before the request is built.
        boolean upOaid = Utils.getPreBoolean(needUpOaidKey, false);
        if(!upOaid){
            return;
        }
        Utils.putPreBoolean(needUpOaidKey, false);


        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        infoMap.put("from", "active");
        infoMap.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        infoMap.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        infoMap.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", infoMap, null);

        Map dataMap = new HashMap<>();
        dataMap.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        dataMap.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        dataMap.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        dataMap.put("androidId", AppSDK.getInstance().getAppSDKConfig().AndroidID);

        // uniqueId comes from the EnvCombSdkInfo stored under sdk_last_info. It is null if none
        // was saved.
        EnvCombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        dataMap.put("uniqueId",sdkInfo!=null?sdkInfo.getUniqueId():null);
        dataMap.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);
        dataMap.put("channel",AppSDK.getInstance().getAppSDKConfig().Channel);
        dataMap.put("packageName",""+AppSDK.getInstance().getActContext().getPackageName());
        dataMap.put("versionCode",Utils.getVersionCode(AppSDK.getInstance().getActContext()));
        dataMap.put("brand",Build.BRAND);
        dataMap.put("model",Build.MODEL);
        dataMap.put("system","Android "+ Build.VERSION.RELEASE);
        dataMap.put("osCode",Build.VERSION.SDK_INT);
        // getActivePa is merged after the device fields, so its gameId, channel, packageName,
        // oaidThirdSdk and androidId replace the values set above.
        dataMap.putAll(getActivePa());
        WindowManager manager = (WindowManager)AppSDK.getInstance().actContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // On API 17 and above, getRealSize reports the full display including system decoration
        // areas. Older devices fall back to getSize, which excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(point);
        } else {
            manager.getDefaultDisplay().getSize(point);
        }

        dataMap.put("widthPixels",point.x);

        dataMap.put("heightPixels",point.y);
        String json = Utils.mapToJson(dataMap);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new ActiveSupplementRequest())
                .json(json)
                .request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> data) {
                Log.i("htlog_debug", "onSucceed: 成功");
            }

            @Override
            public void onFail(Exception e) {
                Log.i("htlog_debug", "onSucceed:========= " + e.getMessage());
            }
        });
    }


    /**
     * Builds the parameter block merged last into both the activation and supplement payloads.
     * logType 1000 and gameTp "app" are fixed, and imeiThirdSdk is always empty. OAID goes under
     * oaId, so it does not overwrite the oaid key callers set.
     */
    public HashMap<String, Object> getActivePa() {
        Context context = AppSDK.getInstance().actContext;
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        map.put("gameVersion", "" + Utils.getVersionCode(context));
        map.put("logType", 1000);//统计日志类型
        map.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        map.put("sysInfo", "{\"system\":\"Android\"}");
        map.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
        map.put("packageName", context.getPackageName());

        map.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        map.put("imeiThirdSdk", "");
        map.put("androidId", AppSDK.getInstance().getAppSDKConfig().AndroidID);
        map.put("gameTp", "app");
        return map;
    }

    /**
     * Builds the objects only once per instance. Config changes made after the first APM report,
     * such as a new GameVersion, are not reflected.
     */
    public final void buildBaseInfo() {
        if (gameInfo != null) {
            return;
        }
        gameInfo = new JSONObject();
        clientInfo = new JSONObject();
        try {
            gameInfo.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            gameInfo.put("version", AppSDK.getInstance().getAppSDKConfig().GameVersion);
            // env 0 maps to Prod and any other value, such as 1, maps to Test.
            gameInfo.put("env", AppSDK.getInstance().getAppSDKConfig().env == 0 ? "Prod" : "Test");
            clientInfo.put("version", AppSDK.getInstance().getAppSDKConfig().GameVersion);
            clientInfo.put("system", "Android " + Build.VERSION.RELEASE);
            clientInfo.put("platform", "Android");
            clientInfo.put("sdk", AppSDK.getInstance().getAppSDKConfig().SdkVersion);
            clientInfo.put("model", Build.MODEL);
            // netType is always sent as unknown.
            clientInfo.put("netType", "unknown");
            clientInfo.put("brand", Build.BRAND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the IP version service and stores the returned ip in config.ipV6. If the response
     * has no data, the read throws, the exception is ignored and ipV6 keeps its old value.
     */
    public final void fetchIpV6(final ActionCallback callback) {
        final long startTime = System.currentTimeMillis();
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new IpVersionServer())
                .request(new OnHttpListener<HttpData<Map<String, String>>>() {
            @Override
            public void onSucceed(HttpData<Map<String, String>> data) {
                try {
                    AppSDK.getInstance().getAppSDKConfig().ipV6 = data.getData().get("ip");
                } catch (Exception ignore) {
                }
                // On success the callback is called with null only if it is non-null.
                if(callback != null) {
                    callback.onActionCallback(null);
                }
                Log.i("htlog_debug", "onSucceed: " + (data.getData() == null ? null : data.getData().get("ip")));
            }

            @Override
            public void onFail(Exception e) {
                callback.onActionCallback(null);
                // Elapsed time is logged in whole seconds by integer division. For example, 2500
                // ms logs 2.
                Log.i("htlog_debug", "onFail: Time===" + (System.currentTimeMillis() - startTime) / 1000);
            }
        });
    }

}
