/*
 * Tags one recognised text item with its table position, its type, its index and its text, so tags
 * can be sorted into reading order.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 单元格标记：所在表格、类型（table 表格单元格 / plain 文本行）、序号和文字
 */
public class AssembleTag implements Comparable<AssembleTag> {

    private int tablePos;
    private String type;
    private int index;
    private String text;

    public AssembleTag(int tablePos, String type, int index, String text) {
        this.tablePos = tablePos;
        this.type = type;
        this.index = index;
        this.text = text;
    }

    public int getTablePos() {
        return tablePos;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 先按表格，再按序号排序
     */
    @Override
    public int compareTo(AssembleTag o) {
        // Only tablePos and index are compared; type and text are ignored. Example: (0, 5) sorts
        // before (1, 0), and two tags with the same position and index compare as equal.
        if (tablePos != o.tablePos) {
            return Integer.compare(tablePos, o.tablePos);
        }
        return Integer.compare(index, o.index);
    }
}
