/*
 * Gathers the SDK's static helpers around the game Activity held by AppSDK. A private
 * SharedPreferences file holds strings, booleans and Gson-serialized objects, and the generated
 * device ids, random UUIDs made once, are kept there. Other helpers build common and signed
 * request parameters, hash and encode text, read package and device facts, show toasts on the UI
 * thread, and download, save or move files. Most methods need AppSDK to hold an Activity, and only
 * the toast helpers quietly do nothing without one.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The SDK's shared helpers: state kept in SharedPreferences (objects as JSON), conversions, device
 * ids, request parameters and signing, toasts and files.
 */
public class Utils {
    /**
     * Name of the private preferences file; every stored key lives in it, so renaming it loses all
     * ids and objects kept so far.
     */
    private static final String PREFS = "lanbero_gamesdk";
    /**
     * Appended to the plain text before hashing in signUrl; the receiving side must use the same
     * value or the signatures will not match.
     */
    private static final String SIGN_SALT = "lanbero-gamesdk";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return AppSDK.getInstance().getActContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * An absent or empty key gives null rather than a default object; a stored value that is not
     * valid JSON for cls makes Gson throw.
     */
    public static <T> T getObjectByKey(String key, Class<T> cls) {
        String json = getPreString(key);
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, cls);
    }

    public static void setObjectByKey(String key, Object value) {
        putPreString(key, GSON.toJson(value));
    }

    public static void removeObjectByKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String getPreString(String key) {
        return prefs().getString(key, null);
    }

    public static void putPreString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getPreBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putPreBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The object's fields under their JSON names; null for null.
     */
    public static Map<String, Object> objectToMap(Object o) {
        // Round-trips through a JSON tree into a generic map, so nested objects become maps and
        // Gson parses numbers as Double: an int field 5 comes back as 5.0.
        return o == null ? null : GSON.fromJson(GSON.toJsonTree(o), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static String objectToJson(Object o) {
        return GSON.toJson(o);
    }

    public static String mapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }

    /**
     * A new map of the parameters every login request carries.
     */
    public static Map<String, Object> getCommonParams() {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", config.GameID);
        params.put("channel", config.Channel);
        params.put("gameVersion", config.GameVersion);
        params.put("sdkVersion", config.SdkVersion);
        params.put("os", "android");
        // Milliseconds since the epoch, taken anew on each call, so two maps built at different
        // times differ in timestamp.
        params.put("timestamp", System.currentTimeMillis());
        return params;
    }

    /**
     * The source's entries, then the common parameters over them; source may be null.
     */
    public static Map<String, Object> getCommonParams(Map<String, Object> source) {
        Map<String, Object> params = new HashMap<>();
        if (source != null) {
            params.putAll(source);
        }
        // Putting the common map last lets it override source keys of the same name; for example,
        // a source gameId is replaced by the config's.
        params.putAll(getCommonParams());
        return params;
    }

    public static Map<String, Object> getAndroidIDsMap(Context context) {
        Map<String, Object> ids = new HashMap<>();
        String androidId = AppSDK.getInstance().getAppSDKConfig().AndroidID;
        // The configured id wins; only when it is null or empty, and a context is given, is the
        // system ANDROID_ID read, and that value can still be null.
        if (TextUtils.isEmpty(androidId) && context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        ids.put("androidId", androidId);
        ids.put("uuidAndroidId", getAndroidID_FromUUID());
        return ids;
    }

    /**
     * A random id made once and kept.
     */
    public static String getAndroidID_FromUUID() {
        return storedId("uuid_android_id", true);
    }

    /**
     * path with a query of the current time and a signature over the sorted parameters and that
     * time, so each call gives a new signed path.
     */
    public static String signUrl(String path, Map<String, ?> params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder plain = new StringBuilder();
        // TreeMap orders keys alphabetically so the signature does not depend on the caller's map
        // order; each value is appended through its string form.
        for (Map.Entry<String, ?> entry : new TreeMap<>(params).entrySet()) {
            plain.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // For params {gameId=7, uniqueId=u1} and time 1000, the plain text is
        // gameId=7&uniqueId=u1&timestamp=1000& followed by the salt; the timestamp in the query
        // must match the one hashed here.
        plain.append("timestamp=").append(timestamp).append('&').append(SIGN_SALT);
        // Only timestamp and sign go into the query, so callers append the signed parameters
        // themselves, as userQuery does.
        return path + "?timestamp=" + timestamp + "&sign=" + stringToMd5(plain.toString());
    }

    public static String getPlateFormId() {
        return AppSDK.getInstance().getUserMessage().getPlatformId();
    }

    public static String getDeviceID() {
        String androidId = (String) getAndroidIDsMap(AppSDK.getInstance().getActContext()).get("androidId");
        // Falls back to the kept random UUID when neither the configured id nor the system id is
        // available.
        return TextUtils.isEmpty(androidId) ? getAndroidID_FromUUID() : androidId;
    }

    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("language", getSysLanguage());
        return info;
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The game's build, as its version name.
     */
    public static String getGameBuildCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Reads the calling app's own package; any exception here, including one from a null
            // context, yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Money stays in cents for the pay log.
     */
    public static int handleMoney(int money) {
        return money;
    }

    /**
     * Cents as a yuan amount with two decimals, e.g. 600 gives "6.00".
     */
    public static String getFormatAmount(int cents) {
        // Locale.US fixes the decimal point, so 1999 gives "19.99" even where the device locale
        // would use a comma.
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /**
     * A new visitor UDID, kept until removeUDID.
     */
    public static String createUDID() {
        String udid = getUDID();
        return TextUtils.isEmpty(udid) ? storedId("udid", true) : udid;
    }

    public static String getUDID() {
        // Reads without creating, so it gives null before createUDID has run or after removeUDID.
        return storedId("udid", false);
    }

    public static void removeUDID() {
        removeObjectByKey("udid");
    }

    private static String storedId(String key, boolean create) {
        String id = getPreString(key);
        // An empty stored id counts as missing, so when create is true it is replaced by a fresh
        // UUID.
        if (TextUtils.isEmpty(id) && create) {
            id = UUID.randomUUID().toString();
            putPreString(key, id);
        }
        return id;
    }

    /**
     * The login body's wire encoding is encodeBase64(codeBase64(json)): Base64 applied twice.
     */
    public static byte[] codeBase64(String text) {
        // NO_WRAP keeps the output on one line, with no newline every 76 characters.
        return Base64.encode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String stringToMd5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x pads each byte to two lowercase digits; a negative byte such as -1 prints
                // as ff, because the formatter treats a byte's %x as unsigned.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isSupportClass(String className) {
        try {
            // forName also initializes the class, and catching Throwable covers errors such as
            // NoClassDefFoundError or ExceptionInInitializerError raised while loading or
            // initializing it.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void showToast(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    private static void toast(String message, int duration) {
        Activity activity = AppSDK.getInstance().getActContext();
        if (activity != null) {
            // runOnUiThread lets callers on any thread show the toast; String.valueOf turns a null
            // message into the text "null".
            activity.runOnUiThread(() -> Toast.makeText(activity, String.valueOf(message), duration).show());
        }
    }

    public static void copyStr(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Whole years from the date, in the given format, to today; -1 when it does not parse.
     */
    public static int getAgeByFormat(String date, String format) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat(format, Locale.US).parse(date));
            Calendar now = Calendar.getInstance();
            // Takes the difference of calendar years, less one when today's day of the year comes
            // before the birth day of the year; for example, a birth on day 200 and today on day
            // 150 of a later year subtract one.
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            // Covers a null or unparseable date and an invalid or null format pattern.
            return -1;
        }
    }

    /**
     * The birthday "yyyyMMdd" of an 18-digit ID number.
     */
    public static String getBirthDay(String idCard) {
        // substring(6, 14) takes the eight characters after the six-character prefix; a null id or
        // one shorter than 14 characters gives an empty string.
        return idCard == null || idCard.length() < 14 ? "" : idCard.substring(6, 14);
    }

    /**
     * Downloads url to dir + fileName on a worker thread; the listener runs on the main thread.
     * An md5, when given, must match the file.
     */
    public static void downloadFile(String url, String dir, String fileName, String md5, OnDownloadListener listener) {
        File file = new File(dir, fileName);
        Handler main = new Handler(Looper.getMainLooper());
        // onStart is posted before the worker starts, so it reaches the main thread ahead of any
        // progress report.
        main.post(() -> listener.onStart(file));
        new Thread(() -> {
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(EasyHttp.url(url)).openConnection();
                // Any non-2xx status, such as 404, throws and is reported through onError before
                // the file is opened for writing.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
                }
                // This is -1 when the server sends no length, and then every progress report is 0.
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Percent done by bytes; for example, 4096 of 8192 gives 50. Each posted
                        // lambda captures its own loop-local copy of the value.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        main.post(() -> listener.onProgress(file, progress));
                    }
                }
                // The hash covers the whole written file after the streams close; on a mismatch,
                // onError is called and the file stays on disk.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5(Files.readAllBytes(file.toPath())))) {
                    throw new java.io.IOException("md5 mismatch " + fileName);
                }
                main.post(() -> listener.onComplete(file));
            } catch (Exception e) {
                main.post(() -> listener.onError(file, e));
            }
            // Posted after whichever of onComplete or onError was posted, so it reaches the
            // listener after them.
            main.post(() -> listener.onEnd(file));
        }, "download").start();
    }

    /**
     * Writes the bitmap as a PNG in the cache folder and returns its path.
     */
    public static String saveBitmapToFile(String fileName, Bitmap bitmap) throws Exception {
        File file = new File(AppSDK.getInstance().getActContext().getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless; an existing file of the same name
            // is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    public static int dpToPixel(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean moveFile(String src, String dst) {
        try {
            File target = new File(dst);
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING overwrites dst; any failure, such as a missing source, gives false
            // instead of an exception.
            Files.move(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
