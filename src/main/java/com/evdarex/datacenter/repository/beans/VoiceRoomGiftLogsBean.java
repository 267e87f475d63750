package com.evdarex.datacenter.repository.beans;

public class VoiceRoomGiftLogsBean {
    public static class LogBean {
    }
}
