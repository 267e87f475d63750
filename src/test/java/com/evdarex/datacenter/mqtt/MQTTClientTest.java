/*
 * Checks MQTTClient against a live broker. Topics are registered before connecting, and a connect
 * listener signals success. Messages the client publishes to itself then arrive as MQTTEvents on
 * the client's own event bus, which the test instance subscribes to. The second test connects to
 * an address without a scheme and expects the failure code for a client-side error.
 */
package com.evdarex.datacenter.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.event.MQTTEvent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Needs the mosquitto that build/test.sh starts on 127.0.0.1:1883. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MQTTClientTest {
    /**
     * Holds up to 10 received events; add throws if more arrive than the test has polled.
     */
    private final BlockingQueue<MQTTEvent> mReceived = new ArrayBlockingQueue<>(10);

    @Subscribe
    public void onMessage(MQTTEvent event) {
        mReceived.add(event);
    }

    @Test
    public void subscribesAndReceivesThroughTheBroker() throws Exception {
        MQTTClient client = new MQTTClient();
        client.getEventBus().register(this);
        CountDownLatch connected = new CountDownLatch(1);
        // Both topics are registered before connect. Only the one given R is expected to deliver,
        // as the assertions below show.
        client.subscribe(new MQTTClient.TopicInfo("test/room/1", "R", 1), null);
        client.subscribe(new MQTTClient.TopicInfo("test/room/2", "W", 1), null);
        // The client id carries System.nanoTime so repeated runs do not reuse one id, which an
        // MQTT broker treats as the same client.
        client.connect("tcp://127.0.0.1:1883", "test-" + System.nanoTime(), null, null, true, null, 0,
                new MQTTClient.MQTTConnectListener() {
                    @Override
                    public void onSuccess() {
                        connected.countDown();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                    }
                });
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        // Gives the subscriptions made on connect time to reach the broker before anything is
        // published.
        Thread.sleep(500);
        client.send("test/room/2", "not subscribed", 1, null);
        client.send("test/room/1", "你好", 1, null);
        // The room/2 message is sent first. If it were delivered, it would be the first event
        // polled and the topic check would fail.
        MQTTEvent event = mReceived.poll(10, TimeUnit.SECONDS);
        assertEquals("test/room/1", event.getTopic());
        assertEquals("你好", event.getMessage());
        client.unsubscribe("test/room/1");
        Thread.sleep(500);
        client.send("test/room/1", "after", 1, null);
        // After unsubscribing, nothing may arrive within one second.
        assertEquals(null, mReceived.poll(1, TimeUnit.SECONDS));
        client.destroy();
    }

    @Test
    public void aBadAddressFailsAsClientError() throws Exception {
        MQTTClient client = new MQTTClient();
        int[] failed = {0};
        client.connect("nowhere:1", "x", null, null, true, null, 0, new MQTTClient.MQTTConnectListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String message) {
                failed[0] = code;
            }
        });
        // Checked right after connect with no waiting, so the failure must be reported before
        // connect returns. The array lets the anonymous listener write the code.
        assertEquals(MQTTClient.CONNECT_FAILED_CLIENT, failed[0]);
    }
}
