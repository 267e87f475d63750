/*
 * Defines a notification whose payload is a lone long callId. A primitive is used, so unset reads
 * 0.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallCountStartedNotify extends BaseNotify<MoLiaoCallCountStartedNotify.MoLiaoCallCountStartedData> {
    public static class MoLiaoCallCountStartedData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
