package com.evdarex.sliao.ui.user.bean;

/**
 * One base-info chip of a user: a title and its text.
 */
public class UserBaseInfoBean {
    private String title;
    private String context;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
