/*
 * Wraps a TUser array, stored and returned by reference with no copy; null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserOnlineListBean {
    private TUser[] users;

    public TUser[] getUsers() {
        return users;
    }

    public void setUsers(TUser[] users) {
        this.users = users;
    }
}
