/*
 * Payload of a BaseNotify that holds one int type for a password operation, stored without any
 * range check.
 */
package com.evdarex.datacenter.notify;

public class RoomPasswordOperatedNotify extends BaseNotify<RoomPasswordOperatedNotify.RoomPasswordOperatedData> {
    public static class RoomPasswordOperatedData {
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
