package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A text barrage: the sender, the text and the public screen background of the sender's dress.
 */
public class RoomBarrageTextBean extends RoomBarrageBaseBean
{
    private TUser from;
    private String content;
    private String publicScreen;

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

    public void setPublicScreen(String publicScreen)
    {
        this.publicScreen = publicScreen;
    }

    public String getPublicScreen()
    {
        return publicScreen;
    }
}
