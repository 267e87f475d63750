package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.VoiceIdentifyTemplatesChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

/**
 * Kept in memory only. getData() returns null until the first setData(), and the value is not
 * restored after the process restarts.
 */
public class VoiceIdentifyTemplatesProxy
    extends BaseProxy
{
    private static volatile VoiceIdentifyTemplatesProxy sInstance;

    private final Object mDataLock = new Object();

    private TemplatesBean mData;

    private VoiceIdentifyTemplatesProxy()
    {

    }

    public static VoiceIdentifyTemplatesProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (VoiceIdentifyTemplatesProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new VoiceIdentifyTemplatesProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(TemplatesBean data)
    {
        synchronized (mDataLock)
        {
            // Identity check: the same object passed again posts no event, even if its contents
            // changed.
            if (mData == data)
            {
                return;
            }
            mData = data;
            getEventBus().post(new VoiceIdentifyTemplatesChangedEvent(mData));
        }
    }

    public TemplatesBean getData()
    {
        synchronized (mDataLock)
        {
            return mData;
        }
    }
}
