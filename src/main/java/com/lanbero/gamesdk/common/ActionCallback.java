package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * Receives the Actions meant for the game. A null Action signals completion.
 */
public interface ActionCallback {
    void onActionCallback(Action action);
}
