/*
 * Holds the number of recognitions the user has left.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 剩余识别次数
 */
public class DistinguishCountData {

    private int un_use_count;

    public int getUn_use_count() {
        return un_use_count;
    }
}
