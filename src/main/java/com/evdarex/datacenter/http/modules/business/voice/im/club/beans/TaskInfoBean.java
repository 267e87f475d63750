/*
 * Stores an int type, a content string and a long endTime with plain setters and getters that
 * neither check nor convert anything. Unset values stay 0 or null.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class TaskInfoBean {
    private int type;
    private String content;
    private long endTime;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
