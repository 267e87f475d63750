/*
 * Gives every message kind shown here the shared id and time, while each subclass adds its own
 * payload.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * 语音房公屏消息, id为本地生成
 */
public class VoiceRoomMessageBaseBean {
    private long id;
    private long time;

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
}
