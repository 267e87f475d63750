package com.evdarex.sliao.ui.party.club.home.widget.clubllist;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;
import com.evdarex.sliao.util.IMUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton holding the clubs of the logged-in user, with the last message and unread count of
 * each club's IM group. It clears on logout and reloads when a club is dismissed or the user is
 * removed from one.
 */
public class ClubListManager {
    private static final String TAG = ClubListManager.class.getSimpleName();
    private static ClubListManager sInstance;

    private final List<ClubListManagerListener> mListeners = new LinkedList<>();
    private List<ClubInfo> mClubs = new ArrayList<>();

    private ClubListManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (!mClubs.isEmpty()) {
                        updateConversations(new ArrayList<>(mClubs));
                    }
                });
            }
        });
    }

    public static ClubListManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClubListManager();
        }
        return sInstance;
    }

    public void addListener(ClubListManagerListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(ClubListManagerListener listener) {
        mListeners.remove(listener);
    }

    public List<ClubInfo> getClubListSimple() {
        return Collections.unmodifiableList(mClubs);
    }

    /**
     * Reloads the clubs from the server; the listeners hear of the result on the main thread.
     */
    public void refreshClubListSimple() {
        IMRepository.getInstance().getSelfGroupList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    List<ClubInfo> clubs = new ArrayList<>();
                    for (GroupInfoBean group : groups) {
                        ClubInfo club = new ClubInfo();
                        club.setId(group.getId());
                        club.setImId(group.getImId());
                        club.setName(group.getName());
                        club.setPortrait(group.getPortrait());
                        club.setMine(group.isMine());
                        clubs.add(club);
                    }
                    updateConversations(clubs);
                }, e -> Log.e(TAG, e.getLocalizedMessage(), e));
    }

    private void updateConversations(List<ClubInfo> clubs) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            setClubs(clubs);
            return;
        }
        V2TIMManager.getConversationManager().getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> conversations) {
                for (ClubInfo club : clubs) {
                    for (V2TIMConversation conversation : conversations) {
                        if (conversation.getType() == V2TIMConversation.V2TIM_GROUP && conversation.getGroupID().equals(club.getImId())) {
                            V2TIMMessage lastMessage = conversation.getLastMessage();
                            if (lastMessage != null) {
                                club.setLastMessage(IMUtil.resolveMessageBrief(lastMessage));
                                club.setTime(lastMessage.getTimestamp());
                            }
                            club.setUnread(conversation.getUnreadCount());
                            break;
                        }
                    }
                }
                setClubs(clubs);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "getConversationList failed: " + code + " " + desc);
                setClubs(clubs);
            }
        });
    }

    private void setClubs(List<ClubInfo> clubs) {
        mClubs = clubs;
        for (ClubListManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onClubListChanged(getClubListSimple());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        setClubs(new ArrayList<>());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubDismissed(ClubDismissedNotify notify) {
        refreshClubListSimple();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubBeRemoved(ClubBeRemovedNotify notify) {
        refreshClubListSimple();
    }

    public interface ClubListManagerListener {
        void onClubListChanged(List<ClubInfo> clubListSimple);
    }
}
