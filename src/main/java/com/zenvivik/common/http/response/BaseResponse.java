package com.zenvivik.common.http.response;

/**
 * Server answer, parsed by Gson: {"code": 200, "msg": "...", "data": {...}}. Only code 200 is a
 * success; a new instance has code 0 and no data.
 */
public class BaseResponse<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
