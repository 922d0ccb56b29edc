/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.exception;

import okhttp3.Response;

/** A response whose status is not 2xx (no caller reads the response back, so it is not kept). */
public class ResponseException extends HttpException {

    public ResponseException(String message, Response response) {
        super(message);
    }
}
