/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.listener;

import java.io.File;

/** A download's progress, delivered on the main thread. */
public interface OnDownloadListener {

    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
