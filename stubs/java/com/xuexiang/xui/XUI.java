/* Stand-in for XUI (com.xuexiang.xui), not served by Maven Central (JitPack only): the entry point the
 * app's toasts read their context and font from. */
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

public class XUI {

    private static Application sContext;

    private XUI() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The app never sets a font of its own, so there is none: toasts keep the system font.
     */
    public static Typeface getDefaultTypeface() {
        return null;
    }
}
