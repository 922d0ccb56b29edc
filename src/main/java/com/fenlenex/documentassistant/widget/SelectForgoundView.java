/*
 * Draws a translucent filled rectangle between a start corner and an end corner supplied by the
 * caller. updateStart only stores the start, updateEnd stores the end and redraws, and init zeroes
 * both corners and redraws. getResult returns the current corners as a RectF without reordering
 * them.
 */
package com.fenlenex.documentassistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SelectForgoundView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public SelectForgoundView(Context context) {
        this(context, null);
    }

    public SelectForgoundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectForgoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#60FF0000"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void updateStart(float x, float y) {
        startX = x;
        startY = y;
    }

    public void updateEnd(float x, float y) {
        endX = x;
        endY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while any coordinate is 0, which is how init hides the rectangle. A
        // corner lying exactly on the left or top edge hides it too.
        if (startX != 0 && startY != 0 && endX != 0 && endY != 0) {
            canvas.drawRect(startX, startY, endX, endY, mPaint);
        }
    }

    public void init() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        invalidate();
    }

    public RectF getResult() {
        return new RectF(startX, startY, endX, endY);
    }
}
