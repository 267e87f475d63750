/*
 * Mutable row object for the notify table; NotifyDao_Impl binds every field on insert and fills
 * every field from a cursor.
 */
package com.evdarex.datacenter.db.entity;

/**
 * 通知，id由数据库自增生成
 */
public class TNotify {
    /**
     * Leave at 0 to have a new id assigned on insert; a nonzero id is bound as given.
     */
    private long id;
    /**
     * 通知类型
     */
    private int type;
    private long time;
    /**
     * 通知数据，JSON文本
     */
    private String data;
    /**
     * Stored as 1 or 0 and read back as true for any nonzero value.
     */
    private boolean read;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
