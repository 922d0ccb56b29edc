/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http;

import android.util.Log;

import com.hjq.http.request.HttpRequest;

/** Request logging to logcat, tagged with the api's class. */
public final class EasyLog {

    private static final String TAG = "EasyHttp";

    private EasyLog() {
    }

    public static void printJson(HttpRequest<?> httpRequest, String json) {
        printLog(httpRequest, json);
    }

    public static void printLog(HttpRequest<?> httpRequest, String log) {
        Log.i(TAG, httpRequest.getRequestApi().getClass().getSimpleName() + ": " + log);
    }
}
