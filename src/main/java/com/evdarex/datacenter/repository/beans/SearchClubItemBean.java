package com.evdarex.datacenter.repository.beans;

public class SearchClubItemBean {
    public static class RedPacketInfoBean {
    }
}
