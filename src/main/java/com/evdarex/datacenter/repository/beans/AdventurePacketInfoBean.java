/*
 * Carries an adventure packet's sender, description, expiry flag, count, gift, a club-module
 * MyBean and an adventure-module task, and makes them Parcelable. The gift reuses
 * PacketInfoBean.GiftBean from this package. The Parcel constructor and writeToParcel must move
 * the fields in the same order, and CREATOR ties them together when a parcel is rebuilt.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class AdventurePacketInfoBean implements Parcelable {
    private TUser sender;
    private String desc;
    private boolean isExpire;
    private int num;
    private PacketInfoBean.GiftBean gift;
    /**
     * Written in full because the simple name PacketInfoBean here means this package's class, not
     * the club module's class that declares MyBean.
     */
    private com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my;
    /**
     * Written in full to select the adventure module's TaskInfoBean rather than any other class of
     * that name.
     */
    private com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean task;

    public AdventurePacketInfoBean() {
    }

    /**
     * Reads sender, desc, isExpire, num, gift, my, task, exactly as writeToParcel writes them;
     * changing one side alone shifts every later field and corrupts the rebuilt object.
     */
    protected AdventurePacketInfoBean(Parcel in) {
        sender = in.readParcelable(TUser.class.getClassLoader());
        desc = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isExpire = in.readByte() != 0;
        num = in.readInt();
        // gift, my and task may each be null, because writeParcelable writes a null marker that
        // readParcelable turns back into null.
        gift = in.readParcelable(PacketInfoBean.GiftBean.class.getClassLoader());
        my = in.readParcelable(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean.class.getClassLoader());
        task = in.readParcelable(com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean.class.getClassLoader());
    }

    public TUser getSender() {
        return sender;
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public PacketInfoBean.GiftBean getGift() {
        return gift;
    }

    public void setGift(PacketInfoBean.GiftBean gift) {
        this.gift = gift;
    }

    public com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean getMy() {
        return my;
    }

    public void setMy(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my) {
        this.my = my;
    }

    public com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean getTask() {
        return task;
    }

    public void setTask(com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean task) {
        this.task = task;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name and its own writeToParcel; flags are
        // passed on unchanged.
        dest.writeParcelable(sender, flags);
        dest.writeString(desc);
        dest.writeByte((byte) (isExpire ? 1 : 0));
        dest.writeInt(num);
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(my, flags);
        dest.writeParcelable(task, flags);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<AdventurePacketInfoBean> CREATOR = new Creator<AdventurePacketInfoBean>() {
        @Override
        public AdventurePacketInfoBean createFromParcel(Parcel in) {
            return new AdventurePacketInfoBean(in);
        }

        @Override
        public AdventurePacketInfoBean[] newArray(int size) {
            // Elements start as null.
            return new AdventurePacketInfoBean[size];
        }
    };
}
