/* Stand-in for update-app (com.vector.update_app), not served by any registry (JCenter is gone, JitPack only): written from this project's callers. */
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/** The app's network access for the update check and the APK download; results come on the main thread. */
public interface HttpManager extends Serializable {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url to path/fileName. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {

        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {

        /** progress is the fraction done (0..1) of total bytes. */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
