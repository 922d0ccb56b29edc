/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns a response into the listener's type, and a failure into the exception the listener gets.
 * readCache/writeCache belong to cache modes, which this stand-in does not have: it never calls them.
 */
public interface IRequestHandler {

    Object requestSucceed(HttpRequest<?> httpRequest, Response response, Type type) throws Exception;

    Exception requestFail(HttpRequest<?> httpRequest, Exception e);

    Object readCache(HttpRequest<?> httpRequest, Type type, long cacheTime);

    boolean writeCache(HttpRequest<?> httpRequest, Response response, Object result);
}
