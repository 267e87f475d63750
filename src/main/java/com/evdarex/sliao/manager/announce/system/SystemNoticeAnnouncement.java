package com.evdarex.sliao.manager.announce.system;

/**
 * A system notice waiting in SystemAnnouncementManager. Cycle notices carry the server id they are
 * rescheduled by; one-off notices have id 0.
 */
public class SystemNoticeAnnouncement {
    private final long mId;
    private final boolean mIsCycle;
    private final String mContent;

    public SystemNoticeAnnouncement(long id, boolean isCycle, String content) {
        mId = id;
        mIsCycle = isCycle;
        mContent = content;
    }

    public long getId() {
        return mId;
    }

    public boolean isCycle() {
        return mIsCycle;
    }

    public String getContent() {
        return mContent;
    }
}
