/*
 * Holds an array of user ids as primitive longs; it is null until setUsers is called.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUsersBean {
    private long[] users;

    public void setUsers(long[] users) {
        this.users = users;
    }

    public long[] getUsers() {
        return users;
    }
}
