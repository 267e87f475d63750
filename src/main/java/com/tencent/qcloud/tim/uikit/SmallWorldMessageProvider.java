package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * In-memory cache of world chat room messages, oldest first. It is fed by incoming messages and by
 * this client's own sends, and history pages are served from it.
 */
public class SmallWorldMessageProvider implements SendMessageProxy.SendMessageListener {


    private static final int MAX_MESSAGE_SIZE = 1000;
    private static SmallWorldMessageProvider sInstance;

    private List<V2TIMMessage> mMessages;
    private final IMEventListener mListener = new IMEventListener() {
        @Override
        public void onNewMessage(V2TIMMessage v2TIMMessage) {
            super.onNewMessage(v2TIMMessage);
            if(!isSmallWorldMessage(v2TIMMessage)){
                return;
            }
            addMessage(v2TIMMessage);
        }
    };
    /**
     * Registers for login events at creation. The IM and send listeners are attached only after a
     * LoginEvent arrives.
     */
    private SmallWorldMessageProvider() {
        mMessages = new ArrayList<>();
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static SmallWorldMessageProvider getInstance() {
        if (sInstance == null) {
            sInstance = new SmallWorldMessageProvider();
        }
        return sInstance;
    }

    @Override
    public void onSendMessage(boolean isResend, V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlineInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if(!isSmallWorldMessage(message)){
            return;
        }
        // A resend is moved to the end and treated as newest, but only if the original is still
        // cached. Resending a message that has already been evicted adds nothing.
        if(isResend){
            int size= mMessages.size();
            boolean contain = false;
            for (int i = 0; i < size; ++i) {
                V2TIMMessage cachedMessage = mMessages.get(i);
                if(cachedMessage.getMsgID().equals(message.getMsgID())){
                    contain = true;
                    mMessages.remove(i);
                    break;
                }
            }
            if(contain) {
                addMessage(message);
            }
        } else {
            addMessage(message);
        }
    }

    /**
     * Pages backwards from the newest message, or from just before the anchor message, and returns
     * newest first. Other groups get an empty list. Example: with 10 cached messages, an anchor at
     * index 6 and count 4 returns indices 5, 4, 3, 2.
     */
    public void getHistoryMessageList(String groupId, int count, V2TIMMessage message, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if(!groupId.equals(VoiceRepository.getInstance().getConfigFromLocal().getWorldChatRoom())){
            callback.onSuccess(new ArrayList<>());
            return;
        }

        if(message == null) {
            int size= mMessages.size();
            if(size > count){
                List<V2TIMMessage>  result = new ArrayList<>(mMessages.subList(size - count, size));
                Collections.reverse(result);
                callback.onSuccess(result);
            }else{
                List<V2TIMMessage> copy = new ArrayList<>(mMessages);
                Collections.reverse(copy);
                callback.onSuccess(copy);
            }
        }else{
            int index = -1;
            for (int i = mMessages.size() - 1; i>= 0; --i) {
                V2TIMMessage cachedMessage = mMessages.get(i);
                if(cachedMessage.getMsgID().equals(message.getMsgID())){
                    index = i;
                    break;
                }
            }
            // An anchor that is not cached, for example after eviction or logout, yields an empty
            // page.
            if(index == -1){
                callback.onSuccess(new ArrayList<>());
                return;
            }
            if(index > count){
                List<V2TIMMessage>  result = new ArrayList<>(mMessages.subList(index - count, index));
                Collections.reverse(result);
                callback.onSuccess(result);
            }else{
                List<V2TIMMessage> copy = new ArrayList<>(mMessages.subList(0, index));
                Collections.reverse(copy);
                callback.onSuccess(copy);
            }
        }
    }
    private void addMessage(V2TIMMessage message) {
        mMessages.add(message);

        // Keep only the newest MAX_MESSAGE_SIZE messages
        int size= mMessages.size();
        if(size > MAX_MESSAGE_SIZE){
            // A new list is built instead of keeping the subList view, so dropped entries are not
            // held by a backing list. At 1001 messages the oldest one is dropped.
            mMessages = new ArrayList<>(mMessages.subList(size - MAX_MESSAGE_SIZE, size));
        }
    }
    private boolean isSmallWorldMessage(V2TIMMessage message) {
        String worldChatRoomId = VoiceRepository.getInstance().getConfigFromLocal().getWorldChatRoom();
        // The configured room is read on every call, so changing the config changes which messages
        // qualify. Messages with a null group ID never match.
        return worldChatRoomId.equals(message.getGroupID());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event){
        // Both attach on the main thread. A repeated login does not double-register with the
        // proxy, because addListener ignores duplicates.
        TUIKit.addIMEventListener(mListener);
        SendMessageProxy.getInstance().addListener(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        TUIKit.removeIMEventListener(mListener);
        SendMessageProxy.getInstance().removeListener(this);
        // The cache is cleared so history does not carry over to the next account.
        mMessages = new ArrayList<>();
    }
}
