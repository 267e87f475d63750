package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

/**
 * type travels beside the templates. Its values are not checked here.
 */
public class AdventureConfigChangedEvent extends BaseDataEvent<TemplatesBean> {
    private int type;

    public AdventureConfigChangedEvent(int type,TemplatesBean data) {
        super(data);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
