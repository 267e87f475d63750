/*
 * Mutable bean with no logic; the numeric groupId and the string imId are separate identifiers, so
 * code mapping between the two must keep both.
 */
package com.evdarex.datacenter.db.entity;

/**
 * IM群组，groupId为业务群ID，imId为IM群ID，groupPic为群头像
 */
public class TIMGroup {
    private long groupId;
    private String imId;
    /**
     * May be null; nothing here sets a default.
     */
    private String groupName;
    private String groupPic;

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }
}
