package com.evdarex.datacenter.http.modules.beans.serverconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionBean implements Parcelable
{
    private AndroidBean android;
    private IOSBean ios;

    public VersionBean()
    {
    }

    public void setAndroid(AndroidBean android)
    {
        this.android = android;
    }

    public AndroidBean getAndroid()
    {
        return android;
    }

    public void setIos(IOSBean ios)
    {
        this.ios = ios;
    }

    public IOSBean getIos()
    {
        return ios;
    }

    /**
     * android is read before ios because that is the write order; swapping either side swaps the
     * two objects. Either one may be null and comes back null.
     */
    private VersionBean(Parcel in)
    {
        android = in.readParcelable(AndroidBean.class.getClassLoader());
        ios = in.readParcelable(IOSBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(android, flags);
        dest.writeParcelable(ios, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>()
    {
        @Override
        public VersionBean createFromParcel(Parcel in)
        {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size)
        {
            return new VersionBean[size];
        }
    };
}
