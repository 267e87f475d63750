/*
 * Describes a gift message between two users: the sender, the receiver, the gift configuration,
 * how many were sent, and a second gift configuration kept in srcGift.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomMessageGiftBean extends VoiceRoomMessageBaseBean {
    private TUser sender;
    private TUser receiver;
    private ConfigBean.GiftBean gift;
    /**
     * A plain int count; nothing here checks that it is positive.
     */
    private int num;
    /**
     * Held apart from gift, so the two fields may hold different GiftBean values of the same type.
     */
    private ConfigBean.GiftBean srcGift;

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public void setReceiver(TUser receiver) {
        this.receiver = receiver;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public ConfigBean.GiftBean getSrcGift() {
        return srcGift;
    }

    public void setSrcGift(ConfigBean.GiftBean srcGift) {
        this.srcGift = srcGift;
    }
}
