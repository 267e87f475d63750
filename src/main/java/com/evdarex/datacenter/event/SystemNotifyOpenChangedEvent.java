package com.evdarex.datacenter.event;

/**
 * Carries only the new open flag; no other state comes with it.
 */
public class SystemNotifyOpenChangedEvent {
    private boolean isOpen;

    public SystemNotifyOpenChangedEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
