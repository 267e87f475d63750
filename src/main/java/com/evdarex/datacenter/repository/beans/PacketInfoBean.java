/*
 * Carries a packet's sender, description, count, expiry flag, gift and a club-module MyBean, and
 * makes them Parcelable. The nested GiftBean wraps a ConfigBean gift with num and remain counts
 * and is Parcelable too, so the outer writeToParcel can nest it; AdventurePacketInfoBean also uses
 * it. Each type's Parcel constructor must read its fields in the order its writeToParcel writes
 * them.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class PacketInfoBean implements Parcelable {
    private TUser sender;
    private String desc;
    private int num;
    private boolean isExpire;
    private GiftBean gift;
    /**
     * Written in full because the simple name PacketInfoBean here means this class, which declares
     * no MyBean.
     */
    private com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my;

    public PacketInfoBean() {
    }

    /**
     * Reads sender, desc, num, isExpire, gift, my in writeToParcel's order;
     * AdventurePacketInfoBean puts isExpire before num, so a parcel from one class cannot be read
     * as the other.
     */
    protected PacketInfoBean(Parcel in) {
        sender = in.readParcelable(TUser.class.getClassLoader());
        desc = in.readString();
        num = in.readInt();
        // The flag travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        isExpire = in.readByte() != 0;
        // A null gift or my comes back as null, because writeParcelable writes a null marker for
        // it.
        gift = in.readParcelable(GiftBean.class.getClassLoader());
        my = in.readParcelable(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean.class.getClassLoader());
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean getMy() {
        return my;
    }

    public void setMy(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my) {
        this.my = my;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name and its own writeToParcel, and CREATOR
        // below rebuilds the whole packet through the Parcel constructor.
        dest.writeParcelable(sender, flags);
        dest.writeString(desc);
        dest.writeInt(num);
        dest.writeByte((byte) (isExpire ? 1 : 0));
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(my, flags);
    }

    public static final Creator<PacketInfoBean> CREATOR = new Creator<PacketInfoBean>() {
        @Override
        public PacketInfoBean createFromParcel(Parcel in) {
            return new PacketInfoBean(in);
        }

        @Override
        public PacketInfoBean[] newArray(int size) {
            return new PacketInfoBean[size];
        }
    };

    public static class GiftBean implements Parcelable {
        private ConfigBean.GiftBean gift;
        private int num;
        /**
         * Stored separately from num; nothing here keeps remain at or below num.
         */
        private int remain;

        public GiftBean() {
        }

        /**
         * Reads gift, num, remain in the order writeToParcel writes them.
         */
        protected GiftBean(Parcel in) {
            // writeParcelable accepts only Parcelable values, so ConfigBean.GiftBean is Parcelable
            // and is rebuilt with its own class loader.
            gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
            num = in.readInt();
            remain = in.readInt();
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

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(gift, flags);
            dest.writeInt(num);
            dest.writeInt(remain);
        }

        /**
         * Android finds this field by the name CREATOR when the outer bean reads its gift.
         */
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };
    }
}
