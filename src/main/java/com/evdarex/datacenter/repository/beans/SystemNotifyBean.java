/*
 * Holds one system notification as four plain fields, an id, a time, a title and a content, each
 * read and written through a matching accessor with no checks.
 */
package com.evdarex.datacenter.repository.beans;

public class SystemNotifyBean {
    private long id;
    private long time;
    /**
     * title and content stay null until their setters run, while id and time start at 0.
     */
    private String title;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
