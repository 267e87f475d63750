package com.evdarex.datacenter.repository.beans;

public class VoiceRoomEggSmashBean {
    public static class EggBean {
        public static class GiftBean {
        }
    }
}
