// Stand-in for the Tencent IM SDK's V2TIMOfflinePushInfo: the push text of a message, kept but never pushed.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String mTitle;
    private String mDesc;
    private String mAndroidOPPOChannelID;
    private boolean mDisablePush;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        mAndroidOPPOChannelID = channelID;
    }

    public void disablePush(boolean disable) {
        mDisablePush = disable;
    }
}
