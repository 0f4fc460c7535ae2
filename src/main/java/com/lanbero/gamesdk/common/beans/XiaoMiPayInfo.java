/*
 * Holds read-only Xiaomi order parameters: an int amount, a cpUserInfo string and a cpOrderId,
 * none settable here.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Xiaomi pay parameters of an order.
 */
public class XiaoMiPayInfo {
    private int amount;
    private String cpUserInfo;
    private String cpOrderId;

    public int getAmount() {
        return amount;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
