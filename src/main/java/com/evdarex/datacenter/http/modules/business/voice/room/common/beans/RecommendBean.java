/*
 * Holds an array of nested RoomBean records, each with id, name, cover, an int mode, a boxed
 * gameId and an int onlineNum. Accessors pass values straight through with no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class RecommendBean {
    private RoomBean[] rooms;

    public RoomBean[] getRooms() {
        return rooms;
    }

    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    public static class RoomBean {
        private long id;
        private String name;
        private String cover;
        private int mode;
        /**
         * gameId is a boxed Integer, unlike the other numbers, so it can be null; unboxing a null
         * into an int, as in int g = getGameId(), throws NullPointerException.
         */
        private Integer gameId;
        /**
         * onlineNum reads 0 when never set.
         */
        private int onlineNum;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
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

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public Integer getGameId() {
            return gameId;
        }

        public void setGameId(Integer gameId) {
            this.gameId = gameId;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }
    }
}
