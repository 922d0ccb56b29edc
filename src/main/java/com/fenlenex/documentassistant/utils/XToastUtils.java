/*
 * Static wrappers that show XToast messages in normal, error, success, info and warning styles.
 * Each style takes text or a string resource ID, with an optional duration. Every call goes
 * through XUI.getContext(), so XUI must be initialised first. The static block sets the shared
 * toast look once, when the class loads.
 */
package com.fenlenex.documentassistant.utils;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

/**
 * toast
 */
public class XToastUtils {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private XToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static {
        // Runs once, before the first wrapper call, and changes the global XToast config, which
        // then applies to every toast shown.
        XToast.Config.get()
                .setAlpha(200)//透明度：200
                .setToastTypeface(XUI.getDefaultTypeface())
                .allowQueue(false);//不显示重复的
    }

    public static void toast(CharSequence text) {
        XToast.normal(XUI.getContext(), text).show();
    }

    /**
     * An int argument selects this resource-ID overload, so a number meant as text must be
     * converted to a string first.
     */
    public static void toast(int resId) {
        XToast.normal(XUI.getContext(), resId).show();
    }

    /**
     * The duration is passed to XToast unchanged.
     */
    public static void toast(CharSequence text, int duration) {
        XToast.normal(XUI.getContext(), text, duration).show();
    }

    public static void toast(int resId, int duration) {
        XToast.normal(XUI.getContext(), resId, duration).show();
    }

    public static void error(CharSequence text) {
        XToast.error(XUI.getContext(), text).show();
    }
    public static void error(Exception ex) {
        // Shows only the exception's message, which can be null.
        XToast.error(XUI.getContext(), ex.getMessage()).show();
    }

    public static void error(int resId) {
        XToast.error(XUI.getContext(), resId).show();
    }

    public static void error(CharSequence text, int duration) {
        XToast.error(XUI.getContext(), text, duration).show();
    }

    public static void error(int resId, int duration) {
        XToast.error(XUI.getContext(), resId, duration).show();
    }

    public static void success(CharSequence text) {
        XToast.success(XUI.getContext(), text).show();
    }

    public static void success(int resId) {
        XToast.success(XUI.getContext(), resId).show();
    }

    public static void success(CharSequence text, int duration) {
        XToast.success(XUI.getContext(), text, duration).show();
    }

    public static void success(int resId, int duration) {
        XToast.success(XUI.getContext(), resId, duration).show();
    }

    /**
     * Info-style counterparts of the text and resource overloads above.
     */
    public static void info(CharSequence text) {
        XToast.info(XUI.getContext(), text).show();
    }

    public static void info(int resId) {
        XToast.info(XUI.getContext(), resId).show();
    }

    public static void info(CharSequence text, int duration) {
        XToast.info(XUI.getContext(), text, duration).show();
    }

    public static void info(int resId, int duration) {
        XToast.info(XUI.getContext(), resId, duration).show();
    }

    /**
     * Warning-style counterparts; as everywhere here, the toast is shown right away.
     */
    public static void warning(CharSequence text) {
        XToast.warning(XUI.getContext(), text).show();
    }

    public static void warning(int resId) {
        XToast.warning(XUI.getContext(), resId).show();
    }

    public static void warning(CharSequence text, int duration) {
        XToast.warning(XUI.getContext(), text, duration).show();
    }

    public static void warning(int resId, int duration) {
        XToast.warning(XUI.getContext(), resId, duration).show();
    }
}
