/*
 * Mutable model of a group's full detail, each field with a setter and getter. It holds the
 * group's identity, name and picture, the owner, member and manager id arrays, notice data, three
 * boolean switches and a description. toTIMGroup turns it into a TIMGroup database entity but
 * copies only the four identity fields, so everything else stays only in this bean.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;

public class DetailBean {
    private long groupId;
    private String hxGroupId;
    private String groupName;
    private String groupPic;
    private long ownerId;
    /**
     * Arrays are stored and returned by reference. memberNum is a separate field, and nothing here
     * keeps it equal to memberIds.length.
     */
    private long[] memberIds;
    private int memberNum;
    private long[] managerIds;
    private String groupNotice;
    /**
     * Boxed Long, unlike the primitive ids, so it can hold null; unboxing it to long while null
     * throws NullPointerException.
     */
    private Long noticeUserId;
    private long noticeTime;
    private boolean quietAll;
    private boolean privilegeOpen;
    private boolean privateMode;
    private String desc;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setMemberIds(long[] memberIds) {
        this.memberIds = memberIds;
    }

    public long[] getMemberIds() {
        return memberIds;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setManagerIds(long[] managerIds) {
        this.managerIds = managerIds;
    }

    public long[] getManagerIds() {
        return managerIds;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setNoticeUserId(Long noticeUserId) {
        this.noticeUserId = noticeUserId;
    }

    public Long getNoticeUserId() {
        return noticeUserId;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setQuietAll(boolean quietAll) {
        this.quietAll = quietAll;
    }

    public boolean getQuietAll() {
        return quietAll;
    }

    public void setPrivilegeOpen(boolean privilegeOpen) {
        this.privilegeOpen = privilegeOpen;
    }

    public boolean getPrivilegeOpen() {
        return privilegeOpen;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean getPrivateMode() {
        return privateMode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Builds a new TIMGroup on each call, with hxGroupId going into setImId. The owner, members,
     * managers, notice fields, switches and desc are not copied.
     */
    public TIMGroup toTIMGroup() {
        TIMGroup group = new TIMGroup();
        group.setGroupId(groupId);
        group.setImId(hxGroupId);
        group.setGroupName(groupName);
        group.setGroupPic(groupPic);
        return group;
    }
}
