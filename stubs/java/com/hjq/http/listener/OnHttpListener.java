/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.listener;

import okhttp3.Call;

/** A request's result, delivered on the main thread between onStart and onEnd. */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);

    default void onStart(Call call) {
    }

    default void onEnd(Call call) {
    }
}
