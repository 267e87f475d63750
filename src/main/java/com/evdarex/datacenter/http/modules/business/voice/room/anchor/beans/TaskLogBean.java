/*
 * Holds an array of log entries, each with a long id, a description, a long time and an array of
 * RewardBean amounts. All fields are stored and returned exactly as given, arrays included.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskLogBean {
    private LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public static class LogBean {
        private long id;
        private String desc;
        private long time;
        private RewardBean[] reward;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public RewardBean[] getReward() {
            return reward;
        }

        public void setReward(RewardBean[] reward) {
            this.reward = reward;
        }
    }

    /**
     * Same shape as TaskListBean.RewardBean but a distinct type, so a reward array from one cannot
     * be assigned to the other.
     */
    public static class RewardBean {
        private long num;

        public long getNum() {
            return num;
        }

        public void setNum(long num) {
            this.num = num;
        }
    }
}
