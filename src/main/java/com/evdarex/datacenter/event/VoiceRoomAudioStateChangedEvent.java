package com.evdarex.datacenter.event;

import java.util.List;

/**
 * Data is a List of boxed Long values, so elements may be null.
 */
public class VoiceRoomAudioStateChangedEvent extends BaseDataEvent<List<Long>> {
    public VoiceRoomAudioStateChangedEvent(List<Long> data) {
        super(data);
    }
}
