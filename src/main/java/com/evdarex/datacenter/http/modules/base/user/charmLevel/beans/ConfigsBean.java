/*
 * Charm level configuration that can cross Android component boundaries as a Parcelable. Its only
 * field is an array of ExpBean, each holding an int level and a long exp.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigsBean implements Parcelable
{
    private ExpBean[] exps;

    public ExpBean[] getExps()
    {
        return this.exps;
    }

    public static final Creator<ConfigsBean> CREATOR = new Creator<ConfigsBean>()
    {
        @Override
        public ConfigsBean createFromParcel(Parcel source)
        {
            // The private constructor is the only construction path defined here, so the CREATOR
            // is how a parcel is turned back into a ConfigsBean.
            return new ConfigsBean(source);
        }

        @Override
        public ConfigsBean[] newArray(int size)
        {
            return new ConfigsBean[size];
        }
    };

    private ConfigsBean(Parcel source)
    {
        // createTypedArray reads the length and then rebuilds each element through
        // ExpBean.CREATOR. A null array written as length -1 comes back as null.
        this.exps = source.createTypedArray(ExpBean.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeTypedArray writes the length and then each element through its writeToParcel. A
        // null array is written as -1, which matches the read in the constructor.
        dest.writeTypedArray(this.exps, flags);
    }

    public static class ExpBean implements Parcelable
    {
        private int level;
        private long exp;

        public int getLevel()
        {
            return this.level;
        }

        public long getExp()
        {
            return this.exp;
        }

        public static final Creator<ExpBean> CREATOR = new Creator<ExpBean>()
        {
            @Override
            public ExpBean createFromParcel(Parcel source)
            {
                return new ExpBean(source);
            }

            @Override
            public ExpBean[] newArray(int size)
            {
                return new ExpBean[size];
            }
        };

        /**
         * Reads must follow the write order, an int and then a long. Swapping them would misread
         * the bytes of every later element.
         */
        private ExpBean(Parcel source)
        {
            this.level = source.readInt();
            this.exp = source.readLong();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.level);
            dest.writeLong(this.exp);
        }
    }
}
