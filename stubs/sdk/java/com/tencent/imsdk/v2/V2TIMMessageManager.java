// Stand-in for the Tencent IM SDK's V2TIMMessageManager: makes, sends, lists and marks messages of the logged-in user in memory.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> mListeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        mListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text), null, V2TIMManager.getInstance().getLoginUser());
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(null, new V2TIMCustomElem(data), V2TIMManager.getInstance().getLoginUser());
    }

    /**
     * Exactly one of receiver and groupID names the target. The message is stored at once, the
     * callback answers before this returns, and the sender's conversation listeners are told.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are ignored in this stub, while the SDK
        // uses them to rank delivery, to keep the message from offline users, and to send offline
        // pushes.
        V2TIMManager manager = V2TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null || TextUtils.isEmpty(receiver) == TextUtils.isEmpty(groupID)) {
            callback.onError(user == null ? V2TIMManager.ERR_NOT_LOGGED_IN : V2TIMManager.ERR_INVALID_PARAMETERS,
                    user == null ? "not logged in" : "one of receiver and groupID is required");
            return message.getMsgID();
        }
        manager.store(message, TextUtils.isEmpty(groupID) ? receiver : null, TextUtils.isEmpty(groupID) ? null : groupID);
        callback.onProgress(100);
        callback.onSuccess(message);
        V2TIMManager.getConversationManager().dispatch(user, V2TIMManager.conversationID(user, message));
        return message.getMsgID();
    }

    /**
     * Newest first: count messages before lastMsg, or the latest when lastMsg is null.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // The callback answers before this returns, unlike the SDK, which loads history
        // asynchronously.
        history("c2c_" + userID, null, count, lastMsg, callback);
    }

    /**
     * As getC2CHistoryMessageList; the reader becomes a member of the group.
     */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, groupID, count, lastMsg, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    void dispatch(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : mListeners) {
            listener.onRecvNewMessage(message);
        }
    }

    private void history(String conversationID, String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String user = manager.getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupID != null) {
            manager.addMember(groupID, user);
        }
        callback.onSuccess(manager.history(user, conversationID, count, lastMsg));
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            if (callback != null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        V2TIMManager.getInstance().markRead(user, conversationID);
        V2TIMManager.getConversationManager().dispatch(user, conversationID);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
