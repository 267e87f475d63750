package com.evdarex.datacenter.event;

/**
 * num is stored as given, with no check for negative values.
 */
public final class SystemNotifyUnreadNumChangedEvent {
    private int num;

    public SystemNotifyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
