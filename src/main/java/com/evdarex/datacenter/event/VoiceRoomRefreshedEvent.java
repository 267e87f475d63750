package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

/**
 * Same payload type as VoiceRoomJoinedEvent; subscribers tell them apart by class.
 */
public class VoiceRoomRefreshedEvent extends BaseDataEvent<VoiceRoomDetailBean> {
    public VoiceRoomRefreshedEvent(VoiceRoomDetailBean data) {
        super(data);
    }
}
