/*
 * Describes one created order: its orderId, the platType string, and one field for each channel's
 * pay parameters. Nothing here ties platType to a field, so a caller picks the getter for the
 * channel itself. Channel fields that are absent from the answer stay null.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * An order created for one pay channel (platType) with that channel's pay info.
 */
public class PayOrderData {
    private String orderId;
    private String platType;
    private WxPayInfo wxPayInfo;
    /**
     * Unlike the other channels, the Alipay parameters are a plain String rather than their own
     * type.
     */
    private String aliPayInfo;
    private PaypalPayInfo paypalPayInfo;
    private OppoPayInfo oppoPayInfo;
    private VivoPayInfo vivoPayInfo;
    /**
     * The field is xiaomiPayInfo and its getter is getXiaomiPayInfo. A Gson parse fills it only
     * from a key with this exact field name.
     */
    private XiaoMiPayInfo xiaomiPayInfo;
    private GooglePayInfo googlePayInfo;

    public String getOrderId() {
        return orderId;
    }

    public String getPlatType() {
        return platType;
    }

    public WxPayInfo getWxPayInfo() {
        return wxPayInfo;
    }

    public String getAliPayInfo() {
        return aliPayInfo;
    }

    public PaypalPayInfo getPaypalPayInfo() {
        return paypalPayInfo;
    }

    public OppoPayInfo getOppoPayInfo() {
        return oppoPayInfo;
    }

    public VivoPayInfo getVivoPayInfo() {
        return vivoPayInfo;
    }

    public XiaoMiPayInfo getXiaomiPayInfo() {
        return xiaomiPayInfo;
    }

    public GooglePayInfo getGooglePayInfo() {
        return googlePayInfo;
    }
}
