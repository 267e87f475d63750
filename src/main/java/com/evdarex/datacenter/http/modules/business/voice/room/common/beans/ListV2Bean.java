/*
 * Holds an array of nested RoomBean entries, each carrying one int column that reads 0 until set;
 * the array is stored and returned by reference and stays null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ListV2Bean {
    private RoomBean[] rooms;

    public RoomBean[] getRooms() {
        return rooms;
    }

    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    public static class RoomBean {
        private int column;

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }
    }
}
