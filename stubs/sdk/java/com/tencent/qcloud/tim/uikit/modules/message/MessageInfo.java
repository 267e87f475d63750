// Stand-in for TUIKit's MessageInfo: an IM message as a chat row, with its send status.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private final V2TIMMessage mTimMessage;
    private int mStatus;

    MessageInfo(V2TIMMessage timMessage, int status) {
        mTimMessage = timMessage;
        mStatus = status;
    }

    public V2TIMMessage getTimMessage() {
        return mTimMessage;
    }

    public int getMsgType() {
        return mTimMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? MSG_TYPE_TEXT : MSG_TYPE_CUSTOM;
    }

    public String getFromUser() {
        return mTimMessage.getSender();
    }

    public boolean isSelf() {
        return mTimMessage.isSelf();
    }

    public boolean isGroup() {
        return mTimMessage.getGroupID() != null;
    }

    /**
     * Read receipts are not kept, so this is always false.
     */
    public boolean isPeerRead() {
        return false;
    }

    public long getMsgTime() {
        return mTimMessage.getTimestamp();
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Media messages are not made here, so there is no local media path.
     */
    public String getDataPath() {
        return null;
    }

    public String getDataUri() {
        return null;
    }
}
