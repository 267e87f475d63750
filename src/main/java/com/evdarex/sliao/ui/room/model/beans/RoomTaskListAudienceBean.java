/*
 * Wraps a list of tasks, each with an id, title, type, progress as current against target, and a
 * state. Fields are filled through setters and otherwise keep Java defaults. The list itself stays
 * null until setTasks.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.util.List;

/**
 * Tasks an audience member can help the broadcaster with.
 */
public class RoomTaskListAudienceBean {
    private List<TaskBean> tasks;

    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private long id;
        private String title;
        /**
         * 任务类型
         */
        private int type;
        /**
         * Progress is current out of target, both longs. Nothing here caps current at target or
         * ties state to reaching it.
         */
        private long target;
        private long current;
        /**
         * 0未完成 1已完成未领取 2已领取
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

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
