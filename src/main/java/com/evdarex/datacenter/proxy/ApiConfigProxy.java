package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public final class ApiConfigProxy extends BaseProxy{

    private static final String KEY_DATA_CENTER_API_CONFIG = "data_center_api_config";

    private static volatile ApiConfigProxy sInstance;

    private ConfigBean mData;
    private final Object mDataLock = new Object();

    /**
     * Loads the persisted config so getData returns the last saved value before any update
     * arrives. It is null if nothing is stored.
     */
    private ApiConfigProxy(){
        restore();
    }

    public static ApiConfigProxy getInstance(){
        if (sInstance == null) {
            synchronized (ApiConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ApiConfigProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only a new reference counts as a change. Saves before posting, so listeners that read
     * storage see the new value.
     */
    public void setData(ConfigBean data){
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new ApiConfigChangedEvent(mData));
        }
    }

    public ConfigBean getData(){
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore(){
        mData = MMKVUtil.getMMKV().decodeParcelable(KEY_DATA_CENTER_API_CONFIG, ConfigBean.class);
    }

    private void save(){
        MMKVUtil.getMMKV().encode(KEY_DATA_CENTER_API_CONFIG, mData);
    }
}
