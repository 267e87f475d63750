package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private ActivityBean activity;
    private TUser organizer;
    private boolean isApplied;
    private int applyNum;
    private TUser[] members;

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

    public void setIsApplied(boolean isApplied) {
        this.isApplied = isApplied;
    }

    public boolean getIsApplied() {
        return isApplied;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setMembers(TUser[] members) {
        this.members = members;
    }

    public TUser[] getMembers() {
        return members;
    }

    public static class ActivityBean {
    }
}
