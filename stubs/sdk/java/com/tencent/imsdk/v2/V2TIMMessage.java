// Stand-in for the Tencent IM SDK's V2TIMMessage: one text or custom message with its sender, target and time; the sender's nickname and face come from the profile the server published for the sender (null before it did), name cards and remarks are null.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = V2TIMElem.V2TIM_ELEM_TYPE_NONE;
    public static final int V2TIM_ELEM_TYPE_TEXT = V2TIMElem.V2TIM_ELEM_TYPE_TEXT;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM;
    public static final int V2TIM_ELEM_TYPE_IMAGE = V2TIMElem.V2TIM_ELEM_TYPE_IMAGE;
    public static final int V2TIM_ELEM_TYPE_SOUND = V2TIMElem.V2TIM_ELEM_TYPE_SOUND;
    public static final int V2TIM_ELEM_TYPE_VIDEO = V2TIMElem.V2TIM_ELEM_TYPE_VIDEO;

    private final String mMsgID = UUID.randomUUID().toString();
    private final V2TIMTextElem mTextElem;
    private final V2TIMCustomElem mCustomElem;
    private String mLocalCustomData;
    String mSender;
    String mReceiver;
    String mGroupID;
    long mTimestamp;
    long mSeq;

    V2TIMMessage(V2TIMTextElem textElem, V2TIMCustomElem customElem, String sender) {
        mTextElem = textElem;
        mCustomElem = customElem;
        mSender = sender;
    }

    public String getMsgID() {
        return mMsgID;
    }

    public int getElemType() {
        return mTextElem != null ? V2TIM_ELEM_TYPE_TEXT : mCustomElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_NONE;
    }

    public V2TIMTextElem getTextElem() {
        return mTextElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return mCustomElem;
    }

    public String getSender() {
        return mSender;
    }

    /**
     * The other side of a one-to-one message as seen by the logged-in user; null for group messages.
     */
    public String getUserID() {
        return mGroupID != null ? null : getUserIDFor(V2TIMManager.getInstance().getLoginUser());
    }

    String getUserIDFor(String user) {
        return mSender != null && mSender.equals(user) ? mReceiver : mSender;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public boolean isSelf() {
        return mSender != null && mSender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    /**
     * Seconds since the epoch at which the message was sent; 0 before sending.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    public String getNickName() {
        return V2TIMManager.getInstance().profile(mSender, "nickName");
    }

    public String getFaceUrl() {
        return V2TIMManager.getInstance().profile(mSender, "faceUrl");
    }

    public String getNameCard() {
        return null;
    }

    public String getFriendRemark() {
        return null;
    }

    public String getLocalCustomData() {
        return mLocalCustomData;
    }

    public void setLocalCustomData(String localCustomData) {
        mLocalCustomData = localCustomData;
    }
}
