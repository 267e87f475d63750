package com.evdarex.datacenter.proxy.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for one user's unread club-application count and three notification switches.
 */
public class UserExtendInfo implements Parcelable {
    //社团成员申请未查看数量
    private int mClubApplyUnreadNum;
    //是否开启关注动态通知
    private boolean isFocusNotifyOpen;
    //是否开启私聊通知
    private boolean isSingleChatNotifyOpen;
    //是否开启系统消息通知
    private boolean isSystemNotifyOpen;

    public UserExtendInfo() {

    }

    public void setClubApplyUnreadNum(int mClubApplyUnreadNum) {
        this.mClubApplyUnreadNum = mClubApplyUnreadNum;
    }

    public int getClubApplyUnreadNum() {
        return mClubApplyUnreadNum;
    }

    public void setIsFocusNotifyOpen(boolean isFocusNotify) {
        this.isFocusNotifyOpen = isFocusNotify;
    }

    public boolean getIsFocusNotifyOpen() {
        return isFocusNotifyOpen;
    }

    public void setIsSingleChatNotifyOpen(boolean isSingleChatNotify) {
        this.isSingleChatNotifyOpen = isSingleChatNotify;
    }

    public boolean getIsSingleChatNotifyOpen() {
        return isSingleChatNotifyOpen;
    }

    public void setIsSystemNotifyOpen(boolean isSystemNotify) {
        this.isSystemNotifyOpen = isSystemNotify;
    }

    public boolean getIsSystemNotifyOpen() {
        return isSystemNotifyOpen;
    }

    /**
     * Reads must follow writeToParcel exactly: the int, then the focus, single-chat and system
     * bytes. Reordering either side shifts every later field. Any byte other than 1 reads back as
     * false.
     */
    private UserExtendInfo(Parcel source) {
        this.mClubApplyUnreadNum = source.readInt();
        this.isFocusNotifyOpen = source.readByte() == 1;
        this.isSingleChatNotifyOpen = source.readByte() == 1;
        this.isSystemNotifyOpen = source.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mClubApplyUnreadNum);
        dest.writeByte((byte) (isFocusNotifyOpen ? 1: 0));
        dest.writeByte((byte) (isSingleChatNotifyOpen ? 1: 0));
        dest.writeByte((byte) (isSystemNotifyOpen ? 1: 0));
    }

    public static final Creator<UserExtendInfo> CREATOR = new Creator<UserExtendInfo>() {
        @Override
        public UserExtendInfo createFromParcel(Parcel source) {
            return new UserExtendInfo(source);
        }

        @Override
        public UserExtendInfo[] newArray(int size) {
            return new UserExtendInfo[size];
        }
    };
}
