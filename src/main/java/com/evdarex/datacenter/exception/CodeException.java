package com.evdarex.datacenter.exception;

/**
 * An error reported by an outside SDK, with the SDK's own code.
 */
public class CodeException extends Exception {
    private final int mCode;

    public CodeException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
