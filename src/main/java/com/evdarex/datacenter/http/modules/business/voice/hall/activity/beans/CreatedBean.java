package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class CreatedBean {
    private ActivityBean[] activities;

    public void setActivities(ActivityBean[] activities) {
        this.activities = activities;
    }

    public ActivityBean[] getActivities() {
        return activities;
    }

    public static class ActivityBean {
    }
}
