/*
 * Holds the order string returned when an Alipay order is created.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 支付宝下单结果：签名后的订单串
 */
public class CreateAliPayBackData {

    private String body;

    public String getBody() {
        return body;
    }
}
