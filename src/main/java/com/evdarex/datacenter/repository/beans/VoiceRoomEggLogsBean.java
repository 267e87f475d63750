package com.evdarex.datacenter.repository.beans;

public class VoiceRoomEggLogsBean {
    public static class LogBean {
    }
}
