package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.Objects;

public class RoomMessageGiftBean extends RoomMessageBaseBean
{
    private TUser sender;
    private TUser receiver;
    private ConfigBean.GiftBean gift;
    private int num;
    /**
     * Stored apart from gift, and both take part in equality.
     */
    private ConfigBean.GiftBean srcGift;

    public RoomMessageGiftBean()
    {

    }

    public void setSender(TUser sender)
    {
        this.sender = sender;
    }

    public TUser getSender()
    {
        return sender;
    }

    public void setReceiver(TUser receiver)
    {
        this.receiver = receiver;
    }

    public TUser getReceiver()
    {
        return receiver;
    }

    public void setGift(ConfigBean.GiftBean gift)
    {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift()
    {
        return gift;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public int getNum()
    {
        return num;
    }

    public void setSrcGift(ConfigBean.GiftBean srcGift)
    {
        this.srcGift = srcGift;
    }

    public ConfigBean.GiftBean getSrcGift()
    {
        return srcGift;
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
        RoomMessageGiftBean that = (RoomMessageGiftBean) obj;
        // Every field goes through Objects.equals, so any of them may be null without throwing.
        // num and srcGift also decide equality.
        return num == that.num && Objects.equals(sender, that.sender) &&
                Objects.equals(receiver, that.receiver) &&
                Objects.equals(gift, that.gift) && Objects.equals(srcGift, that.srcGift);
    }

    @Override
    public int hashCode()
    {
        // Covers exactly the fields used by equals.
        return Objects.hash(super.hashCode(), sender, receiver, gift, num, srcGift);
    }
}
