/*
 * Holds an array of nested UserBean records, each carrying three boolean flags, isMicBan,
 * isChatBan and isBlack, all false until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserInfoBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public static class UserBean {
        private boolean isMicBan;
        private boolean isChatBan;
        private boolean isBlack;

        /**
         * Accessors put get or set before the full field name, so JavaBeans naming yields
         * properties named isMicBan, isChatBan and isBlack.
         */
        public boolean getIsMicBan() {
            return isMicBan;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsChatBan() {
            return isChatBan;
        }

        public void setIsChatBan(boolean isChatBan) {
            this.isChatBan = isChatBan;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }
    }
}
