/*
 * Holds a room's long id and three strings, name, cover and luckyNo, with plain accessors and no
 * checks.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomBaseInfoBean {
    private long id;
    private String name;
    private String cover;
    /**
     * luckyNo is kept as a String, so leading zeros or non-digit characters survive exactly as
     * given.
     */
    private String luckyNo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLuckyNo() {
        return luckyNo;
    }

    public void setLuckyNo(String luckyNo) {
        this.luckyNo = luckyNo;
    }
}
