/*
 * Defines a notification whose payload is one long hot value, stored without checks and 0 when
 * unset.
 */
package com.evdarex.datacenter.notify;

public class RoomHotChangedNotify extends BaseNotify<RoomHotChangedNotify.RoomHotChangedData> {
    public static class RoomHotChangedData {
        private long hot;

        public void setHot(long hot) {
            this.hot = hot;
        }

        public long getHot() {
            return this.hot;
        }
    }
}
