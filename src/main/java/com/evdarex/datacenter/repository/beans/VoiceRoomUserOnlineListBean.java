/*
 * Holds a room's online users, each wrapped with a flag telling whether that user is on the mic,
 * so the list can be sorted by that flag.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomUserOnlineListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    /**
     * 排序时在麦上的用户排在前面
     */
    public static class UserBean implements Comparable<UserBean> {
        private TUser user;
        private boolean isOnMic;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public boolean getIsOnMic() {
            return isOnMic;
        }

        public void setIsOnMic(boolean isOnMic) {
            this.isOnMic = isOnMic;
        }

        @Override
        public int compareTo(UserBean o) {
            // Reversing the operands puts true before false. For example, with a on the mic and b
            // off it, compare(false, true) = -1, so a sorts first. Equal flags give 0, so a stable
            // sort keeps their order.
            return Boolean.compare(o.isOnMic, isOnMic);
        }
    }
}
