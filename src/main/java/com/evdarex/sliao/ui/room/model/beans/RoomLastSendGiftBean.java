package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Describes the most recent gift send: its source, the gift, the count, the recipients and a time.
 */
public class RoomLastSendGiftBean
{
    //最近送礼物支持的两种类型
    public static final int TYPE_SHOP = 0;//商店
    public static final int TYPE_BAG = 1;//背包

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type
    {
    }

    //送礼物类型
    @Type
    private int type;
    //礼物信息
    private ConfigBean.GiftBean gift;
    //礼物的数量
    private int num;
    //收礼物的用户(全麦或者checkbox多选框)
    private List<Long> userIds;
    //是否是全麦
    private boolean allMic;


    /**
     * Set by the caller. This class never stamps the time itself.
     */
    private long time;

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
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

    /**
     * The list is stored by reference, so later changes made by the caller show up here.
     */
    public void setUserIds(List<Long> userIds)
    {
        this.userIds = userIds;
    }

    public List<Long> getUserIds()
    {
        return userIds;
    }

    public void setAllMic(boolean allMic)
    {
        this.allMic = allMic;
    }

    public boolean getAllMic()
    {
        return allMic;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}
