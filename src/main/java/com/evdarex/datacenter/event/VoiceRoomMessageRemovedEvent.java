package com.evdarex.datacenter.event;

public class VoiceRoomMessageRemovedEvent {
    private long mId;

    public VoiceRoomMessageRemovedEvent(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }
}
