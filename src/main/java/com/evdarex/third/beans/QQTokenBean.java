/*
 * Carries the openid and unionid from a QQ sign-in as a plain bean with a getter and setter for
 * each.
 */
package com.evdarex.third.beans;

public class QQTokenBean {
    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
