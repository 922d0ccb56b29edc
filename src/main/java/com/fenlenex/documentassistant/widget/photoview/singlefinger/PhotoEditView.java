/*
 * An image view whose matrix and touch handling live in a PhotoViewAttacher created in the
 * constructor. The view forwards its touch events, size changes and new bitmaps to the attacher
 * and exposes the attacher's display rectangle and zoom.
 */
package com.fenlenex.documentassistant.widget.photoview.singlefinger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可涂抹的图片控件：单指在图片上涂抹（通过 OnDrawListener 回调），双指缩放和拖动
 */
public class PhotoEditView extends AppCompatImageView {

    private final PhotoViewAttacher attacher;

    public PhotoEditView(Context context) {
        this(context, null);
    }

    public PhotoEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        attacher.setOnDrawListener(onDrawListener);
    }

    /**
     * 图片当前在控件中的显示区域
     */
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    /**
     * 当前缩放倍数，适应控件时为 1
     */
    public float getScale() {
        return attacher.getScale();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // attacher is null only while the superclass constructor runs, so this guards calls made
        // during construction.
        if (attacher != null) {
            // update refits the base matrix but keeps the current zoom and pan, unlike
            // onSizeChanged, which clears them through callUpdate.
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.callUpdate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the attacher, which always returns true, so this view consumes all
        // touches and the superclass never sees them.
        return attacher.onTouch(event);
    }
}
