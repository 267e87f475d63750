/*
 * Holds a list of users for the active-users call; each UserBean pairs a TUser with a focus flag
 * and a distance through plain setters and getters, with no logic of its own.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserActiveBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;
        private boolean isFocus;
        /**
         * A boxed Double, so it can be null; unboxing it into a double while it is null throws
         * NullPointerException.
         */
        private Double distance;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setIsFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public Double getDistance() {
            return distance;
        }
    }
}
