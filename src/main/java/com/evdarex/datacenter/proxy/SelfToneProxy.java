package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.proxy.beans.ToneBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人铃声信息代理类
 */
public class SelfToneProxy
    extends BaseProxy
{
    /**
     * Double-checked singleton. The field is volatile so a thread that sees it non-null also sees
     * the fully built instance.
     */
    private static volatile SelfToneProxy sInstance;
    private boolean isToneOpened = false;

    private final Object mDataLock = new Object();
    private final Object mOpenedLock = new Object();

    private List<ToneBean> mData;

    private SelfToneProxy()
    {
        mData = new ArrayList<>();
    }

    public static SelfToneProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (SelfToneProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new SelfToneProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show
     * here. The check is by identity: an equal but distinct list still replaces the old one and
     * posts an event.
     */
    public void setTones(List<ToneBean> data)
    {
        synchronized (mDataLock)
        {
            if (mData == data)
            {
                return;
            }
            mData = data;
            getEventBus().post(new ToneSettedEvent(data));
        }
    }

    public List<ToneBean> getTones()
    {
        synchronized (mDataLock)
        {
            // Returns a copy so callers can iterate without the lock. The ToneBean objects inside
            // are still shared.
            return new ArrayList<>(mData);
        }
    }

    public void addTone(ToneBean tone)
    {
        synchronized (mDataLock)
        {
            mData.add(tone);
            getEventBus().post(new ToneAddedEvent(tone));
        }
    }

    public void removeTone(long toneId)
    {
        synchronized (mDataLock)
        {
            // Only the first tone with this id is removed. If none matches, nothing changes and no
            // event is posted.
            int index = -1;
            for (int i = 0, size = mData.size(); i < size; ++i)
            {
                ToneBean toneBean = mData.get(i);
                if (toneBean.getId() == toneId)
                {
                    index = i;
                    break;
                }
            }
            if (index != -1)
            {
                ToneBean removedTone = mData.remove(index);
                getEventBus().post(new ToneRemovedEvent(removedTone));

                //如果删除的铃声是在使用中，默认铃声自动恢复为使用中
                if (removedTone.getIsInUse())
                {
                    // Only the first default tone is marked. If no default tone remains, no tone
                    // is in use afterwards.
                    for (ToneBean toneBean : mData)
                    {
                        if (toneBean.getIsDefault())
                        {
                            toneBean.setIsInUse(true);
                            getEventBus().post(new ToneUpdatedEvent(toneBean));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the id is unknown or that tone is already in use. Clears only the first
     * tone in use, then posts the new tone's update before the old one's.
     */
    public void useTone(long toneId)
    {
        synchronized (mDataLock)
        {
            ToneBean newTone = null;
            for (ToneBean toneBean : mData)
            {
                if (toneBean.getId() == toneId)
                {
                    if (toneBean.getIsInUse())
                    {
                        break;
                    }
                    newTone = toneBean;
                    break;
                }
            }

            if (newTone != null)
            {
                ToneBean oldTone = null;
                for (ToneBean toneBean : mData)
                {
                    if (toneBean.getIsInUse())
                    {
                        oldTone = toneBean;
                        toneBean.setIsInUse(false);
                        break;
                    }
                }

                newTone.setIsInUse(true);
                getEventBus().post(new ToneUpdatedEvent(newTone));
                if (oldTone != null)
                {
                    getEventBus().post(new ToneUpdatedEvent(oldTone));
                }
            }
        }
    }

    /**
     * Returns null when no tone is in use.
     */
    public ToneBean getUsedTone()
    {
        synchronized (mDataLock)
        {
            for (ToneBean toneBean : mData)
            {
                if (toneBean.getIsInUse())
                {
                    return toneBean;
                }
            }
            return null;
        }
    }

    /**
     * Uses its own lock, so toggling never waits on list operations. An event is posted only when
     * the value actually changes.
     */
    public void setIsToneOpened(boolean isOpened)
    {
        synchronized (mOpenedLock)
        {
            if (this.isToneOpened == isOpened)
            {
                return;
            }
            this.isToneOpened = isOpened;
            getEventBus().post(new ToneOpenedChangedEvent(isOpened));
        }
    }

    public boolean isToneOpened()
    {
        synchronized (mOpenedLock)
        {
            return isToneOpened;
        }
    }
}
