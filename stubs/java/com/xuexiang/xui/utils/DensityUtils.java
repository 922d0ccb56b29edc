/* Stand-in for XUI's DensityUtils (com.xuexiang.xui.utils), not served by Maven Central (JitPack only). */
package com.xuexiang.xui.utils;

import android.content.res.Resources;

public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Pixels to density-independent pixels, rounded, with the screen's density.
     */
    public static int px2dp(float pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }
}
