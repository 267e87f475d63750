package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.CharmLevelConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class CharmLevelConfigProxy extends BaseProxy{

    private static volatile CharmLevelConfigProxy sInstance;

    private ConfigsBean mData;
    private final Object mDataLock = new Object();

    /**
     * Restores the last stored config so getData has a value before the first update. It is null
     * when nothing was stored.
     */
    private CharmLevelConfigProxy(){
        restore();
    }

    public static CharmLevelConfigProxy getInstance(){
        if (sInstance == null) {
            synchronized (CharmLevelConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new CharmLevelConfigProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * A different reference with equal content still saves and posts. The save happens under the
     * lock, before the event.
     */
    public void setData(ConfigsBean data){
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new CharmLevelConfigChangedEvent(mData));
        }
    }

    public ConfigsBean getData(){
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore(){
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_charm_level_config", ConfigsBean.class);
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_charm_level_config", mData);
    }
}
