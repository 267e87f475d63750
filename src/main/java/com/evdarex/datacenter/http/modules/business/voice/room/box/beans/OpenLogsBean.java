/*
 * Holds an array of log entries whose only content is one TUser entity each.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class OpenLogsBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    /**
     * Nested as OpenLogsBean.LogBean and distinct from TaskLogBean.LogBean.
     */
    public static class LogBean {
        private TUser user;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}
