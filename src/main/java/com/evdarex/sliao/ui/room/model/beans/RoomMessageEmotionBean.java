package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.util.EmotionUtil;

import java.util.Objects;

public class RoomMessageEmotionBean extends RoomMessageBaseBean
{
    private TUser from;
    private EmotionUtil.Config.Emotion emotion;
    private boolean isAnimationCompleted;
    private String bubble;

    public RoomMessageEmotionBean()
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

    public void setAnimationCompleted(boolean animationCompleted)
    {
        isAnimationCompleted = animationCompleted;
    }

    public boolean isAnimationCompleted()
    {
        return isAnimationCompleted;
    }

    public void setBubble(String bubble)
    {
        this.bubble = bubble;
    }

    public String getBubble()
    {
        return bubble;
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
        RoomMessageEmotionBean that = (RoomMessageEmotionBean) obj;
        // from and emotion must be non-null on this object, or equals throws NullPointerException.
        // bubble may be null, and two nulls compare equal. isAnimationCompleted is part of
        // equality, so changing it makes the bean unequal to an earlier copy.
        return isAnimationCompleted == that.isAnimationCompleted && from.equals(that.from) &&
                emotion.equals(that.emotion) &&
                ((bubble == that.bubble) || (bubble != null && bubble.equals(that.bubble)));
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal beans get equal hashes. Changing any of these
        // fields while the bean sits in a hash set changes its hash.
        return Objects.hash(super.hashCode(), from, emotion, isAnimationCompleted, bubble);
    }
}
