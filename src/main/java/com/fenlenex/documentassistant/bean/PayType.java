/*
 * Two integer flags, one per payment method, read-only and not interpreted here.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 可用的支付方式，1 为显示
 */
public class PayType {

    private int alipay;
    private int weixinpay;

    public int getAlipay() {
        return alipay;
    }

    public int getWeixinpay() {
        return weixinpay;
    }
}
