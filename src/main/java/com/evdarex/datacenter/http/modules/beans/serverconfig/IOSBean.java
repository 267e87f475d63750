package com.evdarex.datacenter.http.modules.beans.serverconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This has the same fields and parcel layout as AndroidBean, but it is a separate type. A change
 * to one is not applied to the other.
 */
public class IOSBean implements Parcelable
{
    private int versionCode;
    private String versionName;
    private boolean must;
    private String downloadUrl;
    private String content;

    public IOSBean()
    {
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setMust(boolean must)
    {
        this.must = must;
    }

    public boolean getMust()
    {
        return must;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    /**
     * Reads must follow exactly the order writeToParcel writes. The must flag is one byte, and
     * only 1 means true.
     */
    private IOSBean(Parcel in)
    {
        versionCode = in.readInt();
        versionName = in.readString();
        must = in.readByte() == 1;
        downloadUrl = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeByte((byte) (must ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(content);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<IOSBean> CREATOR = new Creator<IOSBean>()
    {
        @Override
        public IOSBean createFromParcel(Parcel in)
        {
            return new IOSBean(in);
        }

        @Override
        public IOSBean[] newArray(int size)
        {
            return new IOSBean[size];
        }
    };
}
