/*
 * Handles real-name and anti-addiction actions sent through the action center. It registers itself
 * under a set of action names and dispatches game-side and native-side actions to handlers, which
 * answer with success or error replies. Real-name state is read from two stored info objects, with
 * the 'sdk_last_info' one preferred over 'sdk_info'. On login it either uploads an age or fetches
 * an anti-addiction config that is copied into the global config. A heartbeat loop posts to the
 * server and reschedules itself on the main looper; pendingAction is the shared state that feeds
 * the loop, set by startHeartBeat and cleared by stopHeartBeat.
 */
package com.lanbero.realname;

import android.os.Handler;
import android.os.Looper;

import com.alipay.antiaddiction.HeartBeatRequest;
import com.alipay.antiaddiction.UploadAgeRequest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.AntiAddictionData;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HeartBeatData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.AntiAddictionApi;
import com.lanbero.realname.request.CheckRealNameApi;

import java.util.HashMap;

import org.json.JSONObject;

public class RealNameActionResponse extends ActionResponse {

    public static final String TAG = "RealNameActionResponse";

    /**
     * Last heartbeat payload, overwritten on every successful answer with an error code of 0 and
     * never cleared here.
     */
    public HeartBeatData heartBeatData = null;
    /**
     * Action the heartbeat replies about; null makes a late server answer be ignored.
     */
    public Action pendingAction = null;
    /**
     * Bound to the main looper, so the delayed heartbeat reruns on the UI thread whatever thread
     * posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel it; it reads pendingAction when it runs
     * rather than capturing a single action.
     */
    public final Runnable heartBeatRunnable = () -> {
        startHeartBeat(pendingAction);
    };

    public RealNameActionResponse() throws SingletonException {
    }

    /**
     * Returns the shared instance from the base class registry, or null when creation throws, so
     * callers must handle null.
     */
    public static RealNameActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(RealNameActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // Every name routes to this one instance; onAction and onNativeAction pick the handler by
        // the action name.
        RealNameActionResponse actionResponse = RealNameActionResponse.getInstance();
        ActionCenter.getInstance().addAction("real_name_show_auth", actionResponse);
        ActionCenter.getInstance().addAction("get_real_name_info", actionResponse);
        ActionCenter.getInstance().addAction("game_addiction_quit", actionResponse);
        ActionCenter.getInstance().addAction("native-show-real-name-auth", actionResponse);
        ActionCenter.getInstance().addAction("native-shwo-anti-addiction-dialog", actionResponse);
        ActionCenter.getInstance().addAction("native-user-login", actionResponse);
        ActionCenter.getInstance().addAction("native-start-heart-beat", actionResponse);
        ActionCenter.getInstance().addAction("native-user-logout", actionResponse);
    }

    /**
     * The reply always carries realName; birthday is present only when a stored info object
     * exists, and the newer one wins if both are stored. With neither stored, the reply is just
     * realName=false.
     */
    public final void getRealNameInfo(Action action) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("birthday", envCombSdkInfo.getBirthday());
            param.put("realName", envCombSdkInfo.isRealName());
            replyActionSuccess(action.action, action.tag, param);
        } else if (combSdkInfo != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("birthday", combSdkInfo.getBirthday());
            param.put("realName", combSdkInfo.isRealName());
            replyActionSuccess(action.action, action.tag, param);
        } else {
            HashMap<String, Object> param = new HashMap<>();
            param.put("realName", false);
            replyActionSuccess(action.action, action.tag, param);
        }
    }

    @Override
    public void onAction(final Action action) {
        switch (action.action) {
            case "real_name_show_auth":
                showRealNameAuth(action);
                break;
            case "get_real_name_info":
                getRealNameInfo(action);
                break;
            case "game_addiction_quit":
                // 标记是否退出游戏
                AppSDK.getInstance().getAppSDKConfig().isExitGame = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-show-real-name-auth":
                showRealNameAuth(action);
                break;
            case "native-user-login":
                handleUserLogin(action);
                break;
            case "native-start-heart-beat":
                startHeartBeat(action);
                break;
            case "native-user-logout":
            case "native-stop-heart-beat":
                stopHeartBeat(action);
                break;
            case "native-shwo-anti-addiction-dialog":
                showAntiAddictionDialog(action);
                break;
            default:
                break;
        }
    }

    public final void showAntiAddictionDialog(Action action) {
        // Dialogs are built on the UI thread, so both dialog methods hop there through the current
        // activity.
        AppSDK.getInstance().getActContext().runOnUiThread(() -> {
            // A missing alertInfo falls back to the null default, and then no dialog appears and
            // no reply is sent.
            AlertInfo alertInfo = SafeMap.transformTo(action.extra, "alertInfo", null);
            if (alertInfo != null) {
                AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog(action, alertInfo);
                antiAddictionDialog.show();
            }
        });
    }

    public final void showRealNameAuth(final Action action) {
        AppSDK.getInstance().getActContext().runOnUiThread(() -> {
            RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(action);
            realNameAuthDialog.show();
        });
    }

    // 仅 oppo/vivo/xiaomi 单一登录方式时上报实名年龄,否则拉取防沉迷配置
    public final void handleUserLogin(Action action) {
        // True only when exactly one login channel is configured and it is one of the three listed
        // ones; any other setup takes the config branch.
        if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 && (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-oppo")
                || AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-vivo")
                || AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-xiaomi"))) {
            EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
            // Stays empty when no newer info is stored, and the upload still goes out with a blank
            // id.
            String uniqueId = "";
            if (envCombSdkInfo != null) {
                uniqueId = envCombSdkInfo.getUniqueId();
            }
            JSONObject params = new JSONObject();
            // A failure while filling params is swallowed, and the body is sent with whatever
            // fields were added before it.
            try {
                params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
                params.put("uniqueId", uniqueId);
                // A missing age key puts null, which JSONObject treats as removing the key, so age
                // is left out of the body.
                params.put("age", action.extra.get("age"));
            } catch (Exception e) {
            }
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new UploadAgeRequest()).body(params.toString()).request(new OnHttpListener<HttpData<Boolean>>() {
                @Override
                public void onSucceed(HttpData<Boolean> result) {
                    // A server error is taken as the failure it is.
                    if (result == null || result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                        // Routes a server error into the same toast as a transport failure; no
                        // reply goes back to the caller in either case.
                        onFail(null);
                        return;
                    }
                    // A fresh action with tag 0 tells the native side the age was accepted,
                    // independent of the login action's tag.
                    Action action = new Action("real-name-success", 0);
                    replyActionToNative(action);
                }

                @Override
                public void onFail(Exception e) {
                    Utils.showToast("获取实名信息失败,请稍后重试");
                }
            });
        } else {
            EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new AntiAddictionApi()).request(new OnHttpListener<HttpData<AntiAddictionData>>() {
                @Override
                public void onSucceed(HttpData<AntiAddictionData> result) {
                    // Server error and network failure both answer 10047 under the fixed name
                    // native-addiction-config, not under the login action's name.
                    if (result == null || result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                        replyActionError("native-addiction-config", action.getTag(), 10047, StrUtils.getString(10047));
                        return;
                    }
                    AntiAddictionData data = result.getData();
                    // Config fields are stored globally before the reply is sent, so readers of
                    // the anti-addiction config see them by the time the reply arrives.
                    AppSDK.getInstance().getAntiAddictionConfig().setRealName(data.isRealName());
                    AppSDK.getInstance().getAntiAddictionConfig().setDelay(data.getDelay());
                    AppSDK.getInstance().getAntiAddictionConfig().setServerTimestamp(data.getServerTimestamp());
                    replyActionNativeSuccess("native-addiction-config", action.getTag(), Utils.objectToMap(data));
                }

                @Override
                public void onFail(Exception e) {
                    replyActionError("native-addiction-config", action.getTag(), 10047, StrUtils.getString(10047));
                }
            });
        }
    }

    // 验证实名状态
    public final void fetchRealNameStatus(final Action action) {
        // Replies under the caller's own action name: 10052 when the server answers with an error,
        // 10051 when the request itself fails.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new CheckRealNameApi()).request(new OnHttpListener<HttpData<CheckRealNameData>>() {
            @Override
            public void onSucceed(HttpData<CheckRealNameData> result) {
                if (result == null || result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                    replyActionError(action.action, action.getTag(), 10052, StrUtils.getString(10052));
                    return;
                }
                CheckRealNameData data = result.getData();
                replyActionNativeSuccess(action.action, action.getTag(), Utils.objectToMap(data));
            }

            @Override
            public void onFail(Exception e) {
                replyActionError(action.action, action.getTag(), 10051, StrUtils.getString(10051));
            }
        });
    }

    public final void startHeartBeat(final Action action) {
        // Stored before any check, so the runnable and the response callback use this action; a
        // later call replaces it.
        pendingAction = action;
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        // Without the newer stored info there is no unique id to send, so the call answers 10048
        // and no loop starts; combSdkInfo is not consulted here.
        if (envCombSdkInfo != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            params.put("uniqueId", envCombSdkInfo.getUniqueId());
            params.put("isRealName", envCombSdkInfo.isRealName());
            params.put("birthday", envCombSdkInfo.getBirthday());
            if (AppSDK.getInstance().getAppSDKConfig().env != 0) {
                // Whole seconds, e.g. 5123 ms becomes 5; sent only when env is non-zero.
                params.put("timestamp", System.currentTimeMillis() / 1000);
            }
            params.put("originalChannel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
            params.put("currentChannel", AppSDK.getInstance().getAppSDKConfig().Channel);

            Log.d(TAG, "heartJson=" + Utils.mapToJson(params));
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new HeartBeatRequest()).json(params).request(new OnHttpListener<HttpData<HeartBeatData>>() {

                @Override
                public void onSucceed(HttpData<HeartBeatData> result) {
                    // A missing result or meta, or an answer that comes after the heartbeat was
                    // stopped, is dropped silently, and no next heartbeat is scheduled.
                    if (result == null || result.getMeta() == null || pendingAction == null) {
                        return;
                    }
                    // A server error answers 10107, success without data answers 10054, and a
                    // transport failure answers 10053; none of these reschedules, so each ends the
                    // loop.
                    if (result.getMeta().getErrCode() == 0) {
                        heartBeatData = result.getData();
                        if (heartBeatData != null) {
                            // An alert shows the dialog instead of rescheduling, so the loop stops
                            // once an alert arrives.
                            if (heartBeatData.getAlertInfo() != null) {
                                AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog(pendingAction, heartBeatData.getAlertInfo());
                                antiAddictionDialog.show();
                            } else {
                                // Removing first keeps at most one pending run, so overlapping
                                // starts don't stack timers.
                                handler.removeCallbacks(heartBeatRunnable);
                                // Delay is in seconds, e.g. 60 becomes 60000 ms before the next
                                // startHeartBeat.
                                handler.postDelayed(heartBeatRunnable, heartBeatData.getDelay() * 1000L);
                            }
                        } else {
                            // The action is null when the heartbeat was started with a null
                            // action, and then errors go unreported.
                            if (action != null) {
                                replyActionError(action.action, action.getTag(), 10054, StrUtils.getString(10054));
                            }
                        }
                    } else {
                        if (action != null) {
                            replyActionError(action.action, action.getTag(), 10107, StrUtils.getString(10107));
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    if (action != null) {
                        replyActionError(action.action, action.getTag(), 10053, StrUtils.getString(10053));
                    }
                }
            });
        } else {
            if (action != null) {
                replyActionError(action.action, action.getTag(), 10048, StrUtils.getString(10048));
            }
        }
    }

    public final void stopHeartBeat(final Action action) {
        // Cancels only a scheduled run; a request already in flight still returns, but its answer
        // is dropped because pendingAction is null by then.
        if (handler != null && heartBeatRunnable != null) {
            handler.removeCallbacks(heartBeatRunnable);
        }
        pendingAction = null;
    }
}
