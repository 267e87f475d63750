package com.evdarex.datacenter.http.modules.base.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptchaBean implements Parcelable
{
    public static final Creator<CaptchaBean> CREATOR = new Creator<CaptchaBean>()
    {
        @Override
        public CaptchaBean createFromParcel(Parcel source)
        {
            return new CaptchaBean();
        }

        @Override
        public CaptchaBean[] newArray(int size)
        {
            return new CaptchaBean[size];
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
