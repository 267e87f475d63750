/*
 * Overrides the MusicBean getters with its own fields, so these getters return only what the
 * setters here stored. The extra isOpen flag marks the row playing now. Nothing in this class
 * keeps that flag on a single row, so whoever updates the list must clear the old one.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

/**
 * A row of the room music list. It is a music the player can play, plus whether it is the one
 * playing now.
 */
public class RoomMusicBeans extends ListBean.MusicBean {
    private long id;
    private String name;
    private String singer;
    private int duration;
    private String url;
    /**
     * Defaults to false, so a new row is not marked playing until setOpen(true) is called.
     */
    private boolean isOpen;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
