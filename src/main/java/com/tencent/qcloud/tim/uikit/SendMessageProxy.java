package com.tencent.qcloud.tim.uikit;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide wrapper around the IM SDK send call. It also tells registered listeners about every
 * send, including resends.
 */
public class SendMessageProxy {

    private static SendMessageProxy sInstance;

    private final List<SendMessageListener> mListeners = new ArrayList<>();

    private SendMessageProxy() {
    }

    public static SendMessageProxy getInstance() {
        if (sInstance == null) {
            sInstance = new SendMessageProxy();
        }
        return sInstance;
    }

    /**
     * Returns the SDK message ID. Listeners are notified right after the send call returns, before
     * any result arrives. They receive the caller's original callback, not the wrapper.
     */
    public String sendMessage(boolean isResend, V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlineInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String msgId = V2TIMManager.getMessageManager().sendMessage(message, receiver, groupID, priority, onlineUserOnly, offlineInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // A null callback is allowed in all three methods, and the message is still sent.
                if (callback != null) {
                    // Error 20006 gets a localized description
                    if (code == 20006) {
                        desc = Utils.getApp().getString(R.string.tuikit_send_message_faied_20006);
                    }
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (callback != null) {
                    callback.onSuccess(v2TIMMessage);
                }
            }
        });

        // Iterates over a snapshot so a listener can add or remove listeners during notification
        // without a ConcurrentModificationException.
        for (SendMessageListener listener : new ArrayList<>(mListeners)) {
            listener.onSendMessage(isResend, message, receiver, groupID, priority, onlineUserOnly, offlineInfo, callback);
        }

        return msgId;
    }

    public void addListener(SendMessageListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // send.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(SendMessageListener listener) {
        mListeners.remove(listener);
    }


    public interface SendMessageListener {
        void onSendMessage(boolean isResend, V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlineInfo, V2TIMSendCallback<V2TIMMessage> callback);
    }
}
