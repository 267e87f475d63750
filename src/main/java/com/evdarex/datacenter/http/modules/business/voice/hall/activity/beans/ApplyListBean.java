/*
 * Maps the reply from Api.applyList: an array of applications, each carrying the applicant's TUser
 * record and three strings (phone, wechat, content) with no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ApplyListBean {
    /**
     * Inside this file ApplyBean means the nested class below, which hides the empty ApplyBean
     * class in the same package.
     */
    private ApplyBean[] applies;

    public void setApplies(ApplyBean[] applies) {
        this.applies = applies;
    }

    public ApplyBean[] getApplies() {
        return applies;
    }

    /**
     * Unlike the guild apply entries, this one has no id or state field, so an application here is
     * known only by its position and its user.
     */
    public static class ApplyBean {
        private TUser userInfo;
        /**
         * Any of these strings may be null; nothing here fills in a default.
         */
        private String phone;
        private String wechat;
        private String content;

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getWechat() {
            return wechat;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
