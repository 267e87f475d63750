package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;

/**
 * Uses the voice room ConfigBean, not the other ConfigBean classes of the same name.
 */
public class VoiceRoomConfigChangedEvent extends BaseDataEvent<ConfigBean> {
    public VoiceRoomConfigChangedEvent(ConfigBean data) {
        super(data);
    }
}
