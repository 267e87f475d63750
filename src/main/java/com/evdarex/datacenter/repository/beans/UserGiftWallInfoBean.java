package com.evdarex.datacenter.repository.beans;

public class UserGiftWallInfoBean {
    public static class GiftBean {
    }
}
