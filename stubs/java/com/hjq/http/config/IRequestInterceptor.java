/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import okhttp3.Response;

/** Sees every response before the handler does and may replace it. */
public interface IRequestInterceptor {

    default Response interceptResponse(HttpRequest<?> httpRequest, Response response) {
        return response;
    }
}
