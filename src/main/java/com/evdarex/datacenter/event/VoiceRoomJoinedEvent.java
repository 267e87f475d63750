package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

/**
 * Same payload type as VoiceRoomRefreshedEvent; subscribers tell them apart by class.
 */
public final class VoiceRoomJoinedEvent extends BaseDataEvent<VoiceRoomDetailBean> {
    public VoiceRoomJoinedEvent(VoiceRoomDetailBean data) {
        super(data);
    }
}
