package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.MQTTEvent;

/**
 * Receives every notify that arrives on the user's MQTT topics, with its "type" already read.
 */
public interface INotifyHandler {
    void handleNotify(int type, MQTTEvent event);
}
