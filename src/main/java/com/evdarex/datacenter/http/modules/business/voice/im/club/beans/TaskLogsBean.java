/*
 * Holds an array of log entries. Each entry has a long id, an int type, a long time, a
 * description, a user as a TUser entity, and arrays of image and video strings. Getters return the
 * stored arrays themselves without copying, so a caller that edits one changes the bean's
 * contents.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class TaskLogsBean {
    private TaskLogBean[] taskLogs;

    public void setTaskLogs(TaskLogBean[] taskLogs) {
        this.taskLogs = taskLogs;
    }

    public TaskLogBean[] getTaskLogs() {
        return taskLogs;
    }

    public static class TaskLogBean {
        private long id;
        private int type;
        private long time;
        private String desc;
        /**
         * Holds the database entity type TUser directly rather than a separate view bean, so this
         * bean depends on that entity class.
         */
        private TUser userInfo;
        private String[] images;
        private String[] videos;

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

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setImages(String[] images) {
            this.images = images;
        }

        public String[] getImages() {
            return images;
        }

        public void setVideos(String[] videos) {
            this.videos = videos;
        }

        public String[] getVideos() {
            return videos;
        }
    }
}
