/*
 * Holds an array of nested LogBean records, each with a long id, a TUser userInfo and a long num.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLotteryLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public static class LogBean {
        private long id;
        private TUser userInfo;
        /**
         * num here is a long, unlike the int num in GiftLogsBean.LogBean, and reads 0 until set.
         */
        private long num;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }
}
