package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.LevelConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class LevelConfigProxy extends BaseProxy{

    private static volatile LevelConfigProxy sInstance;

    private ConfigsBean mData;
    private final Object mDataLock = new Object();

    private LevelConfigProxy(){
        restore();
    }

    public static LevelConfigProxy getInstance(){
        if (sInstance == null) {
            synchronized (LevelConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new LevelConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigsBean data){
        synchronized (mDataLock) {
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new LevelConfigChangedEvent(mData));
        }
    }

    public ConfigsBean getData(){
        synchronized (mDataLock) {
            return mData;
        }
    }

    private void restore(){
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_level_config", ConfigsBean.class);
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_level_config", mData);
    }
}
