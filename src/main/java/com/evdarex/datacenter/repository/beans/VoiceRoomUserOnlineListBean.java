package com.evdarex.datacenter.repository.beans;

public class VoiceRoomUserOnlineListBean {
    public static class UserBean {
    }
}
