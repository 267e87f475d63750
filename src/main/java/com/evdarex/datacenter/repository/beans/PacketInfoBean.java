package com.evdarex.datacenter.repository.beans;

public class PacketInfoBean {
    public static class GiftBean {
    }
}
