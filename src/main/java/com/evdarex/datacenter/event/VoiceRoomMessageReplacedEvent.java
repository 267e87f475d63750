package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;

public class VoiceRoomMessageReplacedEvent {
    private VoiceRoomMessageBaseBean mMessage;

    public VoiceRoomMessageReplacedEvent(VoiceRoomMessageBaseBean message) {
        mMessage = message;
    }

    public VoiceRoomMessageBaseBean getMessage() {
        return mMessage;
    }
}
