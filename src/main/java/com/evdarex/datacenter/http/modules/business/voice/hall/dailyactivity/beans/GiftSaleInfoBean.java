/*
 * Carries an int state and a url string for the gift sale info call, with plain accessors and no
 * checks.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class GiftSaleInfoBean {
    private int state;
    private String url;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
