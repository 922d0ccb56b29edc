/*
 * Positions the drawable with three matrices: the base fits it centered inside the padded view,
 * the supplementary one gathers two-finger zoom and pan, and their product is set on the ImageView
 * after every change. onTouch feeds each event to a ScaleGestureDetector, then either pans by the
 * movement of the fingers' average point or, outside a multi-touch gesture, passes single-finger
 * moves and lifts to the listener. getScale reads the zoom from the supplementary matrix alone, so
 * 1 means fitted.
 */
package com.fenlenex.documentassistant.widget.photoview.singlefinger;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * PhotoEditView 的缩放和触摸处理。基础矩阵让图片居中适应控件，附加矩阵记录双指缩放和拖动；
 * 单指的移动和抬起交给 OnDrawListener。
 */
public class PhotoViewAttacher {

    /**
     * Upper bound for the supplementary scale; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 5f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private OnDrawListener onDrawListener;
    private boolean multiTouch;
    private float lastFocusX;
    private float lastFocusY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type makes the view draw with setImageMatrix, which every method here
        // relies on.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the factor so the product stays within 1 to MAX_SCALE; at scale 4 a
                // factor of 1.5 becomes 1.25, which lands exactly on 5.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the gesture's focus point keeps the spot under the fingers in
                // place.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    /**
     * 图片更换后重新计算适应控件的矩阵，并清除缩放和拖动
     */
    public void callUpdate() {
        suppMatrix.reset();
        update();
    }

    void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, a zero-sized view or an unknown intrinsic size, the base stays
        // identity and only the supplementary matrix applies.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio; a 1000x500 image in a 400x400 view scales by 0.4 to
            // 400x200 and moves 100 down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the intrinsic bounds through base then supplementary matrix into view coordinates,
        // returning a new RectF on each call.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the X scale is read because zoom is always uniform, and pans do not change it.
        return values[Matrix.MSCALE_X];
    }

    boolean onTouch(MotionEvent event) {
        // The detector sees every event, single-finger ones included, so it is ready to scale as
        // soon as a second finger lands.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A second finger switches to pan mode and records the focus, so the first pan move does
        // not jump.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
            lastFocusX = focusX(event);
            lastFocusY = focusY(event);
        } else if (multiTouch) {
            // 双指拖动；所有手指抬起后才回到涂抹
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
                float x = focusX(event);
                float y = focusY(event);
                suppMatrix.postTranslate(x - lastFocusX, y - lastFocusY);
                applyMatrix();
                lastFocusX = x;
                lastFocusY = y;
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // The average point shifts when a finger lifts, so it is re-read to stop the next
                // move from jumping.
                lastFocusX = focusX(event);
                lastFocusY = focusY(event);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                multiTouch = false;
            }
        } else if (onDrawListener != null && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            onDrawListener.action(action, event.getX(), event.getY());
        }
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    private float focusX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        // A plain average over all pointers in the event, which on ACTION_POINTER_UP still
        // includes the finger that is lifting.
        return sum / event.getPointerCount();
    }

    private float focusY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }

    private Matrix getDrawMatrix() {
        // drawMatrix is reused, so the returned matrix changes on the next call; the base applies
        // first, then the supplementary matrix in view space.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void applyMatrix() {
        imageView.setImageMatrix(getDrawMatrix());
    }
}
