package com.evdarex.datacenter.event;

/**
 * Event carrying one int state code; this class gives the codes no meaning.
 */
public class MoLiaoCallVideoRoomStateChangedEvent {
    private int mState;

    public MoLiaoCallVideoRoomStateChangedEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
