/*
 * Defines a notification whose payload carries a String content and the TUser held in from. Both
 * start null and are set independently.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoUserOnlineNotify extends BaseNotify<MoLiaoUserOnlineNotify.MoLiaoUserOnlineData> {
    public static class MoLiaoUserOnlineData {
        private String content;
        private TUser from;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public TUser getFrom() {
            return this.from;
        }
    }
}
