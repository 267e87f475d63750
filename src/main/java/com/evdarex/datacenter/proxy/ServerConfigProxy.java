package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

/**
 * 服务器配置信息代理类
 */
public final class ServerConfigProxy
        extends BaseProxy
{
    private static volatile ServerConfigProxy sInstance;

    private final Object mDataLock = new Object();

    private ServerConfigBean mData;

    /**
     * Loads the stored config. When nothing is stored, it falls back to the server config from
     * DataCenter's local config.
     */
    private ServerConfigProxy()
    {
        restore();
    }

    /**
     * 获取单例类对象
     */
    public static ServerConfigProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (ServerConfigProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new ServerConfigProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置服务器配置数据
     */
    public void setData(ServerConfigBean data)
    {
        synchronized (mDataLock)
        {
            // Identity check: passing the same object again neither saves nor posts, even if its
            // fields were changed.
            if (mData == data)
            {
                return;
            }
            mData = data;
            // Saved under the lock before the event is posted, with the same key used by
            // restore().
            save();
            getEventBus().post(new ServerConfigChangedEvent(mData));
        }
    }

    /**
     * 获取服务器配置数据
     */
    public ServerConfigBean getData()
    {
        synchronized (mDataLock)
        {
            return mData;
        }
    }

    private void restore()
    {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_server_config", ServerConfigBean.class, DataCenter.getInstance().getLocalConfig().getServerConfig());
    }

    private void save()
    {
        MMKVUtil.getMMKV().encode("data_center_server_config", mData);
    }
}
