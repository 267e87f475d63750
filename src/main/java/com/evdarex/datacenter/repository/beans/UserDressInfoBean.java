/*
 * Carries a user id with that user's list of typed dresses. The nested DressInfoBean is
 * Parcelable, so each entry can be written to an Android Parcel and rebuilt from it, while the
 * outer holder is not Parcelable.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class UserDressInfoBean {
    private long userId;
    private List<DressInfoBean> dressInfos;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<DressInfoBean> getDressInfos() {
        return dressInfos;
    }

    public void setDressInfos(List<DressInfoBean> dressInfos) {
        this.dressInfos = dressInfos;
    }

    public static class DressInfoBean implements Parcelable {
        private int type;
        private ConfigBean.DressBean dress;

        public DressInfoBean() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them, type then dress; changing one
         * order without the other misreads the parcel. The DressBean class loader lets
         * readParcelable find that class.
         */
        protected DressInfoBean(Parcel in) {
            type = in.readInt();
            dress = in.readParcelable(ConfigBean.DressBean.class.getClassLoader());
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ConfigBean.DressBean getDress() {
            return dress;
        }

        public void setDress(ConfigBean.DressBean dress) {
            this.dress = dress;
        }

        @Override
        public int describeContents() {
            // 0 means the written contents hold no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            // A null dress is written as a null marker and read back as null.
            dest.writeParcelable(dress, flags);
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild entries; createFromParcel
         * defers to the Parcel constructor, and newArray returns an array of the given size filled
         * with nulls.
         */
        public static final Creator<DressInfoBean> CREATOR = new Creator<DressInfoBean>() {
            @Override
            public DressInfoBean createFromParcel(Parcel in) {
                return new DressInfoBean(in);
            }

            @Override
            public DressInfoBean[] newArray(int size) {
                return new DressInfoBean[size];
            }
        };
    }
}
