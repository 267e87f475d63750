/*
 * Captcha response that can move between Android components as a Parcelable. The CREATOR rebuilds
 * it by reading the same two strings that writeToParcel writes.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptchaBean implements Parcelable
{
    private String captchaId;
    private String image;

    public static final Creator<CaptchaBean> CREATOR = new Creator<CaptchaBean>()
    {
        @Override
        public CaptchaBean createFromParcel(Parcel source)
        {
            // The fields are read straight into a new instance, so a no-argument construction path
            // is needed.
            CaptchaBean bean = new CaptchaBean();
            // The read order must match writeToParcel, captchaId and then image. If it does not,
            // the two strings swap on a round trip.
            bean.captchaId = source.readString();
            bean.image = source.readString();
            return bean;
        }

        @Override
        public CaptchaBean[] newArray(int size)
        {
            return new CaptchaBean[size];
        }
    };

    public String getCaptchaId()
    {
        return this.captchaId;
    }

    public String getImage()
    {
        return this.image;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(captchaId);
        dest.writeString(image);
    }
}
