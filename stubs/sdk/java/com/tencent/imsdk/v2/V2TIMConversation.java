// Stand-in for the Tencent IM SDK's V2TIMConversation: a one-to-one or group conversation of the logged-in user, with its last message and unread count.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String mConversationID;
    private final String mUserID;
    private final String mGroupID;
    private final int mRecvOpt;
    V2TIMMessage mLastMessage;
    int mUnreadCount;

    V2TIMConversation(String conversationID, String userID, String groupID, int recvOpt) {
        mConversationID = conversationID;
        mUserID = userID;
        mGroupID = groupID;
        mRecvOpt = recvOpt;
    }

    public String getConversationID() {
        return mConversationID;
    }

    public int getType() {
        return mGroupID == null ? V2TIM_C2C : V2TIM_GROUP;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public int getRecvOpt() {
        return mRecvOpt;
    }

    public V2TIMMessage getLastMessage() {
        return mLastMessage;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }
}
