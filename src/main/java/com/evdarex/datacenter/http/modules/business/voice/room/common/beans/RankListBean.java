/*
 * Holds a ranked list whose entries pair a nested RoomBean with a long num. Both nested types are
 * static, so they can be built on their own without an outer instance.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class RankListBean {
    /**
     * ListBean here means the nested RankListBean.ListBean, which shadows the top-level ListBean
     * of the same package inside this class.
     */
    private ListBean[] list;

    public ListBean[] getList() {
        return list;
    }

    public void setList(ListBean[] list) {
        this.list = list;
    }

    public static class ListBean {
        private RoomBean room;
        /**
         * num is a primitive long, so an entry built without it reads 0, while room stays null.
         */
        private long num;

        public RoomBean getRoom() {
            return room;
        }

        public void setRoom(RoomBean room) {
            this.room = room;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }

    public static class RoomBean {
        private long id;
        private String name;
        private String cover;
        private String luckyNo;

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

        public String getLuckyNo() {
            return luckyNo;
        }

        public void setLuckyNo(String luckyNo) {
            this.luckyNo = luckyNo;
        }
    }
}
