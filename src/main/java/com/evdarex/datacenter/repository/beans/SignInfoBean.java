package com.evdarex.datacenter.repository.beans;

public class SignInfoBean {
    public static class InfoBean {
    }
}
