/*
 * Payload of a BaseNotify that pairs an int seat with an int operation type; neither value is
 * range-checked.
 */
package com.evdarex.datacenter.notify;

public class RoomSeatLockOperatedNotify extends BaseNotify<RoomSeatLockOperatedNotify.RoomSeatLockOperatedData> {
    public static class RoomSeatLockOperatedData {
        /**
         * Both ints default to 0 when unset, so an unset value cannot be told apart from a real 0.
         */
        private int seat;
        private int type;

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getSeat() {
            return this.seat;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
