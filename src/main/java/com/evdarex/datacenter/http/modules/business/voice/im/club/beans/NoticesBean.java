/*
 * Response bean for Api.notices. It holds an array of notice entries, each with an id, int type
 * and state codes, the related user typed as the database entity TUser, and a nested group record
 * that holds only a name. It is a plain data holder, and type and state are not interpreted here.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class NoticesBean {
    /**
     * Null until set, and no order is imposed here; entries stay in the order the array was given.
     */
    private NoticeBean[] notices;

    public void setNotices(NoticeBean[] notices) {
        this.notices = notices;
    }

    public NoticeBean[] getNotices() {
        return notices;
    }

    public static class NoticeBean {
        private long id;
        private int type;
        private int state;
        /**
         * Typed as the db.entity class TUser rather than a bean of its own.
         */
        private TUser userInfo;
        /**
         * Null unless set, so callers reading the group name must check this first.
         */
        private GroupInfoBean groupInfo;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setGroupInfo(GroupInfoBean groupInfo) {
            this.groupInfo = groupInfo;
        }

        public GroupInfoBean getGroupInfo() {
            return groupInfo;
        }

        public static class GroupInfoBean {
            private String groupName;

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupName() {
                return groupName;
            }
        }
    }
}
