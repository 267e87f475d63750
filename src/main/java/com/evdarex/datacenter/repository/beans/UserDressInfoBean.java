package com.evdarex.datacenter.repository.beans;

public class UserDressInfoBean {
    public static class DressInfoBean {
    }
}
