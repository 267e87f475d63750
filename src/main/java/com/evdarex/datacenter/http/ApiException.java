package com.evdarex.datacenter.http;

/**
 * 网络请求发生的各种异常
 */
public class ApiException extends Exception {
    private int mCode;

    /**
     * Holds a server response code, or a client-side code such as -2 or -200.
     */
    public ApiException(int code, String error) {
        super(error);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
