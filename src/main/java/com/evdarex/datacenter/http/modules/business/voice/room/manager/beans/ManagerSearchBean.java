/*
 * Holds an int code, a TUser and an int role as one flat record; code and role read 0 and user
 * reads null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ManagerSearchBean {
    private int code;
    private TUser user;
    private int role;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
