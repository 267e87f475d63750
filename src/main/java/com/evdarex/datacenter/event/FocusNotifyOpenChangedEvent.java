package com.evdarex.datacenter.event;

/**
 * Carries only the new open flag; no other state comes with it.
 */
public class FocusNotifyOpenChangedEvent {
    private boolean isOpen;

    public FocusNotifyOpenChangedEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
