/*
 * Records one received gift: who sent it, the gift configuration, how many were sent, and a long
 * time value.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomUserRecvMaxValueGiftBean {
    private TUser sender;
    private ConfigBean.GiftBean gift;
    private int num;
    /**
     * It keeps its own time field because this class does not extend the message base.
     */
    private long time;

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
