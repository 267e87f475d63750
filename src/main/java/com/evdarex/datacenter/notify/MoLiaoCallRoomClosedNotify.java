/*
 * Defines a notification whose payload holds just a long callId, defaulting to 0.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRoomClosedNotify extends BaseNotify<MoLiaoCallRoomClosedNotify.MoLiaoCallRoomClosedData> {
    public static class MoLiaoCallRoomClosedData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
