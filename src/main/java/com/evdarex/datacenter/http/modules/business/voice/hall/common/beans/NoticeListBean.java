package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class NoticeListBean {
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
