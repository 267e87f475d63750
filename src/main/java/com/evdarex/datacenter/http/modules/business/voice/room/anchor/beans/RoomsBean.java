/*
 * Holds an array of rooms, each with a long room id, a name, a topic, a cover string and an owner
 * as a TUser entity. It is pure data: setters store and getters return the same references, the
 * array included, with no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomsBean {
    private RoomBean[] rooms;

    public RoomBean[] getRooms() {
        return rooms;
    }

    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    /**
     * Nested in RoomsBean and a distinct type from other beans with a room id, such as
     * UsersBean.UserBean, even where their fields overlap.
     */
    public static class RoomBean {
        private long roomId;
        private String name;
        private String topic;
        private String cover;
        private TUser owner;

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public TUser getOwner() {
            return owner;
        }

        public void setOwner(TUser owner) {
            this.owner = owner;
        }
    }
}
