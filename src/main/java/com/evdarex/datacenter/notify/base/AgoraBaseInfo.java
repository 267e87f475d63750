/*
 * Pairs a token string with a channel string. RoomMatchSuccessNotify embeds this class, and both
 * fields stay null until set.
 */
package com.evdarex.datacenter.notify.base;

public class AgoraBaseInfo {
    private String token;
    private String channel;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }
}
