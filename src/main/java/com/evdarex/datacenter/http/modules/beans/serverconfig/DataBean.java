package com.evdarex.datacenter.http.modules.beans.serverconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class DataBean implements Parcelable{
    private String apiServer;
    private String shareUrl;
    private String sensitiveWords;
    private String[] quickWords;
    private String shareIcon;
    private String anchorApply;
    private VersionBean version;

    public DataBean() {
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }
    public String getApiServer() {
        return apiServer;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public String getShareUrl() {
        return shareUrl;
    }

    public void setQuickWords(String[] quickWords) {
        this.quickWords = quickWords;
    }
    public String[] getQuickWords() {
        return quickWords;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }
    public VersionBean getVersion() {
        return version;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }
    public String getShareIcon() {
        return shareIcon;
    }

    public void setAnchorApply(String anchorApply) {
        this.anchorApply = anchorApply;
    }
    public String getAnchorApply() {
        return anchorApply;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }
    public String getSensitiveWords() {
        return sensitiveWords;
    }

    /**
     * The read order is not the field declaration order: quickWords and version come before
     * shareIcon, anchorApply and sensitiveWords. It must match writeToParcel line for line.
     */
    private DataBean(Parcel in) {
        apiServer = in.readString();
        shareUrl = in.readString();
        // A null quickWords array is written with a negative length, and createStringArray turns
        // that back into null, so null survives the round trip.
        quickWords = in.createStringArray();
        // writeParcelable records the class name, and a null version reads back as null. The
        // VersionBean class loader lets the nested type be found when unparcelling.
        version = in.readParcelable(VersionBean.class.getClassLoader());
        shareIcon = in.readString();
        anchorApply = in.readString();
        sensitiveWords = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apiServer);
        dest.writeString(shareUrl);
        dest.writeStringArray(quickWords);
        dest.writeParcelable(version, flags);
        dest.writeString(shareIcon);
        dest.writeString(anchorApply);
        dest.writeString(sensitiveWords);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel in) {
            return new DataBean(in);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
