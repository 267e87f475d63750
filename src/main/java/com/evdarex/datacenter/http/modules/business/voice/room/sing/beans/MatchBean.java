/*
 * Carries one room id as a boxed Long, which stays null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class MatchBean {
    private Long roomId;

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
