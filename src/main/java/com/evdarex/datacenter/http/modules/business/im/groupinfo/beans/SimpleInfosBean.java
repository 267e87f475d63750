/*
 * Mutable model of a light group lookup: an array of GroupBean, each pairing a groupId with an
 * InfoBean that holds the owner as a TUser database entity and a member count. It shares the name
 * GroupBean with InfosBean, but the two nested classes are separate types.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SimpleInfosBean {
    private GroupBean[] groups;

    public void setGroups(GroupBean[] groups) {
        this.groups = groups;
    }

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        private long groupId;
        private InfoBean info;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            /**
             * Holds a TUser entity directly, so the owner arrives as a full user object rather
             * than an id.
             */
            private TUser owner;
            private int memberNum;

            public void setOwner(TUser owner) {
                this.owner = owner;
            }

            public TUser getOwner() {
                return owner;
            }

            public void setMemberNum(int memberNum) {
                this.memberNum = memberNum;
            }

            public int getMemberNum() {
                return memberNum;
            }
        }
    }
}
