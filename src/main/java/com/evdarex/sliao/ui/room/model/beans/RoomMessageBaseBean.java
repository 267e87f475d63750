/*
 * Gives every public screen row a local id and time, and defines equality on exactly those two
 * values.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.util.Objects;

/**
 * Base of the public screen rows: the local message id and its time.
 */
public class RoomMessageBaseBean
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

    /**
     * Requires the same runtime class, so rows of different subclasses never compare equal even
     * with the same id and time.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        RoomMessageBaseBean that = (RoomMessageBaseBean) obj;
        return id == that.id && time == that.time;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields equals compares, so equal rows hash alike.
        return Objects.hash(id, time);
    }
}
