package com.evdarex.datacenter.repository.beans;

public class VoiceRoomListV2Bean {
    public static class GroupBean {
    }
}
