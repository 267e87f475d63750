/*
 * Payload of a BaseNotify that holds one long time value, which reads 0 until setTime is called.
 */
package com.evdarex.datacenter.notify;

public class RoomWillDismissNotify extends BaseNotify<RoomWillDismissNotify.RoomWillDismissData> {
    public static class RoomWillDismissData {
        private long time;

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return this.time;
        }
    }
}
