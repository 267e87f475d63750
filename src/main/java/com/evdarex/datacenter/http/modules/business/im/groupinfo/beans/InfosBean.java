/*
 * Mutable model of a batch group lookup: an array of GroupBean, each carrying an int code beside
 * the group's id, hxGroupId, name and picture. GroupBean.toTIMGroup converts one entry to a
 * TIMGroup entity the same way DetailBean does, so both result types produce the same entity
 * shape.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;

public class InfosBean {
    private GroupBean[] groups;

    public void setGroups(GroupBean[] groups) {
        this.groups = groups;
    }

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        /**
         * code stays on the bean; toTIMGroup does not copy it, so a converted TIMGroup no longer
         * carries it.
         */
        private int code;
        private long groupId;
        private String hxGroupId;
        private String groupName;
        private String groupPic;

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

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

        /**
         * Each call returns a new TIMGroup filled from groupId, hxGroupId (as ImId), groupName and
         * groupPic.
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
}
