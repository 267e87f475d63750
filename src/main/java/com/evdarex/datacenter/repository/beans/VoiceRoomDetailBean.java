package com.evdarex.datacenter.repository.beans;

public class VoiceRoomDetailBean {
    public static class SeatBean {
    }
}
