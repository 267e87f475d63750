package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoDicsProxy extends BaseProxy{

    private static volatile MoLiaoDicsProxy sInstance;

    private DicsBean mDics;
    private final Object mDataLock = new Object();

    private MoLiaoDicsProxy(){
        restore();
    }

    public static MoLiaoDicsProxy getInstance(){
        if (sInstance == null) {
            synchronized (MoLiaoDicsProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoDicsProxy();
                }
            }
        }
        return sInstance;
    }

    public void setDics(DicsBean dics){
        synchronized (mDataLock) {
            if (mDics == dics) {
                return;
            }
            mDics = dics;
            save();
            getEventBus().post(new MoLiaoDicsChangedEvent(mDics));
        }
    }

    public DicsBean getDics(){
        synchronized (mDataLock) {
            return mDics;
        }
    }

    private void restore(){
        mDics = MMKVUtil.getMMKV().decodeParcelable("data_center_dics", DicsBean.class);
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_dics", mDics);
    }
}
