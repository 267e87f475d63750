/*
 * Holds an array of collection entries, each a flat record of two long ids and three strings,
 * reached only through getters and setters. The outer bean keeps the array reference it is given,
 * so changes a caller makes to an element show through getCollections.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class CollectListBean {
    /**
     * Null until setCollections is called; the getter hands back this exact array, not a copy.
     */
    private CollectionBean[] collections;

    public CollectionBean[] getCollections() {
        return collections;
    }

    public void setCollections(CollectionBean[] collections) {
        this.collections = collections;
    }

    public static class CollectionBean {
        private long id;
        /**
         * A separate field from id at 96; nothing ties the two values together, and both read 0
         * when unset.
         */
        private long roomId;
        private String name;
        private String cover;
        /**
         * Typed as a String rather than a number, so any leading zeros or non-digit characters are
         * kept as given.
         */
        private String luckyNo;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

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
