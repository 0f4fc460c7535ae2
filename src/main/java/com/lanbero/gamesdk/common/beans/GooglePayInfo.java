/*
 * Holds read-only Google Play order parameters: goods id, goods type and an attach string, none
 * settable here.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Google Play parameters of an order.
 */
public class GooglePayInfo {
    private String goodsID;
    private String goodsType;
    private String attach;

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getAttach() {
        return attach;
    }
}
