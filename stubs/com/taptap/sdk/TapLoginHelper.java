package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the TapTap sign-in SDK, a sign-in service that no registry serves. A login answers
 * the registered callback on the main thread: an AccessToken and Profile made from the client id
 * and a counter; an error before init; a cancel when the Activity is finishing.
 */
public class TapLoginHelper {
    private static String clientId;
    private static int logins;
    private static TapLoginResultCallback callback;
    private static Profile currentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Context context, String id) {
        clientId = id;
    }

    public static void registerLoginCallback(TapLoginResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        TapLoginResultCallback answer = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (clientId == null) {
                answer.onLoginError(new AccountGlobalError("TapLoginHelper is not initialized"));
            } else if (activity.isFinishing()) {
                answer.onLoginCancel();
            } else {
                int n = ++logins;
                currentProfile = new Profile(clientId + "-user-" + n);
                answer.onLoginSuccess(new AccessToken(clientId + "-token-" + n, clientId + "-mac-" + n));
            }
        });
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void logout() {
        currentProfile = null;
    }
}
