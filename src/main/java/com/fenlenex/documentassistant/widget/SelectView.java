/*
 * Lets the user draw a selection rectangle by double-tap-and-drag, which only works after
 * setCanDraging(true): a second down within 300 ms of the previous one starts a drag. Each move
 * then reports the rectangle to the listener and redraws it with a red border and translucent
 * fill. Lifting the finger reports the finish and clears it, while an up without a drag reports a
 * single-point click. While dragging, the parent is asked not to intercept touches, so a scrolling
 * container cannot take over the gesture.
 */
package com.fenlenex.documentassistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class SelectView extends View {
    private Paint borderPaint;
    private Paint fillPaint;

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    public OnSelectChangeListener onSelectChangeListener;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#FF0000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#60FF0000"));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private Point startPoint;
    private Point endPoint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startPoint != null && endPoint != null) {
            canvas.drawRect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, borderPaint);
            canvas.drawRect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, fillPaint);
        }
    }

    private long downTime = 0;
    private boolean isDraging = false;
    private boolean isCanDraging = false;

    /**
     * Also resets isDraging, so a drag is never left running across a mode change. The stored
     * points are not cleared here.
     */
    public void setCanDraging(boolean canDraging) {
        isCanDraging = canDraging;
        isDraging = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The flag is read before this event is handled, so the parent's permission follows the
        // state left by the previous event.
        if (isDraging) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // downTime holds the time of the last down on every path, so any two downs less than
            // 300 ms apart count as a double tap.
            if (isCanDraging && System.currentTimeMillis() - downTime < 300) {
                isDraging = true;
            }
            downTime = System.currentTimeMillis();
            // Each down resets the start corner, so the rectangle begins where the second tap
            // lands.
            startPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDraging) {
                endPoint = new Point((int) event.getX(), (int) event.getY());
                if (onSelectChangeListener != null) {
                    // The Rect is built from the raw corners, so left can exceed right when the
                    // drag goes up or left.
                    onSelectChangeListener.onSelectChange(new Rect(startPoint.x, startPoint.y, endPoint.x, endPoint.y));
                }
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isDraging) {
                isDraging = false;
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectFinish();
                }
                startPoint = null;
                endPoint = null;
                invalidate();
            } else {
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSinglePointClick(new Point((int) event.getX(), (int) event.getY()));
                }
            }
        }
        // Returning true for every event keeps this view receiving the rest of each gesture.
        return true;
    }

    public interface OnSelectChangeListener {
        void onSelectChange(Rect rect);

        void onSelectFinish();

        void onSinglePointClick(Point point);
    }
}
