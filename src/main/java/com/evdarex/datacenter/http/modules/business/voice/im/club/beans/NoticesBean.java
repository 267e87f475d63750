package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class NoticesBean {
    private NoticeBean[] notices;

    public void setNotices(NoticeBean[] notices) {
        this.notices = notices;
    }

    public NoticeBean[] getNotices() {
        return notices;
    }

    public static class NoticeBean {
    }
}
