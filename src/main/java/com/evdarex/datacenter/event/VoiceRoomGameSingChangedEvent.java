package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;

/**
 * Carries the VoiceRoomGameSingDetailBean from the repository beans package.
 */
public class VoiceRoomGameSingChangedEvent extends BaseDataEvent<VoiceRoomGameSingDetailBean> {
    public VoiceRoomGameSingChangedEvent(VoiceRoomGameSingDetailBean data) {
        super(data);
    }
}
