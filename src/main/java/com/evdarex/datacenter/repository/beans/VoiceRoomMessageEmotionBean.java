/*
 * Describes an emotion message: the sending user, a long emotion value, the sender's typed
 * dresses, and a flag recording whether its animation has finished.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomMessageEmotionBean extends VoiceRoomMessageBaseBean {
    private TUser from;
    private long emotion;
    /**
     * False until setAnimationCompleted(true) is called; nothing in this class changes it on its
     * own.
     */
    private boolean animationCompleted;
    private List<TypedDressBean> dresses;

    public TUser getFrom() {
        return from;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }

    public long getEmotion() {
        return emotion;
    }

    public void setEmotion(long emotion) {
        this.emotion = emotion;
    }

    public boolean isAnimationCompleted() {
        return animationCompleted;
    }

    public void setAnimationCompleted(boolean animationCompleted) {
        this.animationCompleted = animationCompleted;
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }
}
