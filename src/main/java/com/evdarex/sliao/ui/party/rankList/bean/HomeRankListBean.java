/*
 * Plain data holder for one rank row, filled only through its setters; no field is checked,
 * derived or kept in step with another.
 */
package com.evdarex.sliao.ui.party.rankList.bean;

/**
 * One row of a rank list: a user or a room, with its rank, shown id and the number shown beside
 * it.
 */
public class HomeRankListBean {
    /**
     * Every field stays at 0, null or false until its setter runs.
     */
    private int rank;
    /**
     * A numeric id, kept apart from the text showId.
     */
    private long id;
    private String showId;
    private String cover;
    private String name;
    private boolean isCertified;
    /**
     * A long, so totals beyond the int range still fit.
     */
    private long num;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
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

    public boolean isCertified() {
        return isCertified;
    }

    public void setCertified(boolean certified) {
        isCertified = certified;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
