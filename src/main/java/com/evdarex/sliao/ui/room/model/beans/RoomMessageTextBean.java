package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class RoomMessageTextBean extends RoomMessageBaseBean
{
    private TUser from;
    private String content;
    private String bubble;
    private List<String> tailLights;

    public RoomMessageTextBean()
    {

    }

    public void setFrom(TUser from)
    {
        this.from = from;
    }

    public TUser getFrom()
    {
        return from;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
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
        RoomMessageTextBean that = (RoomMessageTextBean) obj;
        // from and content must be non-null on this object, or equals throws NullPointerException.
        // bubble and tailLights tolerate null, and tailLights must match in both content and
        // order.
        return from.equals(that.from) && content.equals(that.content) &&
                ((bubble == that.bubble) || (bubble != null && bubble.equals(that.bubble))) &&
                ((tailLights == that.tailLights) || (tailLights != null && tailLights.equals(that.tailLights)));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields equals compares. Changing any of them after the bean is hashed
        // changes its hash.
        return Objects.hash(super.hashCode(), from, content, bubble, tailLights);
    }
}
