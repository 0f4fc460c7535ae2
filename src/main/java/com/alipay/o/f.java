package com.alipay.o;

/**
 * Request paths relative to a server host. Each request class picks one of them.
 */
public class f {
    public static final String a = "/ucenter-app-server/api/v1/login/verify/code";
    public static final String b = "/comb-login-server/api/v1/login";
    public static final String c = "/comb-login-server/api/v1/login/check";
    public static final String d = "/anti_addiction-server/api/v1/comb/upload/login";
    public static final String e = "/comb-login-server/api/v1/user/sync_wechat_info";
}
