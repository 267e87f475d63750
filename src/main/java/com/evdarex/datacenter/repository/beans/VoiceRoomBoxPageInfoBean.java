/*
 * Pairs a long id with a VoiceRoomBoxInfoBean box; this id is held apart from the box's own id,
 * and nothing here keeps the two equal.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomBoxPageInfoBean {
    private long id;
    private VoiceRoomBoxInfoBean box;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public VoiceRoomBoxInfoBean getBox() {
        return box;
    }

    public void setBox(VoiceRoomBoxInfoBean box) {
        this.box = box;
    }
}
