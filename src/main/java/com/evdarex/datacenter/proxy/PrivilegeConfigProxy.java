package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

/**
 * Holds the privilege config in memory and persists it under a single MMKV key.
 */
public class PrivilegeConfigProxy extends BaseProxy {

    private static volatile PrivilegeConfigProxy sInstance;
    private final Object mDataLock = new Object();
    private ConfigsBean mData;

    /**
     * No default is passed to decodeParcelable here, unlike the other proxies.
     */
    private PrivilegeConfigProxy() {
        restore();
    }

    public static PrivilegeConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (PrivilegeConfigProxy.class) {
                if (sInstance == null)
                    sInstance = new PrivilegeConfigProxy();
            }
        }
        return sInstance;
    }

    public void setData(ConfigsBean data) {
        synchronized (mDataLock) {
            // This is a reference check only, so an equal but separate instance is still saved and
            // posted.
            if (mData == data)
                return;
            mData = data;
            save();
            getEventBus().post(new PrivilegeConfigChangedEvent(mData));
        }
    }

    public ConfigsBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore() {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_privilege_config", ConfigsBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_privilege_config", mData);
    }
}
