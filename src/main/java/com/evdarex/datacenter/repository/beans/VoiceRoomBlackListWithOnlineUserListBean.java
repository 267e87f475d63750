/*
 * Holds a list of users, each nested UserBean pairing a TUser with an isBlack flag, so one list
 * can carry both flagged and unflagged users.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomBlackListWithOnlineUserListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public static class UserBean {
        private TUser user;
        /**
         * isBlack defaults to false, so an entry whose flag was never set reads as not black.
         */
        private boolean isBlack;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }
    }
}
