/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** Runs a callback on the main thread, unless the request's owner has been destroyed by then. */
final class MainThread {

    private MainThread() {
    }

    static void post(LifecycleOwner owner, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                callback.run();
            }
        });
    }
}
