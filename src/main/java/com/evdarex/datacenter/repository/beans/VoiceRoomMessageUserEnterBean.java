/*
 * An enter message that names only the entering user, on top of the base id and time.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class VoiceRoomMessageUserEnterBean extends VoiceRoomMessageBaseBean {
    private TUser user;

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
