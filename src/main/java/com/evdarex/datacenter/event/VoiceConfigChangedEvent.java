package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * Uses the voice hall ConfigBean, not the other ConfigBean classes of the same name.
 */
public final class VoiceConfigChangedEvent extends BaseDataEvent<ConfigBean> {
    public VoiceConfigChangedEvent(ConfigBean data) {
        super(data);
    }
}
