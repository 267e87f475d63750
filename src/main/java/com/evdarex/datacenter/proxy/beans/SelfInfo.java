package com.evdarex.datacenter.proxy.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of the signed-in user's session: token, account info, IM login, vip, level, charm level
 * and dresses. Each part is Parcelable, so the whole snapshot can be written to and read back from
 * a Parcel.
 */
public final class SelfInfo implements Parcelable {
    private String mToken;
    private Info mInfo;
    private IMInfo mIMInfo;
    private VipInfo mVip;
    private LevelInfo mLevel;
    private CharmLevelInfo mCharmLevel;
    private List<DressInfo> mDresses;

    /**
     * Starts with an empty list so addDresses works before any setDresses call.
     */
    public SelfInfo() {
        mDresses = new ArrayList<>();
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public void setInfo(Info info) {
        mInfo = info;
    }

    public Info getInfo() {
        return mInfo;
    }

    public void setIMInfo(IMInfo imInfo) {
        mIMInfo = imInfo;
    }

    public IMInfo getIMInfo() {
        return mIMInfo;
    }

    public void setVip(VipInfo vip) {
        mVip = vip;
    }

    public VipInfo getVip() {
        return mVip;
    }

    public void setLevel(LevelInfo level) {
        mLevel = level;
    }

    public LevelInfo getLevel() {
        return mLevel;
    }

    public void setCharmLevel(CharmLevelInfo charmLevel) {
        mCharmLevel = charmLevel;
    }

    public CharmLevelInfo getCharmLevel() {
        return mCharmLevel;
    }

    /**
     * Keeps the given list itself. Passing null makes addDresses throw until a list is set again.
     */
    public void setDresses(List<DressInfo> dresses) {
        mDresses = dresses;
    }

    public void addDresses(DressInfo dresses) {
        mDresses.add(dresses);
    }

    public List<DressInfo> getDresses() {
        return mDresses;
    }

    /**
     * Dresses of one type, grouped by the int type. The list stays null until set and may come
     * back null from a Parcel.
     */
    public static class DressInfo implements Parcelable {
        private int type;
        private List<UserDressInfoBean.DressInfoBean> dresses;

        public DressInfo() {

        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setDresses(List<UserDressInfoBean.DressInfoBean> dresses) {
            this.dresses = dresses;
        }

        public List<UserDressInfoBean.DressInfoBean> getDresses() {
            return dresses;
        }

        private DressInfo(Parcel in) {
            type = in.readInt();
            // createTypedArrayList returns null when writeTypedList was given null, so a null list
            // survives the round trip as null.
            dresses = in.createTypedArrayList(UserDressInfoBean.DressInfoBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeTypedList(dresses);
        }

        public static final Parcelable.Creator<DressInfo> CREATOR = new Parcelable.Creator<DressInfo>() {

            @Override
            public DressInfo createFromParcel(Parcel source) {
                return new DressInfo(source);
            }

            @Override
            public DressInfo[] newArray(int size) {
                return new DressInfo[size];
            }
        };
    }

    /**
     * Charm level snapshot. The no-arg constructor is private, so instances come only from
     * fromBean, the copy constructor or a Parcel. There are no setters.
     */
    public static class CharmLevelInfo implements Parcelable {
        int mLevel;
        long mModifyTime;
        long mExp;

        private CharmLevelInfo() {

        }

        /**
         * All fields are primitives, so this is a full independent copy.
         */
        public CharmLevelInfo(CharmLevelInfo bean) {
            mLevel = bean.mLevel;
            mModifyTime = bean.mModifyTime;
            mExp = bean.mExp;
        }

        public int getLevel() {
            return mLevel;
        }

        public long getModifyTime() {
            return mModifyTime;
        }

        public long getExp() {
            return mExp;
        }

        /**
         * Takes the charm-level InfoBean. A null bean throws NullPointerException.
         */
        public static CharmLevelInfo fromBean(InfoBean bean) {
            CharmLevelInfo res = new CharmLevelInfo();
            res.mLevel = bean.getLevel();
            res.mModifyTime = bean.getModifyTime();
            res.mExp = bean.getExp();
            return res;
        }

        /**
         * The field order int, long, long must match writeToParcel exactly.
         */
        private CharmLevelInfo(Parcel in) {
            mLevel = in.readInt();
            mModifyTime = in.readLong();
            mExp = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mLevel);
            dest.writeLong(mModifyTime);
            dest.writeLong(mExp);
        }

        public static final Parcelable.Creator<CharmLevelInfo> CREATOR = new Parcelable.Creator<CharmLevelInfo>() {

            @Override
            public CharmLevelInfo createFromParcel(Parcel source) {
                return new CharmLevelInfo(source);
            }

            @Override
            public CharmLevelInfo[] newArray(int size) {
                return new CharmLevelInfo[size];
            }
        };
    }

    /**
     * Same shape as CharmLevelInfo, but built from the level package's InfoBean. That bean is
     * written with its full name because the charm-level InfoBean already holds the simple name in
     * the imports.
     */
    public static class LevelInfo implements Parcelable {
        int mLevel;
        long mModifyTime;
        long mExp;

        private LevelInfo() {

        }

        public LevelInfo(LevelInfo bean) {
            mLevel = bean.mLevel;
            mModifyTime = bean.mModifyTime;
            mExp = bean.mExp;
        }

        public int getLevel() {
            return mLevel;
        }

        public long getModifyTime() {
            return mModifyTime;
        }

        public long getExp() {
            return mExp;
        }

        public static LevelInfo fromBean(com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean bean) {
            LevelInfo res = new LevelInfo();
            res.mLevel = bean.getLevel();
            res.mModifyTime = bean.getModifyTime();
            res.mExp = bean.getExp();
            return res;
        }

        private LevelInfo(Parcel in) {
            mLevel = in.readInt();
            mModifyTime = in.readLong();
            mExp = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mLevel);
            dest.writeLong(mModifyTime);
            dest.writeLong(mExp);
        }

        public static final Parcelable.Creator<LevelInfo> CREATOR = new Parcelable.Creator<LevelInfo>() {

            @Override
            public LevelInfo createFromParcel(Parcel source) {
                return new LevelInfo(source);
            }

            @Override
            public LevelInfo[] newArray(int size) {
                return new LevelInfo[size];
            }
        };
    }

    /**
     * Vip snapshot with the vip value, modify time and expire time. Like the level classes, it has
     * no setters.
     */
    public static class VipInfo implements Parcelable {
        int mVip;
        long mModifyTime;
        long mExpireTime;

        private VipInfo() {

        }

        public VipInfo(VipInfo bean) {
            mVip = bean.mVip;
            mModifyTime = bean.mModifyTime;
            mExpireTime = bean.mExpireTime;
        }

        public int getVip() {
            return mVip;
        }

        public long getModifyTime() {
            return mModifyTime;
        }

        public long getExpireTime() {
            return mExpireTime;
        }

        public static VipInfo fromBean(com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean bean) {
            VipInfo res = new VipInfo();
            res.mVip = bean.getVip();
            res.mModifyTime = bean.getModifyTime();
            res.mExpireTime = bean.getExpireTime();
            return res;
        }

        /**
         * Reads vip, modify time and expire time in writeToParcel's order.
         */
        private VipInfo(Parcel in) {
            this.mVip = in.readInt();
            this.mModifyTime = in.readLong();
            this.mExpireTime = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mVip);
            dest.writeLong(mModifyTime);
            dest.writeLong(mExpireTime);
        }

        public static final Parcelable.Creator<VipInfo> CREATOR = new Parcelable.Creator<VipInfo>() {

            @Override
            public VipInfo createFromParcel(Parcel source) {
                return new VipInfo(source);
            }

            @Override
            public VipInfo[] newArray(int size) {
                return new VipInfo[size];
            }
        };
    }

    /**
     * IM login data: chat id and password. Copying shares the String values, which are immutable.
     */
    public static class IMInfo implements Parcelable {
        String mChatId;
        String mPassword;

        private IMInfo() {

        }

        public IMInfo(IMInfo bean) {
            mChatId = bean.mChatId;
            mPassword = bean.mPassword;
        }

        public String getChatId() {
            return mChatId;
        }

        public String getPassword() {
            return mPassword;
        }

        public static IMInfo fromBean(LoginInfoBean bean) {
            IMInfo res = new IMInfo();
            res.mChatId = bean.getChatId();
            res.mPassword = bean.getPassword();
            return res;
        }

        private IMInfo(Parcel in) {
            this.mChatId = in.readString();
            this.mPassword = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mChatId);
            dest.writeString(mPassword);
        }

        public static final Parcelable.Creator<IMInfo> CREATOR = new Parcelable.Creator<IMInfo>() {

            @Override
            public IMInfo createFromParcel(Parcel source) {
                return new IMInfo(source);
            }

            @Override
            public IMInfo[] newArray(int size) {
                return new IMInfo[size];
            }
        };
    }

    /**
     * Account snapshot. Unlike the other parts it has setters, so account, phone and binding flags
     * can be updated in place. The user id and chat number are fixed after creation.
     */
    public static class Info implements Parcelable {
        long mUserId;
        String mChatNo;
        String mAccount;
        String mPhone;
        boolean mSetPassword;
        boolean mBindWechat;
        boolean mBindQQ;
        boolean mBindWeibo;
        boolean mCanModifyAccount;

        private Info() {

        }

        public Info(Info bean) {
            mUserId = bean.mUserId;
            mChatNo = bean.mChatNo;
            mAccount = bean.mAccount;
            mPhone = bean.mPhone;
            mSetPassword = bean.mSetPassword;
            mBindWechat = bean.mBindWechat;
            mBindQQ = bean.mBindQQ;
            mBindWeibo = bean.mBindWeibo;
            mCanModifyAccount = bean.mCanModifyAccount;
        }

        public long getUserId() {
            return mUserId;
        }

        public String getChatNo() {
            return mChatNo;
        }

        public void setAccount(String account) {
            mAccount = account;
        }

        public String getAccount() {
            return mAccount;
        }

        public void setPhone(String phone) {
            mPhone = phone;
        }

        public String getPhone() {
            return mPhone;
        }

        public void setSetPassword(boolean setPassword) {
            mSetPassword = setPassword;
        }

        public boolean getSetPassword() {
            return mSetPassword;
        }

        public void setBindWechat(boolean bindWechat) {
            mBindWechat = bindWechat;
        }

        public boolean getBindWechat() {
            return mBindWechat;
        }

        public void setBindQQ(boolean bindQQ) {
            mBindQQ = bindQQ;
        }

        public boolean getBindQQ() {
            return mBindQQ;
        }

        public void setBindWeibo(boolean bindWeibo) {
            mBindWeibo = bindWeibo;
        }

        public boolean getBindWeibo() {
            return mBindWeibo;
        }

        public void setCanModifyAccount(boolean canModifyAccount) {
            mCanModifyAccount = canModifyAccount;
        }

        public boolean getCanModifyAccount() {
            return mCanModifyAccount;
        }

        public static Info fromBean(UserInfoBean bean) {
            Info res = new Info();
            res.mUserId = bean.getUserId();
            res.mChatNo = bean.getChatNo();
            res.mAccount = bean.getAccount();
            res.mPhone = bean.getPhone();
            res.mSetPassword = bean.getSetPassword();
            res.mBindWechat = bean.getBindWechat();
            res.mBindQQ = bean.getBindQQ();
            // mBindWeibo is filled from getBindWebo, as the method is named on UserInfoBean.
            res.mBindWeibo = bean.getBindWebo();
            res.mCanModifyAccount = bean.getCanModifyAccount();
            return res;
        }

        /**
         * The order here must mirror writeToParcel: one long, three strings, then five flag bytes.
         */
        private Info(Parcel in) {
            mUserId = in.readLong();
            mChatNo = in.readString();
            mAccount = in.readString();
            mPhone = in.readString();
            // Each boolean was written as one byte, 1 or 0, and only 1 reads back as true.
            mSetPassword = in.readByte() == 1;
            mBindWechat = in.readByte() == 1;
            mBindQQ = in.readByte() == 1;
            mBindWeibo = in.readByte() == 1;
            mCanModifyAccount = in.readByte() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mUserId);
            dest.writeString(mChatNo);
            dest.writeString(mAccount);
            dest.writeString(mPhone);
            dest.writeByte((byte) (mSetPassword ? 1 : 0));
            dest.writeByte((byte) (mBindWechat ? 1 : 0));
            dest.writeByte((byte) (mBindQQ ? 1 : 0));
            dest.writeByte((byte) (mBindWeibo ? 1 : 0));
            dest.writeByte((byte) (mCanModifyAccount ? 1 : 0));
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {

            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * Reads in writeToParcel's order. readParcelable returns null for a part written as null, so
     * any of these parts can be null after unparcelling.
     */
    private SelfInfo(Parcel in) {
        mToken = in.readString();
        mInfo = in.readParcelable(Info.class.getClassLoader());
        mIMInfo = in.readParcelable(IMInfo.class.getClassLoader());
        mVip = in.readParcelable(VipInfo.class.getClassLoader());
        mLevel = in.readParcelable(LevelInfo.class.getClassLoader());
        mCharmLevel = in.readParcelable(CharmLevelInfo.class.getClassLoader());
        mDresses = in.createTypedArrayList(DressInfo.CREATOR);
        // A null dress list, which is written when setDresses(null) was used, becomes an empty
        // list here so addDresses keeps working.
        if (mDresses == null) {
            mDresses = new ArrayList<>();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mToken);
        // writeParcelable records each part's class name before its data, which lets the reader
        // find the right CREATOR through the given class loader.
        dest.writeParcelable(mInfo, flags);
        dest.writeParcelable(mIMInfo, flags);
        dest.writeParcelable(mVip, flags);
        dest.writeParcelable(mLevel, flags);
        dest.writeParcelable(mCharmLevel, flags);
        dest.writeTypedList(mDresses);
    }

    public static final Parcelable.Creator<SelfInfo> CREATOR = new Parcelable.Creator<SelfInfo>() {

        @Override
        public SelfInfo createFromParcel(Parcel source) {
            return new SelfInfo(source);
        }

        @Override
        public SelfInfo[] newArray(int size) {
            return new SelfInfo[size];
        }
    };
}
