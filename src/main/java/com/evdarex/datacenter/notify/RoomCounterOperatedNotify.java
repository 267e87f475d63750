/*
 * Defines a notification whose payload is one int type. It is stored without checks and defaults
 * to 0.
 */
package com.evdarex.datacenter.notify;

public class RoomCounterOperatedNotify extends BaseNotify<RoomCounterOperatedNotify.RoomCounterOperatedData> {
    public static class RoomCounterOperatedData {
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
