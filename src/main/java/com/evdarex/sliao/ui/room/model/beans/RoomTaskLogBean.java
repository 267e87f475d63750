/*
 * A plain record of one task income entry, with every field set through a setter and defaulting to
 * 0 or null. The time is a long whose unit this class does not fix.
 */
package com.evdarex.sliao.ui.room.model.beans;

/**
 * One task income record: what was done, the reward amount and when.
 */
public class RoomTaskLogBean {
    private long id;
    private String desc;
    private long num;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
