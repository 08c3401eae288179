/*
 * Stand-in for the UniPay billing SDK's purchase description (a billing service, not rebuilt).
 */
package com.teltavik.beans;

public class PayValueBean {
    private final String product1;
    private final String product2;
    private final String itemName;
    private final int fen;
    private final String orderId;

    public PayValueBean(String product1, String product2, String itemName, int fen, String orderId) {
        this.product1 = product1;
        this.product2 = product2;
        this.itemName = itemName;
        this.fen = fen;
        this.orderId = orderId;
    }

    public int getFen() {
        return fen;
    }

    public String getOrderId() {
        return orderId;
    }
}
