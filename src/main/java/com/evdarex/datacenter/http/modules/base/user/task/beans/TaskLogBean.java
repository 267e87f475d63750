/*
 * Read-only model of a task log page: an array of LogBean entries, each with an id, a description,
 * a long time and a reward array. Its nested RewardBean shadows the top-level one in this package.
 * It has the same shape as ListBean's RewardBean but is still a separate type.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

public class TaskLogBean
{
    private LogBean[] logs;

    public LogBean[] getLogs()
    {
        return this.logs;
    }

    public static class LogBean
    {
        private long id;
        private String desc;
        private long time;
        private RewardBean[] reward;

        public long getId()
        {
            return this.id;
        }

        public String getDesc()
        {
            return this.desc;
        }

        public long getTime()
        {
            return this.time;
        }

        public RewardBean[] getReward()
        {
            return this.reward;
        }
    }

    public static class RewardBean
    {
        private long num;

        public long getNum()
        {
            return this.num;
        }
    }
}
