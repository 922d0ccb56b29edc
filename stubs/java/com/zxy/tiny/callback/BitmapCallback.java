/* Stand-in for Tiny's BitmapCallback (com.zxy.tiny.callback), not served by Maven Central (only by the
 * closed JCenter). */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    /**
     * Called on the main thread: the bitmap, or isSuccess false with a null bitmap and the cause.
     */
    void callback(boolean isSuccess, Bitmap bitmap, Throwable t);
}
