/*
 * Event carrying the new guide-completed flag; there is no setter, so the value stays fixed.
 */
package com.evdarex.datacenter.event;

public class IsGuideCompletedChangedEvent {
    private boolean isCompleted;

    public IsGuideCompletedChangedEvent(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public boolean getIsCompleted() {
        return isCompleted;
    }
}
