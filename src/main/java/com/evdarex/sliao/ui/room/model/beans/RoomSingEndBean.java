package com.evdarex.sliao.ui.room.model.beans;

import java.util.Objects;

/**
 * Immutable value pair. Two beans with the same duration and spend are equal and hash alike, so
 * they work as map or set keys.
 */
public class RoomSingEndBean
{
    private final long duration;
    private final long spend;

    public RoomSingEndBean(long duration, long spend)
    {
        this.duration = duration;
        this.spend = spend;
    }

    public long getDuration()
    {
        return duration;
    }

    public long getSpend()
    {
        return spend;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        RoomSingEndBean that = (RoomSingEndBean) obj;
        return duration == that.duration && spend == that.spend;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(duration, spend);
    }
}
