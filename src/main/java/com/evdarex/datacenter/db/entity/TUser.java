package com.evdarex.datacenter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * User record passed between components as a Parcelable. Every field counts in equals, hashCode
 * and parceling.
 */
public class TUser implements Parcelable {

    private long userId;
    private String nickName;
    private String chatNo;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * birthday and star are wrappers and may be null. The parcel code keeps that null instead of
     * turning it into zero.
     */
    private Long birthday;
    private String job;
    private Integer star;
    private String remark;
    private int level;
    private int charmLvl;
    private boolean isCertified;
    private boolean isCharged;

    public TUser() {
    }

    public TUser(long userId, String nickName, String chatNo, String portrait, int gender, String sign, String region, Long birthday, String job, Integer star, String remark, int level, int charmLvl, boolean isCertified, boolean isCharged) {
        this.userId = userId;
        this.nickName = nickName;
        this.chatNo = chatNo;
        this.portrait = portrait;
        this.gender = gender;
        this.sign = sign;
        this.region = region;
        this.birthday = birthday;
        this.job = job;
        this.star = star;
        this.remark = remark;
        this.level = level;
        this.charmLvl = charmLvl;
        this.isCertified = isCertified;
        this.isCharged = isCharged;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob() {
        return job;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getStar() {
        return star;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setCharmLvl(int charmLvl) {
        this.charmLvl = charmLvl;
    }

    public int getCharmLvl() {
        return charmLvl;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }

    public boolean getIsCharged() {
        return isCharged;
    }

    /**
     * Returns remark unless it is null or empty, otherwise nickName, which may itself be null. For
     * example, remark "" with nickName "Ann" gives "Ann".
     */
    public String getShowName() {
        if (TextUtils.isEmpty(remark)) {
            return nickName;
        }
        return remark;
    }

    @Override
    public String toString() {
        return "TUser{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", chatNo='" + chatNo + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender=" + gender +
                ", sign='" + sign + '\'' +
                ", region='" + region + '\'' +
                ", birthday='" + birthday + '\'' +
                ", job='" + job + '\'' +
                ", star='" + star + '\'' +
                ", remark='" + remark + '\'' +
                ", level='" + level + '\'' +
                ", charmLvl='" + charmLvl + '\'' +
                ", isCertified='" + isCertified + '\'' +
                ", isCharged='" + isCharged + '\'' +
                '}';
    }

    /**
     * Compares all fifteen fields, not just userId, so two snapshots of the same user with
     * different nicknames are unequal. A new field must be added here, in hashCode, toString, the
     * constructor and both parcel methods.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TUser tUser = (TUser) o;
        return userId == tUser.userId &&
                gender == tUser.gender &&
                level == tUser.level &&
                charmLvl == tUser.charmLvl &&
                isCertified == tUser.isCertified &&
                isCharged == tUser.isCharged &&
                Objects.equals(nickName, tUser.nickName) &&
                Objects.equals(chatNo, tUser.chatNo) &&
                Objects.equals(portrait, tUser.portrait) &&
                Objects.equals(sign, tUser.sign) &&
                Objects.equals(region, tUser.region) &&
                Objects.equals(birthday, tUser.birthday) &&
                Objects.equals(job, tUser.job) &&
                Objects.equals(star, tUser.star) &&
                Objects.equals(remark, tUser.remark);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, nickName, chatNo, portrait, gender, sign, region, birthday, job, star, remark, level, charmLvl, isCertified, isCharged);
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel in exactly the same order and types. A Parcel carries no
     * field names, so one moved read shifts every later field.
     */
    private TUser(Parcel in) {
        userId = in.readLong();
        nickName = in.readString();
        chatNo = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        sign = in.readString();
        region = in.readString();
        // readValue pairs with writeValue, which stores a type tag, so a null birthday comes back
        // as null.
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        job = in.readString();
        star = (Integer) in.readValue(Integer.class.getClassLoader());
        remark = in.readString();
        level = in.readInt();
        charmLvl = in.readInt();
        // Booleans travel as one byte each. Only 1 reads as true, and any other byte reads as
        // false.
        isCertified = in.readByte() == 1;
        isCharged = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the private Parcel constructor; keep both in step.
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(chatNo);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(sign);
        dest.writeString(region);
        dest.writeValue(birthday);
        dest.writeString(job);
        dest.writeValue(star);
        dest.writeString(remark);
        dest.writeInt(level);
        dest.writeInt(charmLvl);
        dest.writeByte((byte) (isCertified ? 1 : 0));
        dest.writeByte((byte) (isCharged ? 1 : 0));
    }

    /**
     * Required by Parcelable. Rebuilds a TUser through the private Parcel constructor.
     */
    public static final Creator<TUser> CREATOR = new Creator<TUser>() {
        @Override
        public TUser createFromParcel(Parcel in) {
            return new TUser(in);
        }

        @Override
        public TUser[] newArray(int size) {
            return new TUser[size];
        }
    };
}
