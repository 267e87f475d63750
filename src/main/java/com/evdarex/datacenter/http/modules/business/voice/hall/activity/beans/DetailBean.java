/*
 * Maps the reply from Api.detail for a single activity. The top level adds the people involved
 * around the nested ActivityBean: the organizer as a TUser, the members as a TUser array, and an
 * applyNum count with an isApplied flag. The nested ActivityBean is the fullest activity record in
 * this package, with thirteen fields against seven in the summary classes, which adds desc, gps,
 * userNum, giftId, contactType and isAnonymous. Every value is stored as set, and nothing is
 * derived or checked.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    /**
     * Null until set; the other top-level fields do not depend on it.
     */
    private ActivityBean activity;
    private TUser organizer;
    /**
     * The array reference is stored as given, and nothing here ties its length to applyNum or to
     * ActivityBean.userNum.
     */
    private TUser[] members;
    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int applyNum;
    /**
     * A primitive boolean that reads as false when it is missing; the accessor names use the
     * IsApplied form, so the JavaBeans property is isApplied.
     */
    private boolean isApplied;

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setOrganizer(TUser organizer) {
        this.organizer = organizer;
    }

    public TUser getOrganizer() {
        return organizer;
    }

    public void setMembers(TUser[] members) {
        this.members = members;
    }

    public TUser[] getMembers() {
        return members;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setIsApplied(boolean isApplied) {
        this.isApplied = isApplied;
    }

    public boolean getIsApplied() {
        return isApplied;
    }

    /**
     * This class has the same name as the summary record in AppliedBean but carries more fields;
     * the two are separate classes and do not convert into each other.
     */
    public static class ActivityBean {
        private long id;
        private String name;
        private String cover;
        /**
         * Holds the text that Api.create and Api.update send under the description key.
         */
        private String desc;
        private String site;
        /**
         * A single string, whereas Api.create and Api.update send latitude and longitude as two
         * doubles; nothing here parses or splits it.
         */
        private String gps;
        /**
         * Copied as a long with no conversion; its unit and epoch are whatever the server sends.
         */
        private long time;
        private String[] tags;
        /**
         * An int code; no named states are defined here.
         */
        private int state;
        /**
         * Kept separate from the outer applyNum; nothing links the two counts.
         */
        private int userNum;
        /**
         * A primitive long, so a missing gift reads as 0 rather than null.
         */
        private long giftId;
        /**
         * An int code that is passed through with no mapping here.
         */
        private int contactType;
        /**
         * The accessors use the IsAnonymous form, so the JavaBeans property is isAnonymous; a
         * missing value reads as false.
         */
        private boolean isAnonymous;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSite() {
            return site;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getGps() {
            return gps;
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

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setContactType(int contactType) {
            this.contactType = contactType;
        }

        public int getContactType() {
            return contactType;
        }

        public void setIsAnonymous(boolean isAnonymous) {
            this.isAnonymous = isAnonymous;
        }

        public boolean getIsAnonymous() {
            return isAnonymous;
        }
    }
}
