/*
 * Defines a notification whose payload carries a single int type. No validation is done, and it is
 * 0 when unset.
 */
package com.evdarex.datacenter.notify;

public class RoomBroadcasterApplyNotify extends BaseNotify<RoomBroadcasterApplyNotify.RoomBroadcasterApplyData> {
    public static class RoomBroadcasterApplyData {
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
