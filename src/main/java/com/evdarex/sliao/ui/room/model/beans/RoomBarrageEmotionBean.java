package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.util.EmotionUtil;

/**
 * Holds the sender, the emotion and a bubble string. Unlike the message beans, it adds no fields
 * to equals or hashCode.
 */
public class RoomBarrageEmotionBean extends RoomBarrageBaseBean
{
    private TUser from;
    private EmotionUtil.Config.Emotion emotion;
    private String bubble;

    public RoomBarrageEmotionBean()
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

    public void setEmotion(EmotionUtil.Config.Emotion emotion)
    {
        this.emotion = emotion;
    }

    public EmotionUtil.Config.Emotion getEmotion()
    {
        return emotion;
    }

    public void setBubble(String bubble)
    {
        this.bubble = bubble;
    }

    public String getBubble()
    {
        return bubble;
    }
}
