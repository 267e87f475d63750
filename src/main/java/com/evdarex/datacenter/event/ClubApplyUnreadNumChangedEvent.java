package com.evdarex.datacenter.event;

/**
 * num is passed through as given; no range check is made here.
 */
public class ClubApplyUnreadNumChangedEvent {
    private int num;

    public ClubApplyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
