// Stand-in for the Tencent IM SDK's V2TIMManager: one login at a time; messages, group members and read marks kept in memory for this process; group messages sent by the server (the API stand-in) and the users' profiles (nickname and portrait) it registers come through the MQTT broker.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class V2TIMManager {
    private static final String TAG = "V2TIMManager";
    /**
     * Settings: the broker, and the topic under which the server publishes each group message as
     * TOPIC/{group id}/{sender id} with the custom message's bytes, and each user's profile
     * ({nickName, faceUrl}) retained as TOPIC/{user id}.
     */
    private static final String SERVER_BROKER = System.getProperty("stub.im.broker", "tcp://127.0.0.1:1883");
    private static final String SERVER_TOPIC = System.getProperty("stub.im.topic", "notify/sliao/im");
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
    /** Keyed by user: the profile the server published last. */
    private final Map<String, JSONObject> mProfiles = new HashMap<>();
    private long mSeq;
    private volatile String mLoginUser;
    private MqttClient mServerFeed;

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
     * Messages that reached the user since its last login are then handed to the listeners, and
     * the server's group messages are followed until logout.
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
        followServer();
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
        try {
            if (mServerFeed != null && mServerFeed.isConnected()) {
                mServerFeed.disconnect();
            }
        } catch (MqttException e) {
            Log.w(TAG, "server feed not closed: " + e);
        }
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

    /**
     * A broker that can't be reached only leaves the server's messages out.
     */
    private void followServer() {
        try {
            if (mServerFeed == null) {
                mServerFeed = new MqttClient(SERVER_BROKER, "im-" + UUID.randomUUID(), new MemoryPersistence());
            }
            if (!mServerFeed.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                options.setConnectionTimeout(3);
                mServerFeed.connect(options);
                mServerFeed.subscribe(SERVER_TOPIC + "/+", 1, (topic, message) -> keepProfile(topic, message.getPayload()));
                mServerFeed.subscribe(SERVER_TOPIC + "/+/+", 1, (topic, message) -> receive(topic, message.getPayload()));
            }
        } catch (MqttException e) {
            Log.w(TAG, "server messages not followed: " + e);
        }
    }

    /**
     * Stores a server-sent custom message of the group from its sender; when the logged-in user
     * is a member, hands it to the message and conversation listeners on the main thread.
     */
    private void receive(String topic, byte[] payload) {
        String[] levels = topic.split("/");
        V2TIMMessage message = new V2TIMMessage(null, new V2TIMCustomElem(payload), levels[levels.length - 1]);
        String user;
        synchronized (this) {
            message.mGroupID = levels[levels.length - 2];
            message.mTimestamp = System.currentTimeMillis() / 1000;
            message.mSeq = ++mSeq;
            mMessages.add(message);
            members(message.mGroupID).add(message.mSender);
            user = mLoginUser;
            if (user == null || !involves(user, message)) {
                return;
            }
            mDeliveredSeqs.put(user, message.mSeq);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            sMessageManager.dispatch(message);
            sConversationManager.dispatch(user, conversationID(user, message));
        });
    }

    private synchronized void keepProfile(String topic, byte[] payload) throws JSONException {
        mProfiles.put(topic.substring(topic.lastIndexOf('/') + 1), new JSONObject(new String(payload, StandardCharsets.UTF_8)));
    }

    /**
     * A field of the user's profile as the server published it; null before it did.
     */
    synchronized String profile(String user, String field) {
        JSONObject profile = mProfiles.get(user);
        return profile == null ? null : profile.optString(field, null);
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
