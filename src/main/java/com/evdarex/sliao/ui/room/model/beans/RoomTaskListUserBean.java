package com.evdarex.sliao.ui.room.model.beans;

import java.util.List;

/**
 * User tasks split into daily and one-time lists; both are null until set.
 */
public class RoomTaskListUserBean {
    /**
     * 每日任务
     */
    private List<TaskBean> day;
    /**
     * 一次性任务
     */
    private List<TaskBean> once;

    public void setDay(List<TaskBean> day) {
        this.day = day;
    }

    public List<TaskBean> getDay() {
        return day;
    }

    public void setOnce(List<TaskBean> once) {
        this.once = once;
    }

    public List<TaskBean> getOnce() {
        return once;
    }

    /**
     * Same fields as the broadcaster TaskBean, but state has no TaskState annotation. Its values
     * 0, 1 and 2 line up with the TASK_STATE constants there.
     */
    public static class TaskBean {
        /**
         * 任务id
         */
        private long id;
        /**
         * 任务标题
         */
        private String title;
        /**
         * 任务内容
         */
        private String content;
        /**
         * 任务类型
         */
        private int type;
        /**
         * 任务目标
         */
        private long target;
        /**
         * 任务当前进度
         */
        private long current;
        /**
         * 该项任务奖励
         */
        private long reward;
        /**
         * 任务完成状态
         * 0未完成/未达标   1已完成/已达标未领取 2已完成/已领取
         */
        private int state;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setTarget(long target) {
            this.target = target;
        }

        public long getTarget() {
            return target;
        }

        public void setCurrent(long current) {
            this.current = current;
        }

        public long getCurrent() {
            return current;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public long getReward() {
            return reward;
        }

        /**
         * No range check: a value outside 0 to 2 is kept as given.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
