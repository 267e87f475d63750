package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Payload for TYPE_MO_LIAO_CALL_ORDER_RECEIVED.
 */
public class MoLiaoCallOrderReceivedNotify extends BaseNotify<MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData> {
    public static class MoLiaoCallOrderReceivedData {
        private long callId;
        private TUser user;
        private long endTime;
        private int from;
        private int type;
        /**
         * userId is a boxed Long, so it can be null when absent. callId, endTime, from and type
         * are primitives and read 0 when unset, which cannot be told apart from a real 0.
         */
        private Long userId;

        public MoLiaoCallOrderReceivedData() {
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getFrom() {
            return this.from;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public Long getUserId() {
            return this.userId;
        }
    }
}
