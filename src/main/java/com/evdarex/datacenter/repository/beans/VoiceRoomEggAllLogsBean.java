package com.evdarex.datacenter.repository.beans;

public class VoiceRoomEggAllLogsBean {
    public static class LogBean {
    }
}
