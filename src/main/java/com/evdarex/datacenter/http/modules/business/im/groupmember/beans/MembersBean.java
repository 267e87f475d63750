/*
 * Mutable holder of a long array of user ids, shaped exactly like ManagersBean.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class MembersBean {
    private long[] userIds;

    public void setUserIds(long[] userIds) {
        this.userIds = userIds;
    }

    public long[] getUserIds() {
        return userIds;
    }
}
