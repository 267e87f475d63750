// Stand-in for the Tencent IM SDK's V2TIMConversationManager: the logged-in user's conversations, worked out from the stored messages.
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> mListeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Latest first.
     */
    public void getConversationList(V2TIMValueCallback<List<V2TIMConversation>> callback) {
        // Every conversation comes in one unpaged list here, unlike the SDK, whose list call takes
        // a next sequence and a count.
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMManager.getInstance().conversations(user));
    }

    void dispatch(String user, String conversationID) {
        V2TIMConversation conversation = V2TIMManager.getInstance().conversation(user, conversationID);
        if (conversation == null) {
            return;
        }
        for (V2TIMConversationListener listener : mListeners) {
            listener.onConversationChanged(Collections.singletonList(conversation));
        }
    }
}
