/*
 * Request paths on the platform servers, without host; UploadLoginRequest returns UPLOAD_LOGIN_API
 * as its API path.
 */
package com.alipay.o;

public class UrlConstants {
    /**
     * This path lies under ucenter-app-server, unlike the comb-login-server login paths.
     */
    public static final String VERIFY_CODE_API = "/ucenter-app-server/api/v1/login/verify/code";
    public static final String LOGIN_API = "/comb-login-server/api/v1/login";
    public static final String LOGIN_CHECK_API = "/comb-login-server/api/v1/login/check";
    public static final String UPLOAD_LOGIN_API = "/anti_addiction-server/api/v1/comb/upload/login";
    public static final String SYNC_WECHAT_INFO_API = "/comb-login-server/api/v1/user/sync_wechat_info";
}
