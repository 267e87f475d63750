/*
 * Carries one room id as a boxed Long, so it reads null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class RecommendBean {
    private Long roomId;

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
