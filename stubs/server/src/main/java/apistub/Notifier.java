package apistub;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * Publishes notifies ({type, time, data}, as datacenter/notify/* read them) through the broker
 * (setting mqtt.url, default tcp://127.0.0.1:1883) on the topics MQTTUtil subscribes:
 * {mqttTopic}/{platformCode}/user/{id}, .../user/{id}/online, .../system, .../voiceroom/{id}; and, for
 * the IM stand-in, a user's profile ({nickName, faceUrl}, retained) on .../im/{IM id}.
 * Sending happens on its own thread, in order; a broker that can't be reached only logs.
 */
final class Notifier {
    /** Type numbers of notify/Constants.java. */
    static final int TOKEN_INVALID = 0x00;
    static final int BE_FOCUSED = 0x3EF;
    static final int USER_LEVEL_CHANGED = 0x3F7;
    static final int USER_CHARM_LEVEL_CHANGED = 0x3F8;

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    private static MqttClient sClient;

    static String root() {
        JsonObject c = State.seed.getAsJsonObject("apiConfig");
        return c.get("mqttTopic").getAsString() + "/" + c.get("platformCode").getAsString();
    }

    static void user(long uid, int type, Object data) {
        publish("/user/" + uid, type, data);
    }

    static void userOnline(long uid, int type, Object data) {
        publish("/user/" + uid + "/online", type, data);
    }

    static void system(int type, Object data) {
        publish("/system", type, data);
    }

    static void room(long roomId, int type, Object data) {
        publish("/voiceroom/" + roomId, type, data);
    }

    /** Publishes the user's nickname and portrait, retained, as the IM service's profile of the user. */
    static void profile(State.User u) {
        String topic = root() + "/im/" + ChatModule.imId(u.userId);
        String json = State.GSON.toJson(obj("nickName", u.nickName, "faceUrl", u.portrait));
        Server.log("profile " + topic + " " + json);
        SENDER.execute(() -> send(topic, json, true));
    }

    /** Publishes on root() + sub. */
    static void publish(String sub, int type, Object data) {
        String topic = root() + sub;
        String json = State.GSON.toJson(obj("type", type, "time", now(), "data", data));
        Server.log("notify " + topic + " " + json);
        SENDER.execute(() -> send(topic, json, false));
    }

    private static void send(String topic, String json, boolean retained) {
        try {
            if (sClient == null) {
                sClient = new MqttClient(System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"),
                        "api-stub-" + State.randomHex(4), new MemoryPersistence());
            }
            if (!sClient.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                sClient.connect(options);
            }
            sClient.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, retained);
        } catch (MqttException e) {
            Server.log("notify not sent (" + e + "): " + topic);
        }
    }
}
