/*
 * Defines a notification whose payload holds only a long callId, which defaults to 0.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRoomPornNotify extends BaseNotify<MoLiaoCallRoomPornNotify.MoLiaoCallRoomPornData> {
    public static class MoLiaoCallRoomPornData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
