package com.evdarex.sliao.manager.announce;

/**
 * An announcement queued by AnnouncementManager. The type code tells AnnouncementView which
 * subclass it is; a higher priority is shown first.
 */
public abstract class BaseAnnouncement {
    private final int mType;
    private final long mPriority;

    protected BaseAnnouncement(int type, long priority) {
        mType = type;
        mPriority = priority;
    }

    public int getType() {
        return mType;
    }

    public long getPriority() {
        return mPriority;
    }
}
