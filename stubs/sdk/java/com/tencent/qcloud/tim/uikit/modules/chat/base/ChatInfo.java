// Stand-in for TUIKit's ChatInfo: which conversation a chat screen shows (type 1 one-to-one, 2 group).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String id;
    private long serverId;
    private String chatName;
    /**
     * Starts at 0 in this stub, unlike TUIKit, which starts it at V2TIM_C2C.
     */
    private int type;
    private boolean smallWorld;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSmallWorld() {
        return smallWorld;
    }

    public void setSmallWorld(boolean smallWorld) {
        this.smallWorld = smallWorld;
    }
}
