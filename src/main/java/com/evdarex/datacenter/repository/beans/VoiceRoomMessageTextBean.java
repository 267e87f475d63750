/*
 * Describes a text message: the sending user, the text content and a list of typed dresses, on top
 * of the base id and time.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomMessageTextBean extends VoiceRoomMessageBaseBean {
    private TUser from;
    private String content;
    /**
     * Null until set, so readers should allow for a missing list.
     */
    private List<TypedDressBean> dresses;

    public TUser getFrom() {
        return from;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }
}
