package com.evdarex.datacenter.event;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.notify.RoomMatchSuccessNotify.RoomMatchSuccessData;

/**
 * The state int is not restricted here. Data may be null, so callers of getData must check for it.
 */
public class VoiceMatchStateChangedEvent {
    private int mState;
    @Nullable
    private RoomMatchSuccessData mData;

    public VoiceMatchStateChangedEvent(int state, @Nullable RoomMatchSuccessData data) {
        mState = state;
        mData = data;
    }

    public int getState() {
        return mState;
    }

    @Nullable
    public RoomMatchSuccessData getData() {
        return mData;
    }
}
