/*
 * Holds one table cell as a grid rectangle. pt1 is its top-left (column, row) and pt2 its
 * exclusive bottom-right. minLine is its first row and maxLine the row after its last. The two
 * weights are its column and row spans. TextInUtils builds one bean per cell, fills contents with
 * the cell text and sets index to the cell's position in the source array.
 */
package com.fenlenex.documentassistant.utils.TextIn;

import android.graphics.Point;

public class RecyclerViewBean {
    private Point pt1;
    private Point pt2;
    private int minLine;//分行坐标
    private int maxLine;//分行坐标
    /**
     * Starts empty rather than null, so addContents can append at once and getContents only yields
     * null if setContents was given null.
     */
    private String contents="";
    private double widthWeight;
    private double heightWeight;
    private int index;

    public RecyclerViewBean() {
        super();
    }

    /**
     * pts must hold at least two points: pts[0] becomes pt1 and pts[1] becomes pt2. Both weights
     * stay 0 with this constructor.
     */
    public RecyclerViewBean(Point[] pts, int minLine, int maxLine) {
        this.pt1 = pts[0];
        this.pt2 = pts[1];
        this.minLine = minLine;
        this.maxLine = maxLine;
    }

    public RecyclerViewBean(Point[] pts, int minLine, int maxLine, double widthWeight, double heightWeight) {
        this.pt1 = pts[0];
        this.pt2 = pts[1];
        this.minLine = minLine;
        this.maxLine = maxLine;
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
    }

    public Point getPt1() {
        return pt1;
    }

    public Point getPt2() {
        return pt2;
    }

    public int getMinLine() {
        return minLine;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public String getContents() {
        return contents;
    }

    public double getWidthWeight() {
        return widthWeight;
    }

    public double getHeightWeight() {
        return heightWeight;
    }

    public int getIndex() {
        return index;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void addContents(String contents) {
        this.contents += contents;
    }

    public void setWidthWeight(double widthWeight) {
        this.widthWeight = widthWeight;
    }

    public void setHeightWeight(double heightWeight) {
        this.heightWeight = heightWeight;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
