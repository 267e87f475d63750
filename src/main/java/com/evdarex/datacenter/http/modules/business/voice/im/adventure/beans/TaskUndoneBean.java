/*
 * Holds an array of task entries. Each entry has a long id, an int type code, text content and a
 * long end time, all in plain getter-and-setter holders with no checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUndoneBean {
    /**
     * Stays null until setTasks is called, so callers must check for null before iterating; a null
     * array and an empty one are different states.
     */
    private TaskBean[] tasks;

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    public TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private long id;
        private int type;
        private String content;
        /**
         * Stored as a long; this class sets no unit for it.
         */
        private long endTime;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
