/*
 * Read-only model of the task list: an array of TaskBean, each joining a TaskInfoBean with a
 * progress value and an int reward state. TaskInfoBean carries the task's id, title, content,
 * numeric type, target, period and a reward array. None of the classes has setters, so a new
 * instance holds only zero and null defaults.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

public class ListBean
{
    /**
     * Null on a new instance; getTasks returns this same array, not a copy.
     */
    private TaskBean[] tasks;

    public TaskBean[] getTasks()
    {
        return this.tasks;
    }

    public static class TaskBean
    {
        private TaskInfoBean taskInfo;
        private long completeValue;
        private int rewardState;

        public TaskInfoBean getTaskInfo()
        {
            return this.taskInfo;
        }

        public long getCompleteValue()
        {
            return this.completeValue;
        }

        public int getRewardState()
        {
            return this.rewardState;
        }
    }

    public static class TaskInfoBean
    {
        private long id;
        private String title;
        private String content;
        private int type;
        private long target;
        private int period;
        /**
         * RewardBean here resolves to the nested ListBean.RewardBean below, not the empty
         * top-level RewardBean in the same package, because a member class shadows it.
         */
        private RewardBean[] reward;

        public long getId()
        {
            return this.id;
        }

        public String getTitle()
        {
            return this.title;
        }

        public String getContent()
        {
            return this.content;
        }

        public int getType()
        {
            return this.type;
        }

        public long getTarget()
        {
            return this.target;
        }

        public int getPeriod()
        {
            return this.period;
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
