/*
 * Describes an enter message that names two users, host and self, plus a list of typed dresses, on
 * top of the base id and time.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomMessageSelfEnterBean extends VoiceRoomMessageBaseBean {
    private TUser host;
    private TUser self;
    /**
     * Null until set, so readers should allow for a missing list.
     */
    private List<TypedDressBean> dresses;

    public TUser getHost() {
        return host;
    }

    public void setHost(TUser host) {
        this.host = host;
    }

    public TUser getSelf() {
        return self;
    }

    public void setSelf(TUser self) {
        this.self = self;
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }
}
