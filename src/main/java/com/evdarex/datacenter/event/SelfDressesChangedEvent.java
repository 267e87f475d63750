/*
 * Event carrying a list of dress info entries as its payload plus a separate int type, both set
 * only in the constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.List;

public class SelfDressesChangedEvent extends BaseDataEvent<List<UserDressInfoBean.DressInfoBean>> {
    private int mType;

    public SelfDressesChangedEvent(int type, List<UserDressInfoBean.DressInfoBean> data) {
        super(data);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
