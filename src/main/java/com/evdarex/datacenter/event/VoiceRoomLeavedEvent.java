package com.evdarex.datacenter.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class VoiceRoomLeavedEvent {
    public static final int CODE_EXIT = 0;
    public static final int CODE_ROOM_SWITCH = 1;
    public static final int CODE_ROOM_CLOSED = 2;
    public static final int CODE_USER_LOGOUT = 3;
    public static final int CODE_KICKED = 4;

    /**
     * SOURCE retention makes this a lint check only. At runtime getCode may return ints beyond
     * these five codes, so handle unknown values.
     */
    @IntDef(value = {
            CODE_EXIT,
            CODE_ROOM_SWITCH,
            CODE_ROOM_CLOSED,
            CODE_USER_LOGOUT,
            CODE_KICKED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
    }

    private int mCode;

    public VoiceRoomLeavedEvent(@Code int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
