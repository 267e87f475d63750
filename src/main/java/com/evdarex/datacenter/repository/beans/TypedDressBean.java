/*
 * Pairs an int type with a list of ConfigBean.DressBean entries, so a group of dresses travels
 * under one type value.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class TypedDressBean {
    private int type;
    private List<ConfigBean.DressBean> dresses;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes to it show in this bean.
     */
    public List<ConfigBean.DressBean> getDresses() {
        return dresses;
    }

    public void setDresses(List<ConfigBean.DressBean> dresses) {
        this.dresses = dresses;
    }
}
