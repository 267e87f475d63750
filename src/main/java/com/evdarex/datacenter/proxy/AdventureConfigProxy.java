package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

/**
 * Holds two template sets in memory, each behind its own lock so they update independently.
 * Nothing is persisted, so both are null after each process start until they are set.
 */
public class AdventureConfigProxy extends BaseProxy{

    private static volatile AdventureConfigProxy sInstance;

    private TemplatesBean mDataRealVoice;
    private final Object mDataRealVoiceLock = new Object();
    private TemplatesBean mDataAdventure;
    private final Object mDataAdventureLock = new Object();

    private AdventureConfigProxy(){
    }

    public static AdventureConfigProxy getInstance(){
        if (sInstance == null) {
            synchronized (AdventureConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new AdventureConfigProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * The change test compares references, so an equal but new object still posts an event. Type 0
     * marks real voice.
     */
    public void setRealVoice(TemplatesBean data){
        synchronized (mDataRealVoiceLock) {
            if (mDataRealVoice == data) {
                return;
            }
            mDataRealVoice = data;
            getEventBus().post(new AdventureConfigChangedEvent(0, mDataRealVoice));
        }
    }

    public TemplatesBean getRealVoice(){
        synchronized (mDataRealVoiceLock) {
            return mDataRealVoice;
        }
    }

    /**
     * Same rules as setRealVoice; type 1 marks adventure.
     */
    public void setAdventure(TemplatesBean data){
        synchronized (mDataAdventureLock) {
            if (mDataAdventure == data) {
                return;
            }
            mDataAdventure = data;
            getEventBus().post(new AdventureConfigChangedEvent(1, mDataAdventure));
        }
    }

    public TemplatesBean getAdventure(){
        synchronized (mDataAdventureLock) {
            return mDataAdventure;
        }
    }
}
