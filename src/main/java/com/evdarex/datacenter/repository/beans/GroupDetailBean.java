package com.evdarex.datacenter.repository.beans;

public class GroupDetailBean {
    public static class RedPacketDetailBean {
    }
    public static class TaskInfoBean {
    }
}
