/*
 * Holds the parameters needed to start a WeChat payment. All fields, including the timestamp, are
 * strings and are exposed through getters only.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 微信下单结果：调起支付所需的参数
 */
public class CreateWeixinPayBackData {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String signType;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }
}
