/*
 * Each module subclass exists at most once: its constructor records itself in a static map keyed
 * by class and refuses a second instance, and getInstance reuses the recorded one. The reply
 * helpers build an Action with a meta and send it either to the game's callback or back through
 * ActionCenter to the other modules' onNativeAction.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of every module. One instance per concrete class; replies go to the game or to the other
 * modules through ActionCenter.
 */
public abstract class ActionResponse {
    /**
     * Keyed by the runtime class, so a subclass and its parent each get their own instance.
     */
    private static final Map<Class<?>, ActionResponse> INSTANCES = new ConcurrentHashMap<>();

    public static class SingletonException extends Exception {
        public SingletonException(String message) {
            super(message);
        }
    }

    public ActionResponse() throws SingletonException {
        // putIfAbsent is atomic, so only one construction per class succeeds; calling new again
        // throws, which is why modules come from getInstance.
        if (INSTANCES.putIfAbsent(getClass(), this) != null) {
            throw new SingletonException(getClass().getName() + " already exists");
        }
    }

    /**
     * Synchronized so two callers cannot both find no instance and construct one; needs an
     * accessible no-argument constructor, and any reflection error is passed on.
     */
    public static synchronized <T extends ActionResponse> T getInstance(Class<T> cls) throws Exception {
        ActionResponse instance = INSTANCES.get(cls);
        if (instance == null) {
            instance = cls.getDeclaredConstructor().newInstance();
        }
        return cls.cast(instance);
    }

    public abstract void registerAction();

    public abstract void onAction(Action action);

    public abstract void onNativeAction(Action action);

    public void replyAction(Action action) {
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    /**
     * A new Action to the caller, answered as a success.
     */
    public void replyAction(String action, int tag, Map<String, Object> extra) {
        replyActionSuccess(action, tag, extra);
    }

    public void replyActionSuccess(String action, int tag) {
        replyActionSuccess(action, tag, null);
    }

    public void replyActionSuccess(String action, int tag, Map<String, Object> extra) {
        // A success meta is errCode 0 with the text StrUtils.getString(0) returns.
        replyAction(withMeta(new Action(action, tag, extra), 0, StrUtils.getString(0)));
    }

    public void replyActionError(String action, int tag, int errCode, String errMsg) {
        // Error replies carry no extra map.
        replyAction(withMeta(new Action(action, tag), errCode, errMsg));
    }

    public void replyActionToNative(Action action) {
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * The native Action carries no meta: for native replies that means success.
     */
    public void replyActionToNative(String action, int tag, Map<String, Object> extra) {
        replyActionToNative(new Action(action, tag, extra));
    }

    public void replyActionErrorToNative(String action, int tag, int errCode, String errMsg) {
        replyActionToNative(withMeta(new Action(action, tag), errCode, errMsg));
    }

    public void replyActionNativeSuccess(String action, int tag) {
        replyActionNativeSuccess(action, tag, null);
    }

    public void replyActionNativeSuccess(String action, int tag, Map<String, Object> extra) {
        replyActionToNative(withMeta(new Action(action, tag, extra), 0, StrUtils.getString(0)));
    }

    private static Action withMeta(Action action, int errCode, String errMsg) {
        // Any existing meta is replaced.
        action.meta = new Action.ActionMeta(errCode, errMsg);
        return action;
    }
}
