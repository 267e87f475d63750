package com.evdarex.sliao.ui.room.model.beans;

/**
 * Base of the barrage items: the local barrage id and its time.
 */
public class RoomBarrageBaseBean
{
    private long id;
    private long time;

    public void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}
