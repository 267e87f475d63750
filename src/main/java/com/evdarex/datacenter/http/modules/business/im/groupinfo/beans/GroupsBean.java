/*
 * Mutable holder of two long id arrays, ownGroups and otherGroups. Its setters and getters pass
 * the arrays by reference rather than copying them.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

public class GroupsBean {
    private long[] ownGroups;
    private long[] otherGroups;

    public void setOwnGroups(long[] ownGroups) {
        this.ownGroups = ownGroups;
    }

    public long[] getOwnGroups() {
        return ownGroups;
    }

    public void setOtherGroups(long[] otherGroups) {
        this.otherGroups = otherGroups;
    }

    public long[] getOtherGroups() {
        return otherGroups;
    }
}
