/*
 * Maps the reply from Api.applied: an array of items, each pairing an activity summary with an
 * isAgreed flag. The data nests three levels deep, AppliedBean to ItemBean to ActivityBean, and
 * each level only stores what was set. The inner ActivityBean has the same seven fields as
 * CreatedBean's InfoBean, so changes to one summary shape usually need to be made in the other as
 * well.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class AppliedBean {
    /**
     * Null until it is set; an empty page and a missing array are different states for the caller.
     */
    private ItemBean[] activities;

    public void setActivities(ItemBean[] activities) {
        this.activities = activities;
    }

    public ItemBean[] getActivities() {
        return activities;
    }

    /**
     * Adds the isAgreed flag around the activity record, unlike CreatedBean's wrapper, which holds
     * only the activity.
     */
    public static class ItemBean {
        private ActivityBean activity;
        /**
         * A primitive boolean, so a missing value reads as false.
         */
        private boolean isAgreed;

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        /**
         * The accessors use the IsAgreed form, so under JavaBeans naming the property is named
         * isAgreed.
         */
        public void setIsAgreed(boolean isAgreed) {
            this.isAgreed = isAgreed;
        }

        public boolean getIsAgreed() {
            return isAgreed;
        }

        /**
         * Summary fields only; compared with DetailBean's record it has no desc, gps or userNum.
         */
        public static class ActivityBean {
            private long id;
            private String cover;
            private String name;
            private String site;
            /**
             * Copied as a long without conversion, so its unit and epoch are whatever the server
             * sends.
             */
            private long time;
            /**
             * The array reference is stored and returned as is, not copied.
             */
            private String[] tags;
            /**
             * An int code with no mapping to named states here.
             */
            private int state;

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

            public void setState(int state) {
                this.state = state;
            }

            public int getState() {
                return state;
            }
        }
    }
}
