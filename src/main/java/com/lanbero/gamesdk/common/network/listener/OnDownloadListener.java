package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/**
 * The steps of a file download, on the main thread. onComplete marks success; onEnd always comes
 * last.
 */
public interface OnDownloadListener {
    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
