package com.evdarex.datacenter.http.modules.beans.serverconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerConfigBean implements Parcelable
{
    private DataBean data;

    public ServerConfigBean()
    {
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    public DataBean getData()
    {
        return data;
    }

    /**
     * data goes through writeParcelable, which stores the class name, so a null DataBean reads
     * back as null rather than failing.
     */
    private ServerConfigBean(Parcel in)
    {
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ServerConfigBean> CREATOR = new Creator<ServerConfigBean>()
    {
        @Override
        public ServerConfigBean createFromParcel(Parcel in)
        {
            return new ServerConfigBean(in);
        }

        @Override
        public ServerConfigBean[] newArray(int size)
        {
            return new ServerConfigBean[size];
        }
    };
}
