package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.Objects;

public class RoomMessageUserEnterBean extends RoomMessageBaseBean
{
    private TUser user;

    public RoomMessageUserEnterBean()
    {

    }

    public void setUser(TUser user)
    {
        this.user = user;
    }

    public TUser getUser()
    {
        return user;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.equals(obj))
            return false;
        RoomMessageUserEnterBean that = (RoomMessageUserEnterBean) obj;
        // user may be null. Two beans with null users are equal when their base parts match.
        return Objects.equals(user, that.user);
    }

    @Override
    public int hashCode()
    {
        // Hashes the base part plus user, matching equals.
        return Objects.hash(super.hashCode(), user);
    }
}
