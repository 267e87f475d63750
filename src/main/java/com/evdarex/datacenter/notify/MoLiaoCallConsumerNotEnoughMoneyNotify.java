/*
 * Defines a notification whose payload is only a long callId, which reads 0 until setCallId is
 * called.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallConsumerNotEnoughMoneyNotify extends BaseNotify<MoLiaoCallConsumerNotEnoughMoneyNotify.MoLiaoCallConsumerNotEnoughMoneyData> {
    public static class MoLiaoCallConsumerNotEnoughMoneyData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
