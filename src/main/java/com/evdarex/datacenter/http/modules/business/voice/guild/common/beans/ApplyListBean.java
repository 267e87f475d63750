/*
 * Maps the guild apply list reply to an array of applications, each with a long id, an int state
 * and the applicant's TUser record.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ApplyListBean {
    /**
     * Inside this file the name ApplyBean means the nested class below, not the ApplyBean class in
     * the same package, because the member class hides it.
     */
    private ApplyBean[] applies;

    public void setApplies(ApplyBean[] applies) {
        this.applies = applies;
    }

    public ApplyBean[] getApplies() {
        return applies;
    }

    public static class ApplyBean {
        private long id;
        /**
         * Copied as an int code with no mapping to named states here.
         */
        private int state;
        /**
         * Holds the entity type from the db package directly, not a separate reply bean.
         */
        private TUser userInfo;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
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
    }
}
