/*
 * Holds the hosts and paths used by the log and traffic callback requests. Request classes read
 * these fields on every getHost and getApi call.
 */
package com.alipay.htlog;

/**
 * @ClassName UrlConstants
 */
public class UrlConstants {

    /**
     * 普通http日志接口
     */
    public static final String PROMPTLY_LOG_API = "/wxlog/api/v1/log/app/promptly";
    /**
     * ip版本服务接口
     */
    public static final String IPV6_API = "/ipversion-server/api/v1/ipv6";

    /**
     * Non-final hosts can be reassigned at runtime, and getHost picks up the new value on its next
     * call.
     */
    public static String IPVERSION_HOST_DEV = "https://ipversion-server-dev.gamestudio.example";
    public static String IPVERSION_HOST = "https://ipversion-server.gamestudio.example";

    public static final String COMB_LOG_API = "/htlog/api/v1/log/comb";

    public static String SAPI_DEV_HOST = "https://sapi-dev.gamestudio.example";
    public static String SAPI_TEST_HOST = "https://sapi-test.gamestudio.example";
    public static String SAPI_HOST = "https://sapi.gamestudio.example";

    /**
     * The callback paths share one prefix and differ only in the final segment; pay notify nests
     * under the pay path.
     */
    public static String ACTIVE_CALLBACK_API = "/external/api/v1/traffic/app/callback/active";
    public static String PAY_CALLBACK_API = "/external/api/v1/traffic/app/callback/pay";
    public static String REGISTER_CALLBACK_API = "/external/api/v1/traffic/app/callback/register";
    public static String PAY_NOTIFY_API = "/external/api/v1/traffic/app/callback/pay/notify";
}
