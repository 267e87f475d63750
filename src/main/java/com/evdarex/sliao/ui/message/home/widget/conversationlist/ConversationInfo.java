package com.evdarex.sliao.ui.message.home.widget.conversationlist;

/**
 * One private conversation: the other user's server id, IM id, name and portrait, the brief of
 * the last message, its time in seconds and the unread count.
 */
public class ConversationInfo {
    private long id;
    private String imId;
    private String name;
    private String portrait;
    private String lastMessage;
    private long time;
    private int unread;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
