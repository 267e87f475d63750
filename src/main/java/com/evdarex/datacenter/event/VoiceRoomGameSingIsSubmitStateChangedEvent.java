/*
 * Event carrying an int submit state; the class itself assigns no meaning to the values.
 */
package com.evdarex.datacenter.event;

public class VoiceRoomGameSingIsSubmitStateChangedEvent {
    private int mState;

    public VoiceRoomGameSingIsSubmitStateChangedEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
