/*
 * Holds an array of nested RoomBean records, each with a numeric id and ownerId plus name, cover
 * and luckyNo strings. Accessors store and return values directly with no checks or copies, so
 * changes made to the returned array show through to this bean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class OwnBean {
    private RoomBean[] rooms;

    public RoomBean[] getRooms() {
        return rooms;
    }

    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    public static class RoomBean {
        /**
         * id and ownerId are separate longs that both read 0 until set, while the three strings
         * read null.
         */
        private long id;
        private long ownerId;
        private String name;
        private String cover;
        private String luckyNo;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(long ownerId) {
            this.ownerId = ownerId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLuckyNo() {
            return luckyNo;
        }

        public void setLuckyNo(String luckyNo) {
            this.luckyNo = luckyNo;
        }
    }
}
