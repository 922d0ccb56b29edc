/*
 * An immutable list row for either rule kind: its name, description, a flag telling a calculate
 * rule from a check rule, and that rule's type code, all fixed by the constructor.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 规则列表的一行：校验规则或计算规则
 */
public class TempBothAll {

    private String name;
    private String desc;
    private boolean isCal;
    private int type;

    public TempBothAll(String name, String desc, boolean isCal, int type) {
        this.name = name;
        this.desc = desc;
        this.isCal = isCal;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isCal() {
        return isCal;
    }

    public int getType() {
        return type;
    }
}
