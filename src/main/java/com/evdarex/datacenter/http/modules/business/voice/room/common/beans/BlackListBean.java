/*
 * Holds an array of entries, each wrapping one TUser. The getter returns the same array reference
 * the setter stored, without copying, and it stays null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class BlackListBean {
    /**
     * Stays null until setBlacks is called, because no constructor fills it.
     */
    private BlackBean[] blacks;

    public BlackBean[] getBlacks() {
        return blacks;
    }

    public void setBlacks(BlackBean[] blacks) {
        this.blacks = blacks;
    }

    public static class BlackBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
