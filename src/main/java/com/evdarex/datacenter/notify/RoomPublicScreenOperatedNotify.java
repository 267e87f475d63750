/*
 * Payload of a BaseNotify that holds one int type for a public screen operation, stored as given
 * with no checks.
 */
package com.evdarex.datacenter.notify;

public class RoomPublicScreenOperatedNotify extends BaseNotify<RoomPublicScreenOperatedNotify.RoomPublicScreenOperatedData> {
    public static class RoomPublicScreenOperatedData {
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
