package com.evdarex.datacenter.http.modules.beans.serverconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidBean implements Parcelable{
    private int versionCode;
    private String versionName;
    private boolean must;
    private String downloadUrl;
    private String content;

    public AndroidBean() {
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getVersionName() {
        return versionName;
    }

    public void setMust(boolean must) {
        this.must = must;
    }
    public boolean getMust() {
        return must;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public String getContent() {
        return content;
    }

    /**
     * Reads must follow exactly the order writeToParcel writes. Moving any read or write on one
     * side shifts every later field.
     */
    private AndroidBean(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        // must travels as a single byte: 1 for true, 0 for false. Any other byte reads back as
        // false.
        must = in.readByte() == 1;
        downloadUrl = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeByte((byte) (must ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AndroidBean> CREATOR = new Creator<AndroidBean>() {
        @Override
        public AndroidBean createFromParcel(Parcel in) {
            return new AndroidBean(in);
        }

        @Override
        public AndroidBean[] newArray(int size) {
            return new AndroidBean[size];
        }
    };
}
