/*
 * Event carrying a token string as its only payload.
 */
package com.evdarex.datacenter.event;

public class SelfTokenChangedEvent extends BaseDataEvent<String> {
    public SelfTokenChangedEvent(String data) {
        super(data);
    }
}
