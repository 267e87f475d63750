/*
 * Response bean for Api.packetInfo. It holds the sender as a TUser, a description, a count, an
 * expiry flag, a gift record with id, count and remaining count, and a per-user record with a
 * count and an income. Only the nested MyBean is Parcelable; the outer class and GiftBean are not,
 * so only the MyBean part can be written into a Parcel directly. MyBean writes num and then
 * income, and reads them back in that same order.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class PacketInfoBean {
    private TUser sender;
    private String desc;
    private int num;
    /**
     * The accessors are getIsExpire and setIsExpire, so the is prefix stays in the field name
     * rather than taking the isExpire() getter form.
     */
    private boolean isExpire;
    private GiftBean gift;
    private MyBean my;

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public MyBean getMy() {
        return my;
    }

    public static class GiftBean {
        private long id;
        private int num;
        /**
         * remain sits beside num, and nothing here checks that it stays at or below num.
         */
        private int remain;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }
    }

    public static class MyBean implements Parcelable {
        private int num;
        /**
         * Held as a long, wider than num, and written with writeLong to match.
         */
        private long income;

        /**
         * This no-argument constructor sits alongside the Parcel constructor, so the bean can also
         * be built empty and filled through its setters.
         */
        public MyBean() {
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return income;
        }

        /**
         * Must read the int and then the long, the exact order writeToParcel uses. Reading income
         * first would take the wrong bytes for both fields.
         */
        protected MyBean(Parcel in) {
            num = in.readInt();
            income = in.readLong();
        }

        public static final Creator<MyBean> CREATOR = new Creator<MyBean>() {
            @Override
            public MyBean createFromParcel(Parcel in) {
                return new MyBean(in);
            }

            @Override
            public MyBean[] newArray(int size) {
                return new MyBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0, meaning the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(num);
            dest.writeLong(income);
        }
    }
}
