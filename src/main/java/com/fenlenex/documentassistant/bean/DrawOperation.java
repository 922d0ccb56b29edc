/*
 * Holds one smear on an image as a rectangle and the paint drawn over it; both fields stay null
 * until set, and nothing checks them.
 */
package com.fenlenex.documentassistant.bean;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 图片上的一次涂抹：区域和画笔
 */
public class DrawOperation {

    private RectF path;
    private Paint paint;

    public RectF getPath() {
        return path;
    }

    public void setPath(RectF path) {
        this.path = path;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
