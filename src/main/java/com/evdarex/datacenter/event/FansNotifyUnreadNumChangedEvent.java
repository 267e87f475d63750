package com.evdarex.datacenter.event;

/**
 * num is stored unchecked, so zero and negative values pass through.
 */
public class FansNotifyUnreadNumChangedEvent {
    private int num;

    public FansNotifyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
