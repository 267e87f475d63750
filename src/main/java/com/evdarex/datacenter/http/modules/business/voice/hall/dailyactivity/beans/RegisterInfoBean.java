package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class RegisterInfoBean {
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
