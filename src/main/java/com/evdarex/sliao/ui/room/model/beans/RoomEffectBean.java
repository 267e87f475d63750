/*
 * Holds one full-screen gift effect as a record of who sent it to whom, its price and how to play
 * it, fixed once built. Only the nested animation holder has setters, so its effect and icon can
 * be filled in or changed after the outer record is made and shared.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A full-screen gift effect. animationType 0 is a plain effect, 1 a box effect with the gift icon
 * and 2 a face mask effect with the dress image.
 */
public class RoomEffectBean {
    private final TUser sender;
    private final TUser receiver;
    private final double price;
    private final int animationType;
    private final AnimationBean animation;

    public RoomEffectBean(TUser sender, TUser receiver, double price, int animationType, AnimationBean animation) {
        this.sender = sender;
        this.receiver = receiver;
        this.price = price;
        this.animationType = animationType;
        this.animation = animation;
    }

    public TUser getSender() {
        return sender;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public double getPrice() {
        return price;
    }

    public int getAnimationType() {
        return animationType;
    }

    public AnimationBean getAnimation() {
        return animation;
    }

    /**
     * Two strings, effect and icon, both null until their setters are called; no default is
     * supplied here.
     */
    public static class AnimationBean {
        private String effect;
        private String icon;

        public String getEffect() {
            return effect;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
