package com.lanbero.gamesdk.common.beans;

import java.util.Map;

/**
 * One analytics record; the field names are the wire names of the comb-log batch.
 */
public class HTLog {
    public String logId;
    public long timestamp;
    public String eventType;
    public String eventName;
    public int logType;
    public Map<String, Object> property;
    public Map<String, Object> extra;
}
