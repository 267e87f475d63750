package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class VoiceRoomConfigProxy
    extends BaseProxy
{
    private static volatile VoiceRoomConfigProxy sInstance;

    private final Object mDataLock = new Object();

    private ConfigBean mData;

    private VoiceRoomConfigProxy()
    {
        // Restores without a default, so getData() returns null when nothing has been stored yet.
        restore();
    }

    public static VoiceRoomConfigProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VoiceRoomConfigProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new VoiceRoomConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigBean data)
    {
        synchronized (mDataLock)
        {
            // Identity check: the same object passed again is neither saved nor announced, even if
            // it was modified.
            if (mData == data)
            {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new VoiceRoomConfigChangedEvent(mData));
        }
    }

    public ConfigBean getData()
    {
        synchronized (mDataLock)
        {
            return mData;
        }
    }

    private void restore()
    {
        // Must use the same key as save(), or the stored config is never read back.
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_voice_room_config", ConfigBean.class);
    }

    private void save()
    {
        MMKVUtil.getMMKV().encode("data_center_voice_room_config", mData);
    }
}
