/*
 * Holds a list of notices as a plain bean; each NoticeBean stores an id, content text and three
 * long values (startTime, endTime and interval), set and read through accessors with no checks or
 * derived values.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class NoticeListBean {
    /**
     * Null until set; the getter returns the stored array itself, not a copy.
     */
    private NoticeBean[] notices;

    public void setNotices(NoticeBean[] notices) {
        this.notices = notices;
    }

    public NoticeBean[] getNotices() {
        return notices;
    }

    public static class NoticeBean {
        private long id;
        private String content;
        /**
         * No relation between startTime and endTime is enforced, so an end before the start is
         * stored as given.
         */
        private long startTime;
        private long endTime;
        private long interval;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }
    }
}
