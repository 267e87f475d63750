package com.evdarex.sliao.ui.room.model.beans;

/**
 * Declares no fields of its own. Any state and equality come from RoomMessageBaseBean.
 */
public class RoomMessageCollectBean extends RoomMessageBaseBean
{
    public RoomMessageCollectBean()
    {

    }
}
