package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

/**
 * Uses the user voice TemplatesBean, not the adventure TemplatesBean of the same name.
 */
public class VoiceIdentifyTemplatesChangedEvent extends BaseDataEvent<TemplatesBean> {
    public VoiceIdentifyTemplatesChangedEvent(TemplatesBean data) {
        super(data);
    }
}
