/*
 * Recognised table rearranged for display: a title, a ratio, rows given as lists of cell indexes,
 * a map from index to cell content, and optional header and footer text.
 */
package com.fenlenex.documentassistant.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 表格识别结果按行整理后的数据：标题、宽高比、每行的单元格序号、单元格内容、表头和表尾文字
 */
public class DistinguishResultData {

    private String title;
    private float ratio;
    /**
     * Each inner list is one row of cell indexes; each index is a key into cells.
     */
    private List<List<Integer>> indexList;
    private HashMap<Integer, SpecificData> cells;
    /**
     * The header and footer are not set by the constructor, so they stay null until setHeader or
     * setFooter is called.
     */
    private List<SpecificData> header;
    private List<SpecificData> footer;

    public DistinguishResultData(String title, float ratio, List<List<Integer>> indexList, HashMap<Integer, SpecificData> cells) {
        this.title = title;
        this.ratio = ratio;
        this.indexList = indexList;
        this.cells = cells;
    }

    public String getTitle() {
        return title;
    }

    public float getRatio() {
        return ratio;
    }

    public List<List<Integer>> getIndexList() {
        return indexList;
    }

    public HashMap<Integer, SpecificData> getCells() {
        return cells;
    }

    public List<SpecificData> getHeader() {
        return header;
    }

    public void setHeader(List<SpecificData> header) {
        this.header = header;
    }

    public List<SpecificData> getFooter() {
        return footer;
    }

    public void setFooter(List<SpecificData> footer) {
        this.footer = footer;
    }

    /**
     * 一个单元格或一行文字，宽高为占整表的比例
     */
    public static class SpecificData {
        private String text;
        /**
         * A fraction of the whole table; for example, 0.25 is a quarter of its width.
         */
        private double widthWeight;
        private double heightWeight;

        public SpecificData(String text, double widthWeight, double heightWeight) {
            this.text = text;
            this.widthWeight = widthWeight;
            this.heightWeight = heightWeight;
        }

        public String getText() {
            return text;
        }

        public double getWidthWeight() {
            return widthWeight;
        }

        public double getHeightWeight() {
            return heightWeight;
        }
    }
}
