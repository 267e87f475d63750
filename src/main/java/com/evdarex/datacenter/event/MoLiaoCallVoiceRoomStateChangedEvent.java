package com.evdarex.datacenter.event;

/**
 * Event carrying one int state code; this class gives the codes no meaning.
 */
public class MoLiaoCallVoiceRoomStateChangedEvent {
    private int mState;

    public MoLiaoCallVoiceRoomStateChangedEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
