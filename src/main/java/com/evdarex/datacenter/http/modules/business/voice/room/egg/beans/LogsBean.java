/*
 * Holds an array of nested LogBean records with id, a TUser user, giftId, giftNum and time. It
 * declares the same fields as AllLogsBean.LogBean, but the nested types are separate and one
 * cannot be assigned to the other.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class LogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public static class LogBean {
        private long id;
        /**
         * user stays null until set.
         */
        private TUser user;
        private long giftId;
        /**
         * giftNum is an int, capped at 2147483647, while the id fields are long.
         */
        private int giftNum;
        private long time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
