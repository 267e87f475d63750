package com.evdarex.datacenter.db.entity;

/**
 * IM群组，groupId为业务群ID，imId为IM群ID
 */
public class TIMGroup {
    private long groupId;
    private String imId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }
}
