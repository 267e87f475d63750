/*
 * Event carrying a single on/off flag, read through isOpen and fixed after construction.
 */
package com.evdarex.datacenter.event;

public class ToneOpenedChangedEvent {
    private boolean isOpen;

    public ToneOpenedChangedEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
