package com.evdarex.datacenter.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LogoutEvent {
    public static final int LOGOUT_CODE_LOGOUT = 0;
    public static final int LOGOUT_CODE_TOKEN_INVALID = 1;
    public static final int LOGOUT_CODE_OTHER_USER_LOGIN = 2;
    public static final int LOGOUT_CODE_LOGIN_ERROR = 3;

    /**
     * SOURCE retention makes this a lint check only. Any int still compiles, so getCode can return
     * values outside these four codes.
     */
    @IntDef(value = {
            LOGOUT_CODE_LOGOUT,
            LOGOUT_CODE_TOKEN_INVALID,
            LOGOUT_CODE_OTHER_USER_LOGIN,
            LOGOUT_CODE_LOGIN_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogoutCode{}

    private int mCode;

    public LogoutEvent(@LogoutCode int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
