package com.evdarex.sliao.ui.message.home.widget.conversationlist;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.util.IMUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton holding the logged-in user's private conversations, latest first. It refreshes when
 * the IM reports a changed conversation or a new message, and clears on logout.
 */
public class ConversationManager {
    private static final String TAG = ConversationManager.class.getSimpleName();
    private static ConversationManager sInstance;

    private final List<ConversationManagerListener> mListeners = new LinkedList<>();
    private List<ConversationInfo> mConversations = new ArrayList<>();

    private ConversationManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                refreshSilently();
            }
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                refreshSilently();
            }
        });
    }

    public static ConversationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationManager();
        }
        return sInstance;
    }

    public void addListener(ConversationManagerListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(ConversationManagerListener listener) {
        mListeners.remove(listener);
    }

    public List<ConversationInfo> getConversations() {
        return Collections.unmodifiableList(mConversations);
    }

    public int getTotalUnread() {
        int total = 0;
        for (ConversationInfo info : mConversations) {
            total += info.getUnread();
        }
        return total;
    }

    /**
     * Loads the private conversations from the IM and their users, then tells the listeners on
     * the main thread.
     */
    public Single<List<ConversationInfo>> refreshConversationList() {
        return Single.<List<V2TIMConversation>>create(emitter -> V2TIMManager.getConversationManager().getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> conversations) {
                emitter.onSuccess(conversations);
            }

            @Override
            public void onError(int code, String desc) {
                emitter.tryOnError(new ApiException(code, desc));
            }
        }))
                .flatMap(conversations -> {
                    List<V2TIMConversation> singles = new ArrayList<>();
                    List<Long> userIds = new ArrayList<>();
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() != V2TIMConversation.V2TIM_C2C) {
                            continue;
                        }
                        try {
                            userIds.add(IDConverterUtil.getServerIdByIMId(conversation.getUserID()));
                            singles.add(conversation);
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "not a user conversation: " + conversation.getUserID());
                        }
                    }
                    if (userIds.isEmpty()) {
                        return Single.just(new ArrayList<ConversationInfo>());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>();
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<ConversationInfo> result = new ArrayList<>();
                                for (int i = 0; i < singles.size(); i++) {
                                    V2TIMConversation conversation = singles.get(i);
                                    ConversationInfo info = new ConversationInfo();
                                    info.setId(userIds.get(i));
                                    info.setImId(conversation.getUserID());
                                    TUser user = userMap.get(userIds.get(i));
                                    if (user != null) {
                                        info.setName(user.getShowName());
                                        info.setPortrait(user.getPortrait());
                                    }
                                    V2TIMMessage lastMessage = conversation.getLastMessage();
                                    if (lastMessage != null) {
                                        info.setLastMessage(IMUtil.resolveMessageBrief(lastMessage));
                                        info.setTime(lastMessage.getTimestamp());
                                    }
                                    info.setUnread(conversation.getUnreadCount());
                                    result.add(info);
                                }
                                return result;
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::setConversations);
    }

    public void markAllReaded() {
        for (ConversationInfo info : new ArrayList<>(mConversations)) {
            if (info.getUnread() <= 0) {
                continue;
            }
            V2TIMManager.getMessageManager().markC2CMessageAsRead(info.getImId(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "markC2CMessageAsRead failed: " + code + " " + desc);
                }
            });
        }
    }

    private void refreshSilently() {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            return;
        }
        refreshConversationList().subscribe(r -> {
        }, e -> Log.e(TAG, e.getLocalizedMessage(), e));
    }

    private void setConversations(List<ConversationInfo> conversations) {
        mConversations = conversations;
        for (ConversationManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onConversationChanged(getConversations());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        setConversations(new ArrayList<>());
    }

    public interface ConversationManagerListener {
        void onConversationChanged(List<ConversationInfo> conversations);
    }
}
