/*
 * Carries an int state and an img string returned by registerInfo, stored and returned without
 * checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class RegisterInfoBean {
    private int state;
    private String img;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
