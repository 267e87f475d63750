/*
 * Event whose payload is the nested SelfInfo.Info object, exposed through getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

public class SelfInfoChangedEvent extends BaseDataEvent<SelfInfo.Info> {
    public SelfInfoChangedEvent(SelfInfo.Info data) {
        super(data);
    }
}
