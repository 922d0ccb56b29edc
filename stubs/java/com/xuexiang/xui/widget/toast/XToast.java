/* Stand-in for XUI's XToast (com.xuexiang.xui.widget.toast), not served by Maven Central (JitPack only):
 * plain android.widget.Toast texts, the background tinted by kind (error red, success green, info blue,
 * warning orange, normal untouched). */
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds plain system text toasts for every kind through make(), which tints a mutated copy of the
 * toast background by kind, applies the shared Config alpha and typeface, and, with queueing off,
 * cancels the last toast kept in sLastToast. No method here calls show(). On Android 11 and later,
 * for apps targeting API 30 or higher, Toast.makeText toasts return null from getView(), so in
 * this stub the kind colour, alpha and typeface are lost there.
 */
public class XToast {

    private static final int COLOR_ERROR = Color.parseColor("#D50000");
    private static final int COLOR_SUCCESS = Color.parseColor("#388E3C");
    private static final int COLOR_INFO = Color.parseColor("#3F51B5");
    private static final int COLOR_WARNING = Color.parseColor("#FFA900");

    private static Toast sLastToast;

    private XToast() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return normal(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, int message) {
        return normal(context, context.getString(message), Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0);
    }

    public static Toast normal(Context context, int message, int duration) {
        return normal(context, context.getString(message), duration);
    }

    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, int message) {
        return error(context, context.getString(message), Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration, COLOR_ERROR);
    }

    public static Toast error(Context context, int message, int duration) {
        return error(context, context.getString(message), duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return success(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, int message) {
        return success(context, context.getString(message), Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration, COLOR_SUCCESS);
    }

    public static Toast success(Context context, int message, int duration) {
        return success(context, context.getString(message), duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, int message) {
        return info(context, context.getString(message), Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration, COLOR_INFO);
    }

    public static Toast info(Context context, int message, int duration) {
        return info(context, context.getString(message), duration);
    }

    public static Toast warning(Context context, CharSequence message) {
        return warning(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, int message) {
        return warning(context, context.getString(message), Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, message, duration, COLOR_WARNING);
    }

    public static Toast warning(Context context, int message, int duration) {
        return warning(context, context.getString(message), duration);
    }

    /**
     * Makes the toast with Toast.makeText; tint 0 keeps the system background. Without queueing the
     * toast still on screen is cancelled, so a new one replaces it instead of waiting behind it.
     */
    private static Toast make(Context context, CharSequence message, int duration, int tint) {
        Config config = Config.get();
        if (!config.mAllowQueue && sLastToast != null) {
            sLastToast.cancel();
        }
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                background = background.mutate();
                if (tint != 0) {
                    background.setTint(tint);
                }
                background.setAlpha(config.mAlpha);
            }
            TextView text = view.findViewById(android.R.id.message);
            if (text != null && config.mTypeface != null) {
                text.setTypeface(config.mTypeface);
            }
        }
        sLastToast = toast;
        return toast;
    }

    public static class Config {

        private static final Config sInstance = new Config();

        private int mAlpha = 255;
        private Typeface mTypeface;
        private boolean mAllowQueue = true;

        private Config() {
        }

        public static Config get() {
            return sInstance;
        }

        /**
         * Background opacity, 0 (clear) to 255 (opaque).
         */
        public Config setAlpha(int alpha) {
            mAlpha = alpha;
            return this;
        }

        /**
         * Font of the text; null keeps the system font.
         */
        public Config setToastTypeface(Typeface typeface) {
            mTypeface = typeface;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            mAllowQueue = allowQueue;
            return this;
        }
    }
}
