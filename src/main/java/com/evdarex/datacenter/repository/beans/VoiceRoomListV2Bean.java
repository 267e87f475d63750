/*
 * Holds a voice-room list split into groups, where each group carries an int id, a name and its
 * rooms, reusing the room type of the HTTP list bean.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;

import java.util.List;

public class VoiceRoomListV2Bean {
    private List<GroupBean> groups;

    public List<GroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    /**
     * One group of the list; every field stays at its default (0 or null) until a setter fills it.
     */
    public static class GroupBean {
        private int id;
        private String name;
        private List<ListV2Bean.RoomBean> rooms;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ListV2Bean.RoomBean> getRooms() {
            return rooms;
        }

        public void setRooms(List<ListV2Bean.RoomBean> rooms) {
            this.rooms = rooms;
        }
    }
}
