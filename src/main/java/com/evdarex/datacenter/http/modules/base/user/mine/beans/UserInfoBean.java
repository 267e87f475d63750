/*
 * Holds the user's profile and account flags from the user info response and turns the profile
 * part into a TUser. Account fields such as phone, account and the bind and password flags have
 * getters but are not passed to TUser. nickName, portrait, level and the other profile fields have
 * no getters and are reached only through toTUser.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserInfoBean
{
    private long userId;
    private String chatNo;
    private String account;
    private String phone;
    private boolean setPassword;
    private boolean bindWechat;
    private boolean bindQQ;
    private boolean bindWebo;
    private boolean canModifyAccount;
    private String nickName;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * birthday and star are boxed, so they start as null rather than zero and reach TUser as they
     * are.
     */
    private Long birthday;
    private String job;
    private Integer star;
    private int level;
    private int charmLvl;
    private boolean isCertified;
    private boolean isCharged;

    public long getUserId()
    {
        return this.userId;
    }

    public String getChatNo()
    {
        return this.chatNo;
    }

    public String getAccount()
    {
        return this.account;
    }

    public String getPhone()
    {
        return this.phone;
    }

    public boolean getSetPassword()
    {
        return this.setPassword;
    }

    public boolean getBindWechat()
    {
        return this.bindWechat;
    }

    public boolean getBindQQ()
    {
        return this.bindQQ;
    }

    public boolean getBindWebo()
    {
        return this.bindWebo;
    }

    public boolean getCanModifyAccount()
    {
        return this.canModifyAccount;
    }

    public int getGender()
    {
        return this.gender;
    }

    /**
     * Builds a new TUser on each call from the current field values. The eleventh argument is
     * always null, so TUser gets nothing for that slot from this bean.
     */
    public TUser toTUser()
    {
        return new TUser(this.userId, this.nickName, this.chatNo, this.portrait, this.gender, this.sign,
                this.region, this.birthday, this.job, this.star, null, this.level, this.charmLvl,
                this.isCertified, this.isCharged);
    }
}
