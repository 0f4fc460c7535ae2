/*
 * Shares images to TapTap and opens its app page and moment screens, using the activity context
 * and app id held by AppSDK. share reads the title, hashtag, content, group label and image paths
 * from the action's extra map. It moves each image into a TapTapShare folder under the cache
 * directory, turns the moved files into Uris and hands them to TapTapShareBuilder, writing the
 * outcome into action.meta. dynamic picks a TapMoment call from the extra map's "dynamic" value.
 * openAppPage launches a view intent tagged with a session id built from the date and random
 * characters.
 */
package com.alipay.ii.share.tapt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tapsdk.moment.TapMoment;
import com.taptapshare.TapTapShareBuilder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Entry points for sharing and moments, reached through the shared instance.
 */
public class TapTapShare {

    public static TapTapShare instance;
    /**
     * These values are compared against the extra map's "dynamic" entry in dynamic.
     */
    public final String OPEN_DYNAMIC = "open_dynamic";
    public final String REQUEST_DYNAMIC = "request_dynamic";
    public final String ENTRE_DYNAMIC_SCENE = "entre_dynamic_scene";
    public final String CLOSE_DYNAMIC_SCENE = "close_dynamic_scene";


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static TapTapShare getInstance() {
        if (instance == null) {
            instance = new TapTapShare();
        }
        return instance;
    }

    /**
     * Returns the same action with a fresh meta. errCode stays -99 only when an exception is
     * thrown, and errMsg then holds the exception message. Otherwise it becomes -98, -97 or the
     * builder's share result.
     */
    public Action share(Action action) {
        action.meta = new Action.ActionMeta();
        action.meta.errCode = -99;
        try {
            ArrayList<String> images = SafeMap.transformTo(action.extra, "imagePaths", new ArrayList<String>());
            String title = SafeMap.transformTo(action.extra, "title", "");
            String hashTag = SafeMap.transformTo(action.extra, "hashTag", "");
            String content = SafeMap.transformTo(action.extra, "content", "");
            String groupLabelId = SafeMap.transformTo(action.extra, "groupLabelId", "");
            // This check runs before any file is moved, so an empty list leaves the cache
            // untouched and reports -98.
            if (images.isEmpty()) {
                action.meta.errCode = -98;
                action.meta.errMsg = "ImagePaths is Empty !!!";
                return action;
            }
            // Only files that moved successfully are kept, and getUris drops paths whose file no
            // longer exists, so uris can be shorter than images. If none survive, the result is
            // -97.
            ArrayList<String> cacheImages = moveFileToCacheDir(images);
            ArrayList<Uri> uris = getUris(cacheImages);
            if (!uris.isEmpty()) {
                int result = new TapTapShareBuilder()
                        .addTitle(title)
                        .addContents(content)
                        .addHashtagIds(hashTag)
                        .addAppId(AppSDK.getInstance().getAppSDKConfig().TapTapAPPID)
                        .addGroupLabelId(groupLabelId)
                        .addFooterImageUrls(uris)
                        .build()
                        .share(AppSDK.getInstance().actContext);
                // The builder's share result is passed through unchanged as the error code.
                action.meta.errCode = result;
            } else {
                action.meta.errCode = -97;
                action.meta.errMsg = "Uri is Empty !!!";
            }

        } catch (Exception e) {
            action.meta.errMsg = e.getMessage();
        }

        return action;
    }

    /**
     * Each source path is handed to Utils.moveFile with a new target in cache/TapTapShare. Paths
     * whose move returns false are skipped, so the result holds only successful targets, in source
     * order.
     */
    public final ArrayList<String> moveFileToCacheDir(ArrayList<String> sourceImages) {
        ArrayList<String> cacheImages = new ArrayList<>();
        File cacheDirTapTapShare = new File(AppSDK.getInstance().actContext.getCacheDir().getAbsolutePath(), "TapTapShare");
        // The folder is created only when it is missing, and the mkdirs result is only logged.
        if (!cacheDirTapTapShare.exists()) {
            Log.i("taptap", "moveFileToCacheDir:" + cacheDirTapTapShare.mkdirs());
        }
        File cacheDir = AppSDK.getInstance().actContext.getCacheDir();
        for (int i = 0; i < sourceImages.size(); i++) {
            String sourcePath = sourceImages.get(i);
            // Math.random() is in [0,1), so the prefix is a long from 0 up to the current epoch
            // millis. For example, 0.25 × 1000000 would give "250000share.png".
            String filename = (long) (Math.random() * System.currentTimeMillis()) + "share.png";
            String targetPath = cacheDirTapTapShare.getAbsolutePath() + "/" + filename;
            if (Utils.moveFile(sourcePath, targetPath)) {
                cacheImages.add(targetPath);
            }
        }
        return cacheImages;
    }

    public void openAppPage() {
        String sessionId = createSessionId();
        try {
            // Only the app id and the session id are filled into the fixed URI template.
            Uri uri = Uri.parse(String.format("taptap://taptap.com/app?app_id=%s&opener=TapSDK&open_feat=toUpdate&open_mch=coop&sess_id=%s", AppSDK.getInstance().getAppSDKConfig().TapTapAPPID, sessionId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // startActivity throws when no activity can handle the URI. The catch below only logs
            // that, so the call then does nothing visible.
            AppSDK.getInstance().actContext.startActivity(intent);
        } catch (Exception e) {
            Log.i("tapShare", "initView: " + e.getMessage());
        }
    }

    public void dynamic(Action action) {
        String dynamic = SafeMap.transformTo(action.extra, "dynamic", "");
         // An empty or unmatched dynamic value matches no case, so nothing happens.
         switch (dynamic) {
             // The labels are final fields that hold constant strings, so they count as constant
             // expressions; making them non-final would stop this compiling.
             case OPEN_DYNAMIC:
                 TapMoment.open(TapMoment.ORIENTATION_PORTRAIT);
                 break;
             case REQUEST_DYNAMIC:
                 TapMoment.fetchNotification();
                 break;
             case ENTRE_DYNAMIC_SCENE:
                 // The scene id is the only entry of the params map, and a missing one is sent as
                 // an empty string.
                 String sceneID = SafeMap.transformTo(action.extra, "scene_id", "");
                 Map<String, String> paramsMap = new HashMap<>();
                 paramsMap.put("scene_id", sceneID);
                 TapMoment.directlyOpen(TapMoment.ORIENTATION_DEFAULT, "tap://moment/scene/", paramsMap);
                 break;
             case CLOSE_DYNAMIC_SCENE:
                 TapMoment.close();
                 break;
         }
    }

    /**
     * Keeps the input order and leaves out paths for which getUri returns null.
     */
    public final ArrayList<Uri> getUris(ArrayList<String> images) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            Uri uri = getUri(images.get(i));
            if (uri != null) {
                uris.add(uri);
            }
        }
        return uris;
    }

    public final Uri getUri(String path) {
        Uri uri = null;
        File file = new File(path);
        if (file.exists()) {
            Context context = AppSDK.getInstance().actContext;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }
        return uri;
    }


    // Session id: current date in GMT+8 followed by 12 random alphanumeric characters
    public final String createSessionId() {
        // yyMMdd gives six digits, so together with 12 random characters the session id is always
        // 18 characters long.
        DateFormat format = new SimpleDateFormat("yyMMdd");
        // The zone is fixed, so the date part doesn't depend on the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String currentDate = format.format(new Date());
        return currentDate + randomString();
    }

    public final String randomString() {
        char[] items = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        int length = items.length;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Math.random() is below 1, so the floor is 0..61, which is always a valid index into
            // the 62-character alphabet.
            result.append(items[(int) Math.floor(Math.random() * length)]);
        }
        return result.toString();
    }
}
