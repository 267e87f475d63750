/*
 * Plain mutable holder for one search result, with a getter and setter for each field and no
 * checks of its own; each field keeps its Java default of false, 0 or null until set.
 */
package com.evdarex.sliao.ui.search.model;

/**
 * One search result: a user (with chatNo) or a room (with luckyNo).
 */
public class SearchItemBean {
    private boolean isUser;
    private long id;
    private String cover;
    private String name;
    private String chatNo;
    private String luckyNo;

    public boolean isUser() {
        return isUser;
    }

    /**
     * Setter for the isUser flag; its name follows the bean convention for a boolean read through
     * isUser.
     */
    public void setUser(boolean user) {
        isUser = user;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getLuckyNo() {
        return luckyNo;
    }

    public void setLuckyNo(String luckyNo) {
        this.luckyNo = luckyNo;
    }
}
