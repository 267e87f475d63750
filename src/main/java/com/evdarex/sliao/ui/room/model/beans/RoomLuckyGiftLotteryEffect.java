package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * Holder for a single gift. The gift stays null until setGift is called.
 */
public class RoomLuckyGiftLotteryEffect
{
    private ConfigBean.GiftBean gift;

    public void setGift(ConfigBean.GiftBean gift)
    {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift()
    {
        return gift;
    }
}
