package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class ApplyListBean {
    private ApplyBean[] applies;

    public void setApplies(ApplyBean[] applies) {
        this.applies = applies;
    }

    public ApplyBean[] getApplies() {
        return applies;
    }

    public static class ApplyBean {
    }
}
