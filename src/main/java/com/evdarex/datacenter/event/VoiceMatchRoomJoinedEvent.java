package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceMatchRoomInfoBean;

/**
 * Carries the VoiceMatchRoomInfoBean from the repository beans package.
 */
public class VoiceMatchRoomJoinedEvent extends BaseDataEvent<VoiceMatchRoomInfoBean> {
    public VoiceMatchRoomJoinedEvent(VoiceMatchRoomInfoBean data) {
        super(data);
    }
}
