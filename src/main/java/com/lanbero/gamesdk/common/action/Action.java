package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * One message between the game and the SDK modules. The fields are rewritten in place by callers.
 */
public class Action {
    public String action;
    public int tag;
    public Map<String, Object> extra;
    public ActionMeta meta;
    public long timestamp = System.currentTimeMillis();

    public Action() {
    }

    public Action(String action, int tag) {
        this(action, tag, null);
    }

    /**
     * The map is kept by reference, so entries put into it later travel with the Action.
     */
    public Action(String action, int tag, Map<String, Object> extra) {
        this.action = action;
        this.tag = tag;
        this.extra = extra;
    }

    public int getTag() {
        return tag;
    }

    public static class ActionMeta {
        public int errCode;
        public String errMsg;

        public ActionMeta() {
        }

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
