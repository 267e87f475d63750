/*
 * Defines a notification whose payload carries only a long callId, defaulting to 0.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRefusedNotify extends BaseNotify<MoLiaoCallRefusedNotify.MoLiaoCallRefusedData> {
    public static class MoLiaoCallRefusedData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
