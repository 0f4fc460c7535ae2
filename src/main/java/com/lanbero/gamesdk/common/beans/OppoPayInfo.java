/*
 * Holds read-only OPPO order parameters: an int amount, the order id, a callback URL, product name
 * and description, and an attach string. There are no setters, so the values stay as filled.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * OPPO pay parameters of an order.
 */
public class OppoPayInfo {
    private int amount;
    private String attach;
    private String callbackUrl;
    private String order;
    private String productName;
    private String productDesc;

    public int getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOrder() {
        return order;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
