/*
 * Holds an array of nested RoomIdBean entries, each mapping a long userId to a roomId.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserRoomIdBean {
    private RoomIdBean[] roomIds;

    public RoomIdBean[] getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(RoomIdBean[] roomIds) {
        this.roomIds = roomIds;
    }

    public static class RoomIdBean {
        private long userId;
        /**
         * roomId is a boxed Long and may be null, unlike userId; check it before unboxing to long,
         * since unboxing null throws NullPointerException.
         */
        private Long roomId;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public Long getRoomId() {
            return roomId;
        }

        public void setRoomId(Long roomId) {
            this.roomId = roomId;
        }
    }
}
