package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;

/**
 * Carries the base message bean, so subscribers may need to check the concrete type.
 */
public class VoiceRoomMessageAddedEvent extends BaseDataEvent<VoiceRoomMessageBaseBean> {
    public VoiceRoomMessageAddedEvent(VoiceRoomMessageBaseBean data) {
        super(data);
    }
}
