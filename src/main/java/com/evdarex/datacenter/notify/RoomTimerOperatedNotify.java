/*
 * Payload of a BaseNotify that pairs an int operation type with a long endTime. endTime reads 0
 * until set, and this class does not fix its unit.
 */
package com.evdarex.datacenter.notify;

public class RoomTimerOperatedNotify extends BaseNotify<RoomTimerOperatedNotify.RoomTimerOperatedData> {
    public static class RoomTimerOperatedData {
        private int type;
        private long endTime;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return this.endTime;
        }
    }
}
