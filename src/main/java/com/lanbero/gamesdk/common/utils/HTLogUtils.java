package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own analytics events. Each becomes an HTLog sent natively as "native-htlog" under
 * extra "htlog", which the logs module reports.
 */
public class HTLogUtils {
    /**
     * logType of the SDK's events; the game's own logs use 2.
     */
    private static final int SDK_LOG_TYPE = 1;

    public static void htLogEvent(String eventName, Map<String, Object> properties, Map<String, Object> extra) {
        send("track", eventName, properties, extra);
    }

    /**
     * Adds value to the user property.
     */
    public static void htLogAddUserProperty(String key, Object value) {
        Map<String, Object> property = new HashMap<>();
        property.put(key, value);
        send("user_add", null, property, null);
    }

    public static void htLogSetUserProperty(String key, Object value) {
        Map<String, Object> property = new HashMap<>();
        property.put(key, value);
        send("user_set", null, property, null);
    }

    private static void send(String eventType, String eventName, Map<String, Object> property, Map<String, Object> extra) {
        HTLog log = new HTLog();
        log.eventType = eventType;
        log.eventName = eventName;
        log.logType = SDK_LOG_TYPE;
        log.property = property;
        log.extra = extra != null ? extra : new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("htlog", log);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-htlog", 0, data));
    }
}
