/*
 * Defines a notification whose payload carries only a long callId, which defaults to 0 when unset.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallOtherCloseRoomNotify extends BaseNotify<MoLiaoCallOtherCloseRoomNotify.MoLiaoCallOtherCloseRoomData> {
    public static class MoLiaoCallOtherCloseRoomData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
