/*
 * A read-only usage record: an int type code and a creation time kept as text.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 使用记录，type 1 为表格识别
 */
public class UseLogDataBean {

    private int type;
    private String ctime;

    public int getType() {
        return type;
    }

    public String getCtime() {
        return ctime;
    }
}
