/* Stand-in for SmartCropper's CropImageView (me.pqpo.smartcropperlib.view), not served by Maven Central
 * (JitPack only) and built on native OpenCV (libsmart_cropper.so) that cannot load on the JVM: shows the
 * bitmap with a four-point crop frame (starting on the image's corners, no edge detection) whose corners
 * the user drags. crop() cuts out the bounding rectangle of the quadrilateral (no perspective
 * correction). */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    // left-top, right-top, right-bottom, left-bottom as x,y pairs, in bitmap pixels
    private final float[] mPoints = new float[8];
    private int mDragging = -1;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius;
    private final float mTouchRadius;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the frame is mapped through the image matrix, which FIT_CENTER keeps meaningful
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 8 * density;
        mTouchRadius = 24 * density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(Color.parseColor("#00BFFF"));
        mHandlePaint.setStyle(Paint.Style.FILL);
        mHandlePaint.setColor(Color.parseColor("#00BFFF"));
    }

    /**
     * Shows the bitmap and puts the crop frame on its four corners.
     */
    public void setImageToCrop(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float[] full = {0, 0, w, 0, w, h, 0, h};
            System.arraycopy(full, 0, mPoints, 0, 8);
        }
        invalidate();
    }

    /**
     * The part of the bitmap inside the frame's bounding rectangle, or null when no image is set.
     */
    public Bitmap crop() {
        if (mBitmap == null) {
            return null;
        }
        float minX = Math.min(Math.min(mPoints[0], mPoints[2]), Math.min(mPoints[4], mPoints[6]));
        float maxX = Math.max(Math.max(mPoints[0], mPoints[2]), Math.max(mPoints[4], mPoints[6]));
        float minY = Math.min(Math.min(mPoints[1], mPoints[3]), Math.min(mPoints[5], mPoints[7]));
        float maxY = Math.max(Math.max(mPoints[1], mPoints[3]), Math.max(mPoints[5], mPoints[7]));
        int left = Math.max(0, Math.round(minX));
        int top = Math.max(0, Math.round(minY));
        int right = Math.min(mBitmap.getWidth(), Math.round(maxX));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(maxY));
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /**
     * Bitmap pixels to view coordinates: drawable scale, then the image matrix, then the padding.
     */
    private Matrix bitmapToView() {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix();
        matrix.setScale((float) drawable.getIntrinsicWidth() / mBitmap.getWidth(),
                (float) drawable.getIntrinsicHeight() / mBitmap.getHeight());
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getDrawable() == null) {
            return;
        }
        float[] p = new float[8];
        bitmapToView().mapPoints(p, mPoints);
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        frame.lineTo(p[2], p[3]);
        frame.lineTo(p[4], p[5]);
        frame.lineTo(p[6], p[7]);
        frame.close();
        canvas.drawPath(frame, mLinePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(p[2 * i], p[2 * i + 1], mHandleRadius, mHandlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = new float[8];
                bitmapToView().mapPoints(p, mPoints);
                mDragging = -1;
                float best = mTouchRadius;
                // Only the four corners can be dragged here. SmartCropper can also show edge
                // midpoints to drag and a magnifier while dragging.
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - p[2 * i], event.getY() - p[2 * i + 1]);
                    if (d <= best) {
                        best = d;
                        mDragging = i;
                    }
                }
                if (mDragging < 0) {
                    return super.onTouchEvent(event);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mDragging < 0) {
                    return super.onTouchEvent(event);
                }
                Matrix toBitmap = new Matrix();
                bitmapToView().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                mPoints[2 * mDragging] = Math.max(0, Math.min(mBitmap.getWidth(), point[0]));
                mPoints[2 * mDragging + 1] = Math.max(0, Math.min(mBitmap.getHeight(), point[1]));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging < 0) {
                    return super.onTouchEvent(event);
                }
                mDragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
