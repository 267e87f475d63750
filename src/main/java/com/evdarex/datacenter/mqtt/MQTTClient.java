/*
 * Wraps one Paho asynchronous client behind a lock on this object. connect builds the client and
 * options once and doConnect starts the connection, while the Paho callbacks subscribe the
 * remembered topics again after each connect and schedule a retry after each loss. subscribe and
 * unsubscribe edit mTopics, and connectComplete copies it before subscribing, so topics added
 * earlier still take effect. Failures split into refused, which stops retrying, and network, which
 * retries after a delay on the IO scheduler. destroy clears the state, so later retries and
 * connect callbacks return early.
 */
package com.evdarex.datacenter.mqtt;

import android.util.Log;

import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.event.MQTTEvent;

import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * One MQTT connection. Topics may be subscribed before the connection is up; they are subscribed
 * on every successful connect. Each message that arrives is posted on this client's bus as an
 * MQTTEvent, on Paho's callback thread. A lost connection, or a first connect that cannot reach
 * the broker, is tried again every few seconds until destroy().
 */
public class MQTTClient extends EventDispatcher implements MqttCallbackExtended {
    /**
     * Codes passed to MQTTConnectListener.onFailed.
     */
    public static final int CONNECT_FAILED_CLIENT = 1;      //无法创建连接，如地址有误
    public static final int CONNECT_FAILED_NETWORK = 2;     //连不上服务器，稍后自动重连
    public static final int CONNECT_FAILED_REFUSED = 3;     //服务器拒绝，如账号或密码有误

    private static final String TAG = MQTTClient.class.getSimpleName();
    /**
     * Delay between retries in milliseconds, so a broker that stays down is tried again about
     * every 5 seconds.
     */
    private static final long RECONNECT_DELAY_MILLIS = 5000;

    /**
     * Keyed by topic, so subscribing the same topic again replaces its TopicInfo. LinkedHashMap
     * keeps the first insertion order even on replacement, and connectComplete subscribes again in
     * that order.
     */
    private final Map<String, TopicInfo> mTopics = new LinkedHashMap<>();
    /**
     * Null before connect and after destroy. It is guarded by this object's lock and copied into a
     * local before any use outside the lock.
     */
    private MqttAsyncClient mClient;
    private MqttConnectOptions mOptions;
    /**
     * Once set to true it is never reset, so connect and connectComplete do nothing afterwards.
     */
    private boolean mDestroyed = false;

    /**
     * The listener, which may be null, hears about the first attempt only.
     */
    public void connect(String serverUrl, String clientId, String username, String password,
                        boolean cleanSession, String token, long expireTime, MQTTConnectListener listener) {
        MqttAsyncClient client;
        try {
            // The client is built before the lock is taken. A bad url makes construction throw,
            // which is reported as CONNECT_FAILED_CLIENT with no retry.
            client = new MqttAsyncClient(serverUrl, clientId, new MemoryPersistence());
        } catch (MqttException | IllegalArgumentException e) {
            Log.e(TAG, "create client exception", e);
            if (listener != null) {
                listener.onFailed(CONNECT_FAILED_CLIENT, e.getMessage());
            }
            return;
        }
        // The callback is set before the client is published to mClient, so every connection
        // attempt reports its events to this object.
        client.setCallback(this);
        synchronized (this) {
            // A second connect, or one made after destroy, returns silently and the listener is
            // not called.
            if (mDestroyed || mClient != null) {
                return;
            }
            mClient = client;
            mOptions = new MqttConnectOptions();
            mOptions.setCleanSession(cleanSession);
            mOptions.setUserName(username);
            // A null password leaves the options without one; the username is set even when it is
            // null.
            if (password != null) {
                mOptions.setPassword(password.toCharArray());
            }
        }
        // Called outside the lock; doConnect takes the lock again to read mClient.
        doConnect(listener);
    }

    /**
     * Topics without "R" in their permission are remembered but not subscribed. The listener is
     * told only when the client is connected at the time of the call.
     */
    public synchronized void subscribe(TopicInfo topicInfo, IMqttActionListener listener) {
        // Replaces any earlier TopicInfo for the same topic, which keeps its place in the order.
        mTopics.put(topicInfo.getTopic(), topicInfo);
        // Subscribes now only when connected; otherwise the stored entry waits for
        // connectComplete.
        if (mClient != null && mClient.isConnected()) {
            doSubscribe(topicInfo, listener);
        }
    }

    public synchronized void unsubscribe(String topic) {
        // The topic leaves the map even when disconnected, so the next connect does not subscribe
        // it again. The broker unsubscribe is sent only while connected.
        mTopics.remove(topic);
        if (mClient != null && mClient.isConnected()) {
            try {
                mClient.unsubscribe(topic);
            } catch (MqttException e) {
                Log.e(TAG, "unsubscribe exception", e);
            }
        }
    }

    /**
     * Publishes without retain. The listener, which may be null, gets onFailure at once when the
     * client is not connected.
     */
    public void send(String topic, String message, int qos, IMqttActionListener listener) {
        MqttAsyncClient client;
        synchronized (this) {
            // Only the reference is read under the lock. publish runs outside it, so a slow call
            // does not block subscribe or destroy.
            client = mClient;
        }
        try {
            if (client == null) {
                // A null client, before connect or after destroy, becomes the same not-connected
                // MqttException, so one catch block reports both cases.
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            }
            // The payload is the UTF-8 bytes of message; retain is false and no user context is
            // passed.
            client.publish(topic, message.getBytes(StandardCharsets.UTF_8), qos, false, null, listener);
        } catch (MqttException e) {
            Log.e(TAG, "send exception", e);
            if (listener != null) {
                // onFailure receives a null token because no Paho token exists for a publish that
                // never started.
                listener.onFailure(null, e);
            }
        }
    }

    /**
     * Stops reconnecting and closes the connection in the background. The client cannot be used
     * again.
     */
    public void destroy() {
        MqttAsyncClient client;
        synchronized (this) {
            // Fields are cleared under the lock, so concurrent connect, subscribe and doSubscribe
            // calls see the destroyed state at once.
            mDestroyed = true;
            mTopics.clear();
            client = mClient;
            mClient = null;
        }
        if (client == null) {
            return;
        }
        // Disconnect and close can block, so they run on an IO thread using the reference taken
        // under the lock.
        Schedulers.io().scheduleDirect(() -> {
            try {
                // Quiesce timeout 0 ms and disconnect timeout 1000 ms; a DISCONNECT packet is sent
                // only if the client is still connected.
                client.disconnectForcibly(0, 1000, client.isConnected());
            } catch (MqttException e) {
                Log.e(TAG, "disconnect exception", e);
            }
            try {
                // close(true) forces the close even when the disconnect above failed.
                client.close(true);
            } catch (MqttException e) {
                Log.e(TAG, "close exception", e);
            }
        });
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        List<TopicInfo> topics;
        synchronized (this) {
            if (mDestroyed) {
                return;
            }
            // Topics are copied under the lock and subscribed outside it, so subscribe or
            // unsubscribe calls during the loop cannot disturb the iteration.
            topics = new ArrayList<>(mTopics.values());
        }
        for (TopicInfo topicInfo : topics) {
            // Runs after the first connect and after every reconnect, with no listener.
            doSubscribe(topicInfo, null);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.e(TAG, "connection lost", cause);
        // Retries through doConnect after the fixed delay; doConnect returns early if the client
        // was destroyed or is already connected again.
        scheduleReconnect();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Payload bytes are decoded as UTF-8 into the event's text.
        getEventBus().post(new MQTTEvent(topic, new String(message.getPayload(), StandardCharsets.UTF_8)));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Listeners are called outside the lock, since they may destroy this or another client.
     */
    private void doConnect(MQTTConnectListener listener) {
        MqttAsyncClient client;
        synchronized (this) {
            // Null means destroyed. A client that is already connected needs no new attempt, so a
            // retry that arrives after a successful connect does nothing.
            if (mClient == null || mClient.isConnected()) {
                return;
            }
            client = mClient;
        }
        try {
            // The options built in connect are reused on every retry.
            client.connect(mOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // Both the asynchronous failure and a synchronous MqttException from connect
                    // go through onConnectFailed.
                    onConnectFailed(exception, listener);
                }
            });
        } catch (MqttException e) {
            onConnectFailed(e, listener);
        }
    }

    private void onConnectFailed(Throwable exception, MQTTConnectListener listener) {
        Log.e(TAG, "connect exception", exception);
        // Any failure not listed below, including a non-MQTT throwable, counts as a network
        // failure and is retried.
        int code = CONNECT_FAILED_NETWORK;
        if (exception instanceof MqttException) {
            switch (((MqttException) exception).getReasonCode()) {
                case MqttException.REASON_CODE_INVALID_PROTOCOL_VERSION:
                case MqttException.REASON_CODE_INVALID_CLIENT_ID:
                case MqttException.REASON_CODE_FAILED_AUTHENTICATION:
                case MqttException.REASON_CODE_NOT_AUTHORIZED:
                    // For example, an authentication failure gives
                    // REASON_CODE_FAILED_AUTHENTICATION, which maps to code 3, so no retry is
                    // scheduled.
                    code = CONNECT_FAILED_REFUSED;
                    break;
            }
        }
        if (code == CONNECT_FAILED_NETWORK) {
            // The retry is scheduled before the listener runs. Retries pass a null listener, so
            // only the first failure reaches a caller.
            scheduleReconnect();
        }
        if (listener != null) {
            // A null exception passes a null message.
            listener.onFailed(code, exception == null ? null : exception.getMessage());
        }
    }

    private void scheduleReconnect() {
        // Each failed attempt schedules the next one with a null listener, so retries continue
        // until a connect succeeds, a refusal comes back, or the client is destroyed.
        Schedulers.io().scheduleDirect(() -> doConnect(null), RECONNECT_DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void doSubscribe(TopicInfo topicInfo, IMqttActionListener listener) {
        // Checked on every call, including subscriptions made again after a reconnect; for example
        // "RW" subscribes and "W" does not.
        if (!topicInfo.mPermission.contains("R")) {
            return;
        }
        MqttAsyncClient client;
        synchronized (this) {
            client = mClient;
        }
        // Null after destroy; in that case the listener is not told.
        if (client == null) {
            return;
        }
        try {
            client.subscribe(topicInfo.mTopic, topicInfo.mQos, null, listener);
        } catch (MqttException e) {
            Log.e(TAG, "subscribe exception", e);
            if (listener != null) {
                listener.onFailure(null, e);
            }
        }
    }

    /**
     * A topic with its permission ("R" to read, "W" to write) and its QoS.
     */
    public static class TopicInfo {
        /**
         * All three fields are final and set only in the constructor. Only the topic has a public
         * getter; MQTTClient reads permission and QoS directly.
         */
        private final String mTopic;
        private final String mPermission;
        private final int mQos;

        public TopicInfo(String topic, String permission, int qos) {
            mTopic = topic;
            mPermission = permission;
            mQos = qos;
        }

        public String getTopic() {
            return mTopic;
        }
    }

    /**
     * onFailed receives CONNECT_FAILED_CLIENT, CONNECT_FAILED_NETWORK or CONNECT_FAILED_REFUSED
     * together with the exception message, which may be null.
     */
    public interface MQTTConnectListener {
        void onSuccess();

        void onFailed(int code, String message);
    }
}
