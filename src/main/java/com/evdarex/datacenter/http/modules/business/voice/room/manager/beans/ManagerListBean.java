/*
 * Holds an array of nested ManagerBean entries, each pairing a long id with a TUser.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ManagerListBean {
    private ManagerBean[] managers;

    public ManagerBean[] getManagers() {
        return managers;
    }

    public void setManagers(ManagerBean[] managers) {
        this.managers = managers;
    }

    public static class ManagerBean {
        /**
         * id is stored apart from the TUser, with no check tying the two together, and reads 0
         * until set.
         */
        private long id;
        private TUser user;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
