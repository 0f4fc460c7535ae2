package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.ActionCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes Actions by name: game actions to onAction, native ones to onNativeAction, replies to the
 * game's callback. Dispatch is synchronous on the calling thread.
 */
public class ActionCenter {
    private static final ActionCenter INSTANCE = new ActionCenter();

    private final Map<String, CopyOnWriteArrayList<ActionResponse>> responses = new ConcurrentHashMap<>();
    private volatile ActionCallback caller;
    private volatile ActionCallback unhandledNative;

    public static ActionCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Several modules may register one name; a null response is ignored.
     */
    public void addAction(String name, ActionResponse response) {
        if (name == null || response == null) {
            return;
        }
        responses.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).addIfAbsent(response);
    }

    public void dispatchActionToResponses(Action action) {
        for (ActionResponse response : responsesFor(action)) {
            response.onAction(action);
        }
    }

    public void dispatchActionToNatvieResponses(Action action) {
        List<ActionResponse> list = responsesFor(action);
        if (list.isEmpty() && unhandledNative != null) {
            unhandledNative.onActionCallback(action);
        }
        for (ActionResponse response : list) {
            response.onNativeAction(action);
        }
    }

    public void responseActionToCaller(Action action) {
        ActionCallback callback = caller;
        if (callback != null) {
            callback.onActionCallback(action);
        }
    }

    public void setCaller(ActionCallback caller) {
        this.caller = caller;
    }

    /**
     * Receives the native actions of modules that are not part of this build.
     */
    public void setUnhandledNative(ActionCallback unhandledNative) {
        this.unhandledNative = unhandledNative;
    }

    private List<ActionResponse> responsesFor(Action action) {
        List<ActionResponse> list = action == null || action.action == null ? null : responses.get(action.action);
        return list == null ? java.util.Collections.emptyList() : list;
    }
}
