/*
 * Carries no data but implements Parcelable. writeToParcel writes nothing and createFromParcel
 * reads nothing and returns a new empty instance, so the two sides stay in step with zero bytes.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigsBean implements Parcelable
{
    public static final Creator<ConfigsBean> CREATOR = new Creator<ConfigsBean>()
    {
        @Override
        public ConfigsBean createFromParcel(Parcel source)
        {
            return new ConfigsBean();
        }

        @Override
        public ConfigsBean[] newArray(int size)
        {
            return new ConfigsBean[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
