/*
 * Holds read-only vivo order parameters: app id, cp order number, product name and description, an
 * int amount, a signature, a notify URL, a role id, an extuid and an extInfo string. There are no
 * setters, so every value comes from however the object was filled.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * vivo pay parameters of an order.
 */
public class VivoPayInfo {
    private String appId;
    private String cpOrderNumber;
    private String productName;
    private String productDesc;
    /**
     * orderAmount is an int, unlike the String fields around it.
     */
    private int orderAmount;
    private String vivoSignature;
    private String extuid;
    private String notifyUrl;
    private String roleId;
    private String extInfo;

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public String getExtuid() {
        return extuid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
