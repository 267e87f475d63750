/*
 * Describes a task list as nested data. Each TaskBean pairs a task definition with the progress
 * reached, completeValue, and an int rewardState. Each definition holds an id, title, content, an
 * int type and period, a long target, and an array of RewardBean amounts. The classes only store
 * values and do no arithmetic; nothing here compares completeValue with target.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskListBean {
    private TaskBean[] tasks;

    public TaskBean[] getTasks() {
        return tasks;
    }

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    public static class TaskBean {
        /**
         * This TaskInfoBean resolves to the nested TaskListBean.TaskInfoBean below, not the class
         * of the same name in the im.club.beans package, because the member class is in scope and
         * no import brings in the other one.
         */
        private TaskInfoBean taskInfo;
        private long completeValue;
        private int rewardState;

        public TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public void setTaskInfo(TaskInfoBean taskInfo) {
            this.taskInfo = taskInfo;
        }

        public long getCompleteValue() {
            return completeValue;
        }

        public void setCompleteValue(long completeValue) {
            this.completeValue = completeValue;
        }

        public int getRewardState() {
            return rewardState;
        }

        public void setRewardState(int rewardState) {
            this.rewardState = rewardState;
        }
    }

    public static class TaskInfoBean {
        private long id;
        private String title;
        private String content;
        private int type;
        private int period;
        private long target;
        private RewardBean[] reward;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public long getTarget() {
            return target;
        }

        public void setTarget(long target) {
            this.target = target;
        }

        public RewardBean[] getReward() {
            return reward;
        }

        public void setReward(RewardBean[] reward) {
            this.reward = reward;
        }
    }

    /**
     * Separate from TaskLogBean.RewardBean despite having the identical single field, so values
     * cannot be passed between the two types without copying.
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
