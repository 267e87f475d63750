package com.evdarex.datacenter.repository.beans;

public class AdventurePacketReceiveInfoBean {
    public static class ReceiverBean {
    }
}
