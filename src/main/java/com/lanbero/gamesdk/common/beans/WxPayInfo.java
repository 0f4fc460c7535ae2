/*
 * Holds read-only WeChat pay parameters. The field names mix snake case (app_id, nonce_str) with
 * camel case, and the getters keep those names, as in getApp_id.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * WeChat pay parameters of an order.
 */
public class WxPayInfo {
    private String app_id;
    private String partnerId;
    private String prepayId;
    private String nonce_str;
    /**
     * timestamp is kept as a String here, not as a long as in UserInfo.
     */
    private String timestamp;
    private String packageName;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }
}
