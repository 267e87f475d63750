/*
 * Payload of a BaseNotify that holds one notice string; getNotice returns null when no value has
 * been set.
 */
package com.evdarex.datacenter.notify;

public class RoomNoticeChangedNotify extends BaseNotify<RoomNoticeChangedNotify.RoomNoticeChangedData> {
    public static class RoomNoticeChangedData {
        private String notice;

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getNotice() {
            return this.notice;
        }
    }
}
