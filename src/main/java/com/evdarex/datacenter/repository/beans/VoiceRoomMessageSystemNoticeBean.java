/*
 * A system notice that adds only a text content to the base id and time; its shape matches the
 * room notice.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomMessageSystemNoticeBean extends VoiceRoomMessageBaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
