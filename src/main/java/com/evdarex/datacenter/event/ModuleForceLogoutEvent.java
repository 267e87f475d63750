package com.evdarex.datacenter.event;

/**
 * Event carrying an int code, set once in the constructor and read through getCode.
 */
public class ModuleForceLogoutEvent {
    private int mCode;

    public ModuleForceLogoutEvent(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
