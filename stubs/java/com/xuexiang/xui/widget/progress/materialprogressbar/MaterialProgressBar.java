/* Stand-in for XUI's MaterialProgressBar (com.xuexiang.xui.widget.progress.materialprogressbar), not
 * served by Maven Central (JitPack only): the platform's horizontal determinate bar, so setProgress
 * shows (0..100 unless the layout sets android:max). */
package com.xuexiang.xui.widget.progress.materialprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
    }
}
