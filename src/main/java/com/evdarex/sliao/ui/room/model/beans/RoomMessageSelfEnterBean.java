package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class RoomMessageSelfEnterBean extends RoomMessageBaseBean
{
    private TUser host;
    private TUser self;
    private String bubble;
    private List<String> tailLights;

    public void setHost(TUser host)
    {
        this.host = host;
    }

    public TUser getHost()
    {
        return host;
    }

    public void setSelf(TUser self)
    {
        this.self = self;
    }

    public TUser getSelf()
    {
        return self;
    }

    public void setBubble(String bubble)
    {
        this.bubble = bubble;
    }

    public String getBubble()
    {
        return bubble;
    }

    public void setTailLights(List<String> tailLights)
    {
        this.tailLights = tailLights;
    }

    public List<String> getTailLights()
    {
        return tailLights;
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
        RoomMessageSelfEnterBean that = (RoomMessageSelfEnterBean) obj;
        // host and self must be non-null on this object, or equals throws. bubble and tailLights
        // may be null, and two nulls compare equal. tailLights match only when they hold the same
        // strings in the same order.
        return host.equals(that.host) && self.equals(that.self) &&
                ((bubble == that.bubble) || (bubble != null && bubble.equals(that.bubble))) &&
                ((tailLights == that.tailLights) || (tailLights != null && tailLights.equals(that.tailLights)));
    }

    @Override
    public int hashCode()
    {
        // Same fields as equals. Mutating any of them after the bean is hashed changes its hash.
        return Objects.hash(super.hashCode(), host, self, bubble, tailLights);
    }
}
