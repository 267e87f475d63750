/*
 * Defines a notification whose payload is a single int type, stored as given and 0 when unset.
 */
package com.evdarex.datacenter.notify;

public class RoomAllMicOperatedNotify extends BaseNotify<RoomAllMicOperatedNotify.RoomAllMicOperatedData> {
    public static class RoomAllMicOperatedData {
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
