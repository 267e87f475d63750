package com.evdarex.datacenter.event;

/**
 * The state int is stored unchecked, and no constants limit its values here.
 */
public class VoiceServerStateChangedEvent {
    private int mState;

    public VoiceServerStateChangedEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
