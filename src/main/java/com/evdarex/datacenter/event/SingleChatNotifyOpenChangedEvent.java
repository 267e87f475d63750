/*
 * Event carrying a single on/off flag, read through isOpen and fixed after construction.
 */
package com.evdarex.datacenter.event;

public class SingleChatNotifyOpenChangedEvent {
    private boolean isOpen;

    public SingleChatNotifyOpenChangedEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
