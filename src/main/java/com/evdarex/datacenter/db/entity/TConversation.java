package com.evdarex.datacenter.db.entity;

/**
 * Conversation settings by id. The getters and setters drop the "is" prefix (getTop, setMute), and
 * either flag may be null, so check before unboxing.
 */
public class TConversation {
    /**
     * 会话id
     */
    private String conversationId;
    /**
     * 是否置顶，使用包装类型
     */
    private Boolean isTop;
    /**
     * 是否免打扰，使用包装类型
     */
    private Boolean isMute;

    public TConversation() {
    }

    public TConversation(String conversationId, Boolean isTop, Boolean isMute) {
        this.conversationId = conversationId;
        this.isTop = isTop;
        this.isMute = isMute;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Returns the wrapper as stored; a null here means the flag was never set.
     */
    public Boolean getTop() {
        return isTop;
    }

    public void setTop(Boolean top) {
        isTop = top;
    }

    public Boolean getMute() {
        return isMute;
    }

    public void setMute(Boolean mute) {
        isMute = mute;
    }

    @Override
    public String toString() {
        return "TConversation{" +
                "conversationId='" + conversationId + '\'' +
                ", isTop=" + isTop +
                ", isMute=" + isMute +
                '}';
    }
}
