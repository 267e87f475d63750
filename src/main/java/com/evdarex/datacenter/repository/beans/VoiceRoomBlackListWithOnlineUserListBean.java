package com.evdarex.datacenter.repository.beans;

public class VoiceRoomBlackListWithOnlineUserListBean {
    public static class UserBean {
    }
}
