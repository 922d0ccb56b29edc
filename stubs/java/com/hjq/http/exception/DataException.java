/* Stand-in for EasyHttp (com.hjq.http), not served by any registry (JitPack only): written from this project's callers. */
package com.hjq.http.exception;

public class DataException extends HttpException {

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
