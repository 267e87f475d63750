/*
 * Defines a notification whose payload wraps a single long callId, which reads 0 until it is set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallOtherJoinRoomFailedNotify extends BaseNotify<MoLiaoCallOtherJoinRoomFailedNotify.MoLiaoCallOtherJoinRoomFailedData> {
    public static class MoLiaoCallOtherJoinRoomFailedData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
