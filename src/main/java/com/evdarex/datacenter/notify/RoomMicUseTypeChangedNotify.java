/*
 * Payload of a BaseNotify that holds one int type; the value is not validated and reads 0 until
 * setType is called.
 */
package com.evdarex.datacenter.notify;

public class RoomMicUseTypeChangedNotify extends BaseNotify<RoomMicUseTypeChangedNotify.RoomMicUseTypeChangedData> {
    public static class RoomMicUseTypeChangedData {
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
