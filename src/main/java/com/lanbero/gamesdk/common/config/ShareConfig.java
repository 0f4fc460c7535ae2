/*
 * Fetches the game's share entries with a GET and keeps them in a list guarded by its own lock. It
 * also downloads each entry's images into cache/share/, naming each file with Utils.stringToMd5 of
 * its URL. The class is its own request: getHost gives the host server and getApi gives a path
 * with the gameId. requestShareData replaces the whole list on success and then starts the
 * downloads, while getShareInfo filters the list by shareTypeNameEn. Each finished download adds a
 * "...Local" path key to the same entry map that getShareInfo hands out.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's share entries from the platform server, each with a shareTypeNameEn. Their images
 * are downloaded to the cache and their paths kept under the "...Local" keys.
 */
public class ShareConfig implements IRequestServer, IRequestApi {
    private static final String TAG = "ShareConfig";
    /**
     * The entry keys that may hold image URLs. Each one gets a sibling key with "Local" appended,
     * so thumbnailUrl leads to thumbnailUrlLocal.
     */
    private static final String[] IMAGE_KEYS = {"shareImageUrl", "thumbnailUrl", "previewUrl"};

    /**
     * Guarded by synchronizing on the list itself. It is final, so the lock object never changes.
     */
    private final List<Map<String, Object>> entries = new ArrayList<>();

    /**
     * The entries for one share type name; empty when there are none.
     */
    public ArrayList<Map<String, Object>> getShareInfo(String shareTypeName) {
        // Returns a new list, but the entry maps inside it are the stored ones, so later downloads
        // can still add keys to them.
        ArrayList<Map<String, Object>> found = new ArrayList<>();
        synchronized (entries) {
            for (Map<String, Object> entry : entries) {
                // A null name matches nothing. Because the call is shareTypeName.equals(...), a
                // missing or non-String shareTypeNameEn is simply not a match.
                if (shareTypeName != null && shareTypeName.equals(entry.get("shareTypeNameEn"))) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    /**
     * Fetches the entries; the callback, when given, gets null once they are stored.
     */
    public void requestShareData(ActionCallback callback) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(this)
                .request(new OnHttpListener<HttpData<List<Map<String, Object>>>>() {
                    @Override
                    public void onSucceed(HttpData<List<Map<String, Object>>> result) {
                        List<Map<String, Object>> data = result == null ? null : result.getData();
                        if (data != null) {
                            // The list is cleared and refilled under one lock, so getShareInfo
                            // never sees a half-filled list.
                            synchronized (entries) {
                                entries.clear();
                                entries.addAll(data);
                            }
                            // The downloads run outside the lock. They use data, whose maps are
                            // the same objects now held in entries.
                            for (Map<String, Object> entry : data) {
                                downloadImages(entry);
                            }
                        }
                        // This runs once the downloads have started, not finished, so the
                        // "...Local" paths may still be missing when the callback fires. It also
                        // runs when data was null.
                        if (callback != null) {
                            callback.onActionCallback(null);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure keeps the previous entries and does not call the callback.
                        Log.e(TAG, "share config: " + e);
                    }
                });
    }

    private void downloadImages(Map<String, Object> entry) {
        // getActContext must be non-null here. Every entry's images share this one directory.
        String dir = AppSDK.getInstance().getActContext().getCacheDir().getAbsolutePath() + "/share/";
        for (String key : IMAGE_KEYS) {
            Object url = entry.get(key);
            // Skips missing, non-String and empty URLs, so a number or null value gets no
            // download.
            if (!(url instanceof String) || ((String) url).isEmpty()) {
                continue;
            }
            Utils.downloadFile((String) url, dir, Utils.stringToMd5((String) url), null, new OnDownloadListener() {
                @Override
                public void onStart(File file) {
                }

                @Override
                public void onProgress(File file, int progress) {
                }

                @Override
                public void onComplete(File file) {
                    // Adds the downloaded path to the entry map itself, so a map already returned
                    // by getShareInfo shows it afterwards.
                    entry.put(key + "Local", file.getAbsolutePath());
                }

                @Override
                public void onError(File file, Exception e) {
                    // On error no "...Local" key is added for this image.
                    Log.e(TAG, "share image " + url + ": " + e);
                }

                @Override
                public void onEnd(File file) {
                }
            });
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/comb-share-server/api/v1/share/config?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
    }
}
