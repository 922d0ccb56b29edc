package com.fenlenex.documentassistant.widget.photoview.singlefinger;

/**
 * 单指涂抹回调：type 为 MotionEvent 的 action，x、y 为控件坐标
 */
public interface OnDrawListener {
    /**
     * Only ACTION_MOVE and ACTION_UP are delivered, never ACTION_DOWN.
     */
    void action(int type, float x, float y);
}
