package com.lanbero.gamesdk.common.beans;

/**
 * PayPal parameters of an order.
 */
public class PaypalPayInfo {
    private String paypalOrderId;

    public String getPaypalOrderId() {
        return paypalOrderId;
    }
}
