/*
 * HttpException subtype that signals an invalid token; it carries only a message and an optional
 * cause, with no response data.
 */
package com.fenlenex.documentassistant.net.exception;

import com.hjq.http.exception.HttpException;

/**
 * 令牌失效异常
 */
public final class TokenException extends HttpException {

    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
