/*
 * Event pairing an MQTT topic with its message text, both set at construction and exposed through
 * getters.
 */
package com.evdarex.datacenter.event;

public class MQTTEvent {
    private String mTopic;
    private String mMessage;

    public MQTTEvent(String topic, String message) {
        mTopic = topic;
        mMessage = message;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getMessage() {
        return mMessage;
    }
}
