/*
 * A read-only order record: its number, amount in fen, count, remarks, pay channel, and creation
 * and payment times kept as unparsed text.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 订单，金额单位为分；pay_channel 为空表示赠送
 */
public class OrderDataBean {

    private String order_num;
    private int money;
    private int count;
    private String remarks;
    /**
     * Returned unchanged by its getter, so callers test it for empty or null themselves; nothing
     * here interprets it.
     */
    private String pay_channel;
    private String ctime;
    private String pay_time;

    public String getOrder_num() {
        return order_num;
    }

    public int getMoney() {
        return money;
    }

    public int getCount() {
        return count;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public String getCtime() {
        return ctime;
    }

    public String getPay_time() {
        return pay_time;
    }
}
