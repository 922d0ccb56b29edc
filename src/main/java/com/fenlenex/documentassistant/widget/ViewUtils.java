/*
 * Geometry and string helpers for views. The rectangle tests put a possibly inverted Rect back in
 * order and then check whether it overlaps a view's bounds. The point tests check whether a point
 * lies strictly inside a view, and getPointOnView uses isInView to find the child of a
 * RelativeLayout that lies under a point. View bounds come from getLeft/getTop/getRight/getBottom,
 * so any rectangle or point passed in must be in the coordinates of the view's parent.
 */
package com.fenlenex.documentassistant.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

    /**
     * 判断组件是否在某个范围内
     */
    public static boolean isInRect(View view, Rect rect) {
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        int rectLeft = rect.left;
        int rectTop = rect.top;
        int rectRight = rect.right;
        int rectBottom = rect.bottom;
        // A rectangle built from two drag corners can have left > right or top > bottom, and
        // Rect.intersects compares edges as if left <= right and top <= bottom. Each branch
        // therefore swaps only the inverted axis. Example: Rect(100, 50, 20, 10) is inverted on
        // both axes, falls to the else branch and becomes Rect(20, 10, 100, 50). Only the local
        // reference is replaced, so the caller's Rect keeps its values.
        if (rectLeft > rectRight || rectTop > rectBottom) {
            if (rectLeft <= rectRight && rectTop >= rectBottom) {
                rect = new Rect(rectLeft, rectBottom, rectRight, rectTop);
            } else if (rectLeft >= rectRight && rectTop <= rectBottom) {
                rect = new Rect(rectRight, rectTop, rectLeft, rectBottom);
            } else {
                rect = new Rect(rectRight, rectBottom, rectLeft, rectTop);
            }
        }
        // Rect.intersects uses strict comparisons, so a view that only touches the rectangle's
        // edge does not count as inside it.
        return rect.intersects(left, top, right, bottom);
    }

    /**
     * 判断点是否在组件内
     */
    public static boolean isInView(View view, Point p) {
        // The comparisons are strict, so a point exactly on an edge counts as outside. Example:
        // for a view spanning x 0 to 100, p.x = 100 gives false.
        return view.getLeft() < p.x && view.getRight() > p.x && view.getTop() < p.y && view.getBottom() > p.y;
    }

    /**
     * 判断字符串是数字
     */
    public static boolean isNumber(String args) {
        // matches() needs the whole string to be digits. "123" gives true, while "", "12a", "-5"
        // and "1.5" give false. The pattern is compiled again on every call.
        Matcher matcher = Pattern.compile("[0-9]+").matcher(args);
        return matcher.matches();
    }

    /**
     * 判断字符串是字母
     */
    public static boolean isLetter(String args) {
        // The pattern has no quantifier, so only a single ASCII letter matches. "a" gives true,
        // while "ab" and "é" give false.
        Matcher matcher = Pattern.compile("[a-zA-Z]").matcher(args);
        return matcher.matches();
    }

    /**
     * 获取相对布局中包含指定点的子组件
     */
    public static TextView getPointOnView(RelativeLayout layout, Point point) {
        TextView tv;
        int count = layout.getChildCount();
        // Children are checked in index order, and the first one whose bounds strictly contain the
        // point is returned, or null if none does. Every child is cast to TextView, so a child of
        // any other type throws ClassCastException.
        for (int i = 0; i < count; i++) {
            tv = (TextView) layout.getChildAt(i);
            if (isInView(tv, point))
                return tv;
        }
        return null;
    }

    /**
     * 判断组件是否在某个范围内
     */
    public static boolean isInRect(View view, Rect rect, int width, int height) {
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        int rectLeft = rect.left;
        int rectTop = rect.top;
        int rectRight = rect.right;
        int rectBottom = rect.bottom;
        // Uses the same inverted-rect handling and strict overlap test as the two-argument
        // isInRect.
        if (rectLeft > rectRight || rectTop > rectBottom) {
            if (rectLeft <= rectRight && rectTop >= rectBottom) {
                rect = new Rect(rectLeft, rectBottom, rectRight, rectTop);
            } else if (rectLeft >= rectRight && rectTop <= rectBottom) {
                rect = new Rect(rectRight, rectTop, rectLeft, rectBottom);
            } else {
                rect = new Rect(rectRight, rectBottom, rectLeft, rectTop);
            }
        }
        return rect.intersects(left, top, right, bottom);
    }

    /**
     * 判断点是否在组件内
     */
    public static boolean isInView(View view, Point p, int width, int height) {
        // Uses the same strict containment test as the two-argument isInView.
        return view.getLeft() < p.x && view.getRight() > p.x && view.getTop() < p.y && view.getBottom() > p.y;
    }

}
