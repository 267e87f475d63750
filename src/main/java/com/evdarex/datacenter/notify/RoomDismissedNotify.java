/*
 * Defines a notification whose payload is a single long userId. It is primitive, so it reads 0,
 * not null, when never set.
 */
package com.evdarex.datacenter.notify;

public class RoomDismissedNotify extends BaseNotify<RoomDismissedNotify.RoomDismissedData> {
    public static class RoomDismissedData {
        private long userId;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return this.userId;
        }
    }
}
