package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Reply to userInfo: one UserInfoBean per requested id.
 */
public class UsersInfoBean
{
    private UserInfoBean[] users;

    public void setUsers(UserInfoBean[] users)
    {
        this.users = users;
    }

    /**
     * Returns the stored array itself, not a copy, so it may be null if the reply had no users.
     */
    public UserInfoBean[] getUsers()
    {
        return this.users;
    }

    /**
     * One user's data; code tells whether the lookup found the user.
     */
    public static class UserInfoBean
    {
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code
        {
        }

        /**
         * 0 is the default of an int, so an entry that lacks a code field reads as CODE_SUCCESS.
         */
        public static final int CODE_SUCCESS = 0;
        public static final int CODE_NOT_FOUND = 1;

        private long userId;
        private int code;
        private String nickName;
        private String chatNo;
        private String portrait;
        private int gender;
        private String sign;
        private String region;
        private String remark;
        private int level;
        private int charmLvl;
        /**
         * birthday and star are boxed so that an absent value stays null. level and charmLvl are
         * plain ints, so an absent value becomes 0.
         */
        private Long birthday;
        private String job;
        private Integer star;
        private boolean isCertified;
        private boolean isCharged;

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return this.userId;
        }

        public void setCode(@Code int code)
        {
            this.code = code;
        }

        public @Code int getCode()
        {
            return this.code;
        }

        public void setNickName(String nickName)
        {
            this.nickName = nickName;
        }

        public String getNickName()
        {
            return this.nickName;
        }

        public void setChatNo(String chatNo)
        {
            this.chatNo = chatNo;
        }

        public String getChatNo()
        {
            return this.chatNo;
        }

        public void setPortrait(String portrait)
        {
            this.portrait = portrait;
        }

        public String getPortrait()
        {
            return this.portrait;
        }

        public void setGender(int gender)
        {
            this.gender = gender;
        }

        public int getGender()
        {
            return this.gender;
        }

        public void setSign(String sign)
        {
            this.sign = sign;
        }

        public String getSign()
        {
            return this.sign;
        }

        public void setRegion(String region)
        {
            this.region = region;
        }

        public String getRegion()
        {
            return this.region;
        }

        public void setRemark(String remark)
        {
            this.remark = remark;
        }

        public String getRemark()
        {
            return this.remark;
        }

        public int getLevel()
        {
            return this.level;
        }

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getCharmLvl()
        {
            return this.charmLvl;
        }

        public void setCharmLvl(int charmLvl)
        {
            this.charmLvl = charmLvl;
        }

        public void setBirthday(Long birthday)
        {
            this.birthday = birthday;
        }

        public Long getBirthday()
        {
            return this.birthday;
        }

        public void setJob(String job)
        {
            this.job = job;
        }

        public String getJob()
        {
            return this.job;
        }

        public void setStar(Integer star)
        {
            this.star = star;
        }

        public Integer getStar()
        {
            return this.star;
        }

        public void setIsCertified(boolean isCertified)
        {
            this.isCertified = isCertified;
        }

        public boolean getIsCertified()
        {
            return this.isCertified;
        }

        public void setIsCharged(boolean isCharged)
        {
            this.isCharged = isCharged;
        }

        public boolean getIsCharged()
        {
            return this.isCharged;
        }


        /**
         * The TUser constructor takes its arguments by position. remark goes after star here, not
         * after region as in the field list, and a reordering in TUser will not be caught if the
         * types still line up. code is not passed on, so a CODE_NOT_FOUND entry still yields a
         * TUser.
         */
        public TUser toUser()
        {
            return new TUser(this.userId,
                    this.nickName,
                    this.chatNo,
                    this.portrait,
                    this.gender,
                    this.sign,
                    this.region,
                    this.birthday,
                    this.job,
                    this.star,
                    this.remark, this.level, this.charmLvl, this.isCertified, this.isCharged);
        }
    }
}
