/*
 * Payload of a BaseNotify that holds one int count; an unset count reads 0, the same as a real
 * zero.
 */
package com.evdarex.datacenter.notify;

public class RoomOnlineNumChangedNotify extends BaseNotify<RoomOnlineNumChangedNotify.RoomOnlineNumChangedData> {
    public static class RoomOnlineNumChangedData {
        private int num;

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return this.num;
        }
    }
}
