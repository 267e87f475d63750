package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One ranking row. This class does not override equals or hashCode, so rows compare by identity.
 */
public class RoomRankListBean
{
    private int rank;
    private TUser userInfo;
    private long num;
    private boolean isWealth;

    public int getRank()
    {
        return rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public TUser getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(TUser userInfo)
    {
        this.userInfo = userInfo;
    }

    public long getNum()
    {
        return num;
    }

    public void setNum(long num)
    {
        this.num = num;
    }

    public boolean isWealth()
    {
        return isWealth;
    }

    public void setWealth(boolean wealth)
    {
        isWealth = wealth;
    }
}
