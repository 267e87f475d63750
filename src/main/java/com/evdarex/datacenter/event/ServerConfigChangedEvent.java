/*
 * Event carrying a ServerConfigBean payload, read through the getData accessor inherited from
 * BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;

public class ServerConfigChangedEvent extends BaseDataEvent<ServerConfigBean> {
    public ServerConfigChangedEvent(ServerConfigBean data) {
        super(data);
    }
}
