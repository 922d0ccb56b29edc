/*
 * A package of purchase counts, read-only, with its id, price in fen, count and tag; no setter or
 * constructor here sets any field.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 可购买的次数套餐，金额单位为分
 */
public class GoodsDataBean {

    private int id;
    private int money;
    private int count;
    private String tag;

    public int getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }
}
