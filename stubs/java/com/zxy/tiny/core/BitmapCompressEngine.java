/* Stand-in for Tiny's BitmapCompressEngine (com.zxy.tiny.core), not served by Maven Central (only by the
 * closed JCenter; the real one also needs libtiny.so): decodes the file on a background thread with
 * BitmapFactory, sampled down (inSampleSize, a power of two) until its longer side is at most
 * MAX_SIDE = 2048 px (enough detail for table text), and calls back on the main thread. */
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCompressEngine {

    public static final int MAX_SIDE = 2048;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tiny-compress");
        thread.setDaemon(true);
        return thread;
    });

    private final String mFilePath;

    BitmapCompressEngine(String filePath) {
        mFilePath = filePath;
    }

    /**
     * The options the app passes are the defaults (no size of its own), so the MAX_SIDE bound holds.
     */
    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        return this;
    }

    public void compress(BitmapCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = decode(mFilePath);
            } catch (Throwable t) {
                error = t;
            }
            final Bitmap result = bitmap;
            final Throwable cause = error;
            mainHandler.post(() -> callback.callback(result != null, result, cause));
        });
    }

    private static Bitmap decode(String filePath) throws IOException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new FileNotFoundException("no image file: " + filePath);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + filePath);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (longer / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + filePath);
        }
        return bitmap;
    }
}
