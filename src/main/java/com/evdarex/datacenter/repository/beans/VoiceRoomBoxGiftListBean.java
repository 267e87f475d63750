package com.evdarex.datacenter.repository.beans;

public class VoiceRoomBoxGiftListBean {
    public static class GiftBean {
    }
}
