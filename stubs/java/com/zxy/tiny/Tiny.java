/* Stand-in for Tiny (com.zxy.tiny), not served by Maven Central (only by the closed JCenter) and built
 * on a native library (libtiny.so) that cannot load on the JVM: image files decoded to a bounded
 * bitmap with BitmapFactory. */
package com.zxy.tiny;

import android.app.Application;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static final Tiny sInstance = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return sInstance;
    }

    /**
     * Nothing to set up: decoding a file needs no context.
     */
    public void init(Application application) {
    }

    /**
     * Starts a compression of the image file at filePath.
     */
    public CompressEngine source(String filePath) {
        return new CompressEngine(filePath);
    }

    /**
     * How a bitmap is made; with the defaults its longer side is at most
     * BitmapCompressEngine.MAX_SIDE (2048 px).
     */
    public static class BitmapCompressOptions {
    }

    public static class BatchFileCompressOptions extends BitmapCompressOptions {
    }
}
