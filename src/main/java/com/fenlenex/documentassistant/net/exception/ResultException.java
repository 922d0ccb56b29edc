/*
 * Exception for a request whose server result is unusable; it keeps the parsed HttpData so
 * handlers can read the returned payload along with the message.
 */
package com.fenlenex.documentassistant.net.exception;

import com.hjq.http.exception.HttpException;
import com.fenlenex.documentassistant.net.bean.HttpData;

/**
 * 请求结果异常
 */
public final class ResultException extends HttpException {

    /** 服务器返回数据 */
    private final HttpData<?> mData;

    public ResultException(String message, HttpData<?> data) {
        super(message);
        mData = data;
    }

    public ResultException(String message, Throwable throwable, HttpData<?> data) {
        super(message, throwable);
        mData = data;
    }

    /**
     * Returns exactly what the constructor received, so it may be null.
     */
    public HttpData<?> getHttpData() {
        return mData;
    }
}
