package com.evdarex.sliao.ui.room.model.beans;

/**
 * 唱歌游戏提示: an avatar url, or else a local image, with the tip text.
 */
public class RoomSingGameTipBean {
    private String url;
    private Integer resId;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getResId() {
        return resId;
    }

    public void setResId(Integer resId) {
        this.resId = resId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
