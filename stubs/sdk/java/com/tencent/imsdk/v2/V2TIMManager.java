// Stand-in for the Tencent IM SDK's V2TIMManager: one login at a time; messages, group members and read marks kept in memory for this process.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_ALREADY_GROUP_MEMBER = 10013;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();

    private final List<V2TIMMessage> mMessages = new ArrayList<>();
    private final Map<String, Set<String>> mGroupMembers = new HashMap<>();
    /** Keyed by user and conversation id: the sequence read up to. */
    private final Map<String, Long> mReadSeqs = new HashMap<>();
    /** Keyed by user: the sequence up to which messages were handed to the listeners. */
    private final Map<String, Long> mDeliveredSeqs = new HashMap<>();
    /** Keyed by user and group id. */
    private final Map<String, Integer> mRecvOpts = new HashMap<>();
    private long mSeq;
    private volatile String mLoginUser;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    /**
     * Any non-empty user id and signature are accepted, and a login replaces the one before.
     * Messages that reached the user since its last login are then handed to the listeners.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
            return;
        }
        List<V2TIMMessage> pending = new ArrayList<>();
        synchronized (this) {
            mLoginUser = userID;
            long delivered = get(mDeliveredSeqs, userID);
            for (V2TIMMessage message : mMessages) {
                if (message.mSeq > delivered && !userID.equals(message.mSender) && involves(userID, message)) {
                    pending.add(message);
                }
            }
            mDeliveredSeqs.put(userID, mSeq);
        }
        callback.onSuccess();
        for (V2TIMMessage message : pending) {
            sMessageManager.dispatch(message);
        }
    }

    public void logout(V2TIMCallback callback) {
        if (mLoginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        mLoginUser = null;
        callback.onSuccess();
    }

    /**
     * A group that is not known yet is made by the first join.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = mLoginUser;
        if (user == null || TextUtils.isEmpty(groupID)) {
            callback.onError(user == null ? ERR_NOT_LOGGED_IN : ERR_INVALID_PARAMETERS, "login and groupID are required");
            return;
        }
        boolean added;
        synchronized (this) {
            added = members(groupID).add(user);
        }
        if (added) {
            callback.onSuccess();
        } else {
            callback.onError(ERR_ALREADY_GROUP_MEMBER, "already a member of " + groupID);
        }
    }

    /**
     * Sends as the logged-in user, who becomes a member of the target group.
     */
    synchronized void store(V2TIMMessage message, String receiver, String groupID) {
        message.mSender = mLoginUser;
        message.mReceiver = groupID == null ? receiver : null;
        message.mGroupID = groupID;
        message.mTimestamp = System.currentTimeMillis() / 1000;
        message.mSeq = ++mSeq;
        mMessages.add(message);
        if (groupID != null) {
            members(groupID).add(mLoginUser);
        }
    }

    synchronized void addMember(String groupID, String user) {
        members(groupID).add(user);
    }

    /**
     * Newest first, older than lastMsg when it is given.
     */
    synchronized List<V2TIMMessage> history(String user, String conversationID, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> result = new ArrayList<>();
        for (int i = mMessages.size() - 1; i >= 0 && result.size() < count; i--) {
            V2TIMMessage message = mMessages.get(i);
            if ((lastMsg == null || message.mSeq < lastMsg.mSeq) && involves(user, message)
                    && conversationID.equals(conversationID(user, message))) {
                result.add(message);
            }
        }
        return result;
    }

    synchronized void markRead(String user, String conversationID) {
        mReadSeqs.put(user + "|" + conversationID, mSeq);
    }

    synchronized void setRecvOpt(String user, String groupID, int opt) {
        mRecvOpts.put(user + "|" + groupID, opt);
    }

    synchronized int getRecvOpt(String user, String groupID) {
        Integer opt = mRecvOpts.get(user + "|" + groupID);
        return opt == null ? 0 : opt;
    }

    /**
     * The user's conversations, latest first, each with its last message and the count of
     * messages from others after the user's read mark.
     */
    synchronized List<V2TIMConversation> conversations(String user) {
        Map<String, V2TIMConversation> map = new LinkedHashMap<>();
        for (V2TIMMessage message : mMessages) {
            if (!involves(user, message)) {
                continue;
            }
            String id = conversationID(user, message);
            V2TIMConversation conversation = map.remove(id);
            if (conversation == null) {
                conversation = new V2TIMConversation(id, message.mGroupID == null ? message.getUserIDFor(user) : null,
                        message.mGroupID, message.mGroupID == null ? 0 : getRecvOpt(user, message.mGroupID));
            }
            conversation.mLastMessage = message;
            if (!user.equals(message.mSender) && message.mSeq > get(mReadSeqs, user + "|" + id)) {
                conversation.mUnreadCount++;
            }
            map.put(id, conversation);
        }
        List<V2TIMConversation> result = new ArrayList<>(map.values());
        Collections.reverse(result);
        return result;
    }

    synchronized V2TIMConversation conversation(String user, String conversationID) {
        for (V2TIMConversation conversation : conversations(user)) {
            if (conversation.getConversationID().equals(conversationID)) {
                return conversation;
            }
        }
        return null;
    }

    static String conversationID(String user, V2TIMMessage message) {
        return message.mGroupID != null ? "group_" + message.mGroupID : "c2c_" + message.getUserIDFor(user);
    }

    private boolean involves(String user, V2TIMMessage message) {
        return message.mGroupID != null ? members(message.mGroupID).contains(user)
                : user.equals(message.mSender) || user.equals(message.mReceiver);
    }

    private Set<String> members(String groupID) {
        Set<String> members = mGroupMembers.get(groupID);
        if (members == null) {
            members = new HashSet<>();
            mGroupMembers.put(groupID, members);
        }
        return members;
    }

    private static long get(Map<String, Long> map, String key) {
        Long value = map.get(key);
        return value == null ? 0 : value;
    }
}
