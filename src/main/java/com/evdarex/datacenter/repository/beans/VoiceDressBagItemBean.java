package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * The setters store values as given. Until set, type and endTime are 0, isInUse is false and dress
 * is null.
 */
public class VoiceDressBagItemBean {

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setIsInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }

    public boolean getIsInUse() {
        return isInUse;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    private int type;
    private long endTime;
    private boolean isInUse;
    private ConfigBean.DressBean dress;
}
