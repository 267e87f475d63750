/*
 * Holds an array of nested LogBean records, each with a long id, a TUser, startTime, endTime and a
 * long num. It shares its simple name with the egg package's LogsBean, so code using both must
 * qualify one by package.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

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
        private TUser user;
        private long startTime;
        /**
         * startTime and endTime are stored independently and no span is derived; a caller
         * computing endTime minus startTime, e.g. 1500 - 1000, gets 500.
         */
        private long endTime;
        private long num;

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

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }
}
