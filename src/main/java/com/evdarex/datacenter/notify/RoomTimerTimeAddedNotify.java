/*
 * Payload of a BaseNotify that holds only a long endTime, with no separate field for the time that
 * was added.
 */
package com.evdarex.datacenter.notify;

public class RoomTimerTimeAddedNotify extends BaseNotify<RoomTimerTimeAddedNotify.RoomTimerTimeAddedData> {
    public static class RoomTimerTimeAddedData {
        private long endTime;

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return this.endTime;
        }
    }
}
