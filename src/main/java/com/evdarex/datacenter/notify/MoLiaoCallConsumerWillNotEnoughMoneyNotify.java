/*
 * Defines a notification whose payload holds a single long callId, which defaults to 0 when it is
 * never set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallConsumerWillNotEnoughMoneyNotify extends BaseNotify<MoLiaoCallConsumerWillNotEnoughMoneyNotify.MoLiaoCallConsumerWillNotEnoughMoneyData> {
    public static class MoLiaoCallConsumerWillNotEnoughMoneyData {
        private long callId;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }
    }
}
