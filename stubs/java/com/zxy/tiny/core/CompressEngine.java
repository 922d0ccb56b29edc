/* Stand-in for Tiny's CompressEngine (com.zxy.tiny.core), not served by Maven Central (only by the
 * closed JCenter): the source of a compression, here a file path. */
package com.zxy.tiny.core;

public class CompressEngine {

    private final String mFilePath;

    public CompressEngine(String filePath) {
        mFilePath = filePath;
    }

    /**
     * The result is a Bitmap.
     */
    public BitmapCompressEngine asBitmap() {
        return new BitmapCompressEngine(mFilePath);
    }
}
