package com.evdarex.sliao.ui.room.model.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Broadcaster tasks split into daily and weekly lists; either list is null until its setter runs,
 * so callers must check before use.
 */
public class RoomTaskListBroadcasterBean {
    /**
     * 任务完成状态
     */
    public static final int TASK_STATE_NOT_COMPLETE = 0;//未完成/未达标
    /**
     * TaskState has SOURCE retention, so these values are checked only at compile time; at runtime
     * any int is stored.
     */
    public static final int TASK_STATE_NOT_RECEIVE = 1;//已完成/已达标未领取
    public static final int TASK_STATE_RECEIVED = 2;//已完成/已领取

    /**
     * 任务完成状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TASK_STATE_NOT_COMPLETE, TASK_STATE_NOT_RECEIVE, TASK_STATE_RECEIVED})
    public @interface TaskState {
    }

    /**
     * 每日任务
     */
    private List<TaskBean> day;
    /**
     * 每周任务
     */
    private List<TaskBean> week;

    public void setDay(List<TaskBean> day) {
        this.day = day;
    }

    public List<TaskBean> getDay() {
        return day;
    }

    public void setWeek(List<TaskBean> week) {
        this.week = week;
    }

    public List<TaskBean> getWeek() {
        return week;
    }

    /**
     * One task row; state is stored as given by the caller and is never worked out here from
     * current and target.
     */
    public static class TaskBean {
        /**
         * 任务奖励id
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
         * 1收礼数量 2收礼钻石 3房间时长 4房间收益 5房间人数 6欢迎用户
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
         */
        @TaskState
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
         * The parameter is a plain int with no TaskState annotation; only the field carries it.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

    }
}
