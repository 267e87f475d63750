/*
 * Holds a single ConfigBean.DressBean with an int type and a long endTime; unlike TypedDressBean,
 * which groups a list under one type, each entry here carries one dress with its own end time.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class TypedSeatDressBean {
    private int type;
    /**
     * endTime starts at 0 until set, and the setter accepts any long.
     */
    private long endTime;
    private ConfigBean.DressBean dress;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }
}
