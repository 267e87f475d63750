/*
 * Holds a single int type; nothing here checks it against the values listed below.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * type: 1 语音, 2 视频
 */
public class MoLiaoMatchDetailBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
