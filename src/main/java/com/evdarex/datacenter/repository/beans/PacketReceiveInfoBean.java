package com.evdarex.datacenter.repository.beans;

public class PacketReceiveInfoBean {
    public static class GiftBean {
    }
    public static class ReceiverBean {
    }
}
