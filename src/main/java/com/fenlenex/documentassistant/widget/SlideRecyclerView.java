/*
 * Lets a list item be swiped left to uncover a menu, where an item is a ViewGroup whose second
 * child is the menu. onInterceptTouchEvent records the touched item and its menu width on down and
 * claims the gesture once a horizontal fling or drag is seen. onTouchEvent then scrolls that
 * item's content, and on release a Scroller, stepped by computeScroll, animates it fully open or
 * closed. Touching a different item snaps the previous open one shut, and touches not handled as a
 * slide close the current one. The layout manager is cast to LinearLayoutManager.
 */
package com.fenlenex.documentassistant.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {

    /**
     * 默认指为-1
     */
    private static final int INVALID_POSITION = -1;
    /**
     * Marks an item without exactly two children, and both move and release skip the scrolling
     * while it is set.
     */
    private static final int INVALID_CHILD_WIDTH = -1;
    /**
     * mFlingView is the item being swiped. It is kept after the gesture so it can be closed later.
     */
    private ViewGroup mFlingView;
    /**
     * 菜单项宽度
     */
    private int mMenuViewWidth;
    /**
     * 处理滑动的处理类
     */
    private Scroller mScroller;
    /**
     * 位置
     */
    private int mPosition;
    /**
     * 正在滑动
     */
    private boolean mIsSlide;
    private float mFirstX;
    private float mFirstY;
    private float mLastX;
    private int mTouchSlop;
    /**
     * mTouchFrame is a rect reused for hit tests to avoid allocating one per touch.
     */
    private Rect mTouchFrame;

    /**
     * 水平快速滑动的速度阈值（像素/秒）
     */
    private static final int SNAP_VELOCITY = 600;
    private VelocityTracker mVelocityTracker;
    private boolean canSlide=true;

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public SlideRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Every intercepted event is fed to the tracker before the switch, so the velocities used
        // on move include the down.
        obtainVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mFirstX = x;
                mLastX = x;
                mFirstY = y;
                mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (mPosition != INVALID_POSITION) {
                    /**
                     * 这个会拿到显示部分的第一条在adapter中的位置，例如我这里,
                     * mPosition = 6的时候，显示出来的View为第一条，此时getFirstVisiblePosition返回为5
                     * 即从界面显示的第一条开始算起，第几条，那么拿到界面中的View,咱们就应该 - getFirstVisiblePosition()
                     */
                    ViewGroup tempView = mFlingView;
                    mFlingView = (ViewGroup) getChildAt(mPosition
                            - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    if (tempView != null && tempView != mFlingView && tempView.getScrollX() != 0) {
                        tempView.scrollTo(0, 0);
                    }
                    // Only an item with exactly two children has a menu, and its width is that of
                    // the second child.
                    if (mFlingView.getChildCount() == 2) {
                        mMenuViewWidth = mFlingView.getChildAt(1).getWidth();
                    } else {
                        mMenuViewWidth = INVALID_CHILD_WIDTH;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();
                // The gesture is claimed by a fling faster than 600 px/s that is more horizontal
                // than vertical, or by a drag of at least touch slop that is more horizontal than
                // vertical. It is claimed even when canSlide is false, but then mIsSlide stays
                // false, so onTouchEvent closes the menu instead of sliding.
                if (Math.abs(xVelocity) > SNAP_VELOCITY && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    if(canSlide) {
                        mIsSlide = true;
                    }else{
                        mIsSlide = false;
                    }
                    return true;
                }
                if (Math.abs(x - mFirstX) >= mTouchSlop && Math.abs(x - mFirstX) > Math.abs(y - mFirstY)) {
                    if(canSlide){
                        mIsSlide = true;
                    }else{
                        mIsSlide = false;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseVelocity();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理侧滑菜单的拖动与松手后的展开或闭合
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsSlide && mPosition != INVALID_POSITION) {
            float x = event.getX();
            obtainVelocity(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (mMenuViewWidth != INVALID_CHILD_WIDTH) {
                        //手指移动的距离
                        float dx = mLastX - x;
                        /**
                         * 这里不能让它滑动的距离大于按钮的宽度，否则再移动也没有用，因为按钮一直显示在那里
                         * getScrollX()是相对于原来的位置的偏移量
                         */
                        if (mFlingView.getScrollX() + dx <= mMenuViewWidth
                                && mFlingView.getScrollX() + dx > 0) {
                            mFlingView.scrollBy((int) dx, 0);
                        }
                        // mLastX advances even when the step was skipped, so that distance is lost
                        // rather than applied later.
                        mLastX = x;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mMenuViewWidth != INVALID_CHILD_WIDTH) {
                        //松开时滑动的距离
                        int scrollX = mFlingView.getScrollX();
                        mVelocityTracker.computeCurrentVelocity(1000);
                        // A negative x velocity means the finger moved left. Each animation takes
                        // as many milliseconds as it has pixels to travel, for example scrollX 30
                        // on a 100 px menu opens 70 px in 70 ms.
                        if (mVelocityTracker.getXVelocity() < -SNAP_VELOCITY) {
                            //向左快速，展开
                            mScroller.startScroll(scrollX, 0, mMenuViewWidth - scrollX, 0, Math.abs(mMenuViewWidth - scrollX));
                        } else if (mVelocityTracker.getXVelocity() >= SNAP_VELOCITY) {
                            //向右快速，闭合
                            mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                        } else {
                            // Integer half of the width, so a 101 px menu snaps open from scrollX
                            // 50 on.
                            if (scrollX >= mMenuViewWidth / 2) {
                                //展开
                                mScroller.startScroll(scrollX, 0, mMenuViewWidth - scrollX, 0, Math.abs(mMenuViewWidth - scrollX));
                            } else {
                                //闭合
                                mScroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                            }
                        }
                        invalidate();
                    }
                    // State is reset after every release so the next gesture starts fresh from its
                    // down.
                    mMenuViewWidth = INVALID_CHILD_WIDTH;
                    mIsSlide = false;
                    mPosition = INVALID_POSITION;
                    releaseVelocity();
                    break;
            }
            return true;
        }
        // Closes without animation.
        closeMenu();
        releaseVelocity();
        return super.onTouchEvent(event);
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 获取VelocityTracker类实例
     */
    private void obtainVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Scans visible children from last to first and returns the first visible adapter position
     * plus the child index, or INVALID_POSITION when no child contains the point.
     */
    public int pointToPosition(int x, int y) {
        if (getLayoutManager() == null) {
            return INVALID_POSITION;
        }
        int firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public void computeScroll() {
        // Each frame moves mFlingView to the Scroller's current offset and invalidates again until
        // the animation ends.
        if (mScroller.computeScrollOffset()) {
            mFlingView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    public void closeMenu() {
        if (mFlingView != null && mFlingView.getScrollX() != 0) {
            mFlingView.scrollTo(0, 0);
        }
    }

    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException.
     */
    public void setSlide(Boolean slide) {
        canSlide=slide;
    }
}
