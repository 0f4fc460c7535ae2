/*
 * Batches HTLog entries in memory and posts them to the comb log endpoint in one JSON body. report
 * and reportAll fill defaults, append to the queue under the object lock and call scheduleFlush.
 * scheduleFlush posts flushTask to the main looper after delayMillis unless one is already
 * pending. After each flush, markIdle resets the state and schedules the next run. Once the first
 * log is reported, the reporter therefore keeps running every delayMillis even when the queue is
 * empty.
 */
package com.alipay.htlog;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @ClassName HtLogReporter
 */
public class HtLogReporter {

    public static final String TAG = "HTLogReporter";

    /**
     * Running covers both a flushTask waiting on the main looper and a batch in flight;
     * scheduleFlush posts only from Idle.
     */
    public enum ReportState {
        /**
         * 空闲
         */
        Idle,
        /**
         * 正在运行中
         */
        Running
    }

    public final Handler mainHandler;
    public final HandlerThread workerThread;
    /**
     * Read at each scheduleFlush, so a new value applies from the next scheduled flush.
     */
    public int delayMillis;

    /**
     * Guarded by this; report and reportAll append, and flush copies and clears it.
     */
    public final List<HTLog> queue = new ArrayList<>();
    /**
     * Written only inside synchronized blocks here; volatile lets unlocked reads see the latest
     * value.
     */
    public volatile ReportState state = ReportState.Idle;

    public String accountId = null;
    /**
     * Sent as isForce, and only when accountId is set.
     */
    public boolean forceReport = false;

    /**
     * Flushes are posted to a handler on the main looper, so flush and its envelope building run
     * on the main thread.
     */
    public HtLogReporter(int delayMillis) {
        this.delayMillis = delayMillis;
        workerThread = new HandlerThread("htlog-reporter");
        workerThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 账号ID
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 状态置为Idle
     */
    public final void markIdle() {
        // Called on every flush outcome: empty queue, success or failure. It drops a pending
        // flushTask, sets Idle and then schedules again, which at once sets Running.
        synchronized (this) {
            mainHandler.removeCallbacks(flushTask); // 已经进入handle的消息未必真的removed, 可能已经进入MQ，
            state = ReportState.Idle;
            scheduleFlush();
        }
    }

    /**
     * 定时更新
     */
    public final void scheduleFlush() {
        synchronized(this) {
            // Logs queued while Running post no second task; they join the next batch, because
            // flush copies whatever is queued at that moment.
            if (state == ReportState.Running) {
                Log.d(TAG, "日志上报状态 运行中");
                return;
            }
            state = ReportState.Running;
            mainHandler.postDelayed(flushTask, delayMillis);
        }
    }

    public final Runnable flushTask = new Runnable() {
        public void run() {
        // Clears duplicate pending copies of this task before flushing.
        mainHandler.removeCallbacks(flushTask);
        flush();
        }
    };

    /**
     * 设置是否强制上报
     */
    public void setForceReport(boolean forceReport) {
        this.forceReport = forceReport;
    }

    public final void flush() {
        List<HTLog> list;
        // Copy and clear happen under one lock, so a log added concurrently lands in exactly one
        // batch.
        synchronized(this) {
            if (queue.size() == 0) {
                // The nested synchronized in markIdle is reentrant on the same object, so calling
                // it while holding the lock does not block.
                markIdle();
                return;
            }
            list = new ArrayList<>(queue);
            queue.clear();
        }

        if (list.size() == 0) {
            markIdle();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("platformId", Utils.getPlateFormId());
        params.put("distinctId", String.valueOf(Utils.getDeviceID()));
        params.put("logSource", "app-sdk");
        params.put("clientInfo", Utils.getDeviceInfo());
        // accountId and isForce are added together; before setAccountId neither key is present.
        if (accountId != null) {
            params.put("accountId",accountId);
            params.put("isForce", forceReport);
        }
        params.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("gameVersion",AppSDK.getInstance().getAppSDKConfig().GameVersion);
        // The whole batch goes out as a single logs array in one request.
        params.put("logs", list);
        params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);

        String json = Utils.mapToJson(params);
        Log.d(TAG, "json = " + json);

        // The response body is ignored; both outcomes only call markIdle, so the next cycle is
        // scheduled either way.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new CombLogRequest()).json(json).request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
            @Override
            public void onSucceed(LinkedTreeMap result) {
                markIdle();
            }

            @Override
            public void onFail(Exception e) {
                markIdle();
            }
        }));

    }

    /**
     * 上报日志
     */
    public void report(HTLog log) {
        Log.d(TAG, "开始上报日志");
        // Defaults are written into the caller's object: an empty logId gets a random UUID, a
        // timestamp of 0 or less gets the current milliseconds, and a null extra gets an empty
        // map.
        if (TextUtils.isEmpty(log.logId)) {
            log.logId = UUID.randomUUID().toString();
        }
        if (log.timestamp <= 0) {
            log.timestamp = System.currentTimeMillis();
        }
        if (log.extra == null) {
            log.extra = new HashMap<>();
        }
        // 自动填充track事件的部分参数
        if ("track".equals(log.eventType)) {
            fillTrackExtras(log);
        }
        Log.d(TAG, "日志内容填充队列");
        // Enqueue and schedule happen under one lock, so the log cannot be drained between the two
        // steps.
        synchronized(this) {
            Log.d(TAG, "日志加入队列");
            queue.add(log);
            scheduleFlush();
        }
    }

    /**
     * Puts overwrite keys of the same name in extra; a caller-supplied sdk_time, for example, is
     * replaced.
     */
    public final void fillTrackExtras(HTLog log) {
        Activity activity = AppSDK.getInstance().getActContext();

        if (log.extra == null) {
            log.extra = new HashMap<>(32);
        }

        // sdk_current_channel & game_channel
        log.extra.put("sdk_current_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));

        // sdk_client
        log.extra.put("sdk_client", "app");

        // sdk_client_version
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().ClientVersion)) {
            // The version name is cached in the shared config the first time it is empty; if the
            // lookup throws, it stays empty and is retried on the next track event.
            try {
                AppSDK.getInstance().getAppSDKConfig().ClientVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
        log.extra.put("sdk_client_version", AppSDK.getInstance().getAppSDKConfig().ClientVersion);

        // sdk_trackplatform
        log.extra.put("sdk_trackplatform", "sdk_c");

        // sdk_time, 秒级时间戳
        log.extra.put("sdk_time", System.currentTimeMillis() / 1000L);

        // device_model
        log.extra.put("device_model", Build.MODEL);

        // sdk_first_channel & game_origin_channel
        if (AppSDK.getInstance().getAppSDKConfig().GameOriginChannel != null) {
            log.extra.put("sdk_first_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
            log.extra.put("game_origin_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
        } else {
            log.extra.put("sdk_first_channel","unknow");
            log.extra.put("game_origin_channel", "unknow");
        }

        // sdk_oaid
        log.extra.put("sdk_oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));
        // sdk_third_oaid
        log.extra.put("sdk_third_oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID_MIIT));

        // #manufacturer
        log.extra.put("#manufacturer", Build.MANUFACTURER);

        // #os
        log.extra.put("#os", "Android");
        // #lib
        log.extra.put("#lib", "app");
        // #lib_version
        log.extra.put("#lib_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
        // #os_version
        log.extra.put("#os_version", Build.VERSION.RELEASE);
        // #device_id
        log.extra.put("#device_id", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        // #network_type
        log.extra.put("#network_type", Utils.getNetWorkType(activity));
        // #system_language
        log.extra.put("#system_language", Utils.getSysLanguage());
    }

    /**
     * Applies the same defaults as report to each entry, then appends the list under one lock, so
     * its logs travel in the same batch; an empty list still schedules a flush.
     */
    public void reportAll(List<HTLog> logs) {
        for (HTLog log:logs) {
            if (TextUtils.isEmpty(log.logId)) {
                log.logId = UUID.randomUUID().toString();
            }
            if (log.timestamp <= 0) {
                log.timestamp = System.currentTimeMillis();
            }
            if (log.extra == null) {
                log.extra = new HashMap<>();
            }
            // 自动填充track事件的部分参数
            if ("track".equals(log.eventType)) {
                fillTrackExtras(log);
            }
        }

        synchronized(this) {
            queue.addAll(logs);
            scheduleFlush();
        }

    }
}
