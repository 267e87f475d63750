/*
 * Holds a list of activity records as a plain bean: the outer class only stores an array of
 * ActivityBean, and each ActivityBean carries an id, a cover, a name, a site, a time value and
 * tags through paired setters and getters, with no checks or derived values.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class ListBean {
    /**
     * Null until setActivities is called; the getter hands back this same array, so edits made
     * through it show up for every holder.
     */
    private ActivityBean[] activities;

    public void setActivities(ActivityBean[] activities) {
        this.activities = activities;
    }

    public ActivityBean[] getActivities() {
        return activities;
    }

    public static class ActivityBean {
        private long id;
        private String cover;
        private String name;
        private String site;
        private long time;
        private String[] tags;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String[] getTags() {
            return tags;
        }
    }
}
