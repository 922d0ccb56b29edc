/*
 * Generic response envelope holding a code, message and typed payload; the two checks compare code
 * with fixed values, so any other code, such as 500, makes both false.
 */
package com.fenlenex.documentassistant.net.bean;

/**
 * 统一接口数据结构
 */
public class HttpData<T> {

    /** 请求成功 */
    private static final int CODE_SUCCEED = 200;
    /** 登录失效 */
    private static final int CODE_TOKEN_OUT_TIME = 1001;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isRequestSucceed() {
        return code == CODE_SUCCEED;
    }

    public boolean isTokenOutTime() {
        return code == CODE_TOKEN_OUT_TIME;
    }
}
