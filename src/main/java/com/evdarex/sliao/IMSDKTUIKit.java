package com.evdarex.sliao;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.IImSDK;

import java.util.ArrayList;

/**
 * Forwards TUIKit message callbacks to every listener registered in the inherited mListeners.
 */
public class IMSDKTUIKit extends IImSDK {
    private static volatile IMSDKTUIKit sInstance;

    private IMSDKTUIKit(){
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onPreNewMessage(V2TIMMessage v2TIMMessage) {
                super.onPreNewMessage(v2TIMMessage);
                // Iterates over a copy, so a listener can add or remove listeners during dispatch
                // without a ConcurrentModificationException.
                for(IMSDKListener l: new ArrayList<>(mListeners)){
                    l.onPreNewMessage(v2TIMMessage);
                }
            }

            @Override
            public void onNewMessage(V2TIMMessage v2TIMMessage) {
                super.onNewMessage(v2TIMMessage);
                for(IMSDKListener l: new ArrayList<>(mListeners)){
                    l.onNewMessage(v2TIMMessage);
                }
            }
        });
    }

    /**
     * Double-checked locking keeps the TUIKit listener registration to exactly one.
     */
    public static IMSDKTUIKit getInstance(){
        if(sInstance == null){
            synchronized (IMSDKTUIKit.class){
                if(sInstance == null){
                    sInstance = new IMSDKTUIKit();
                }
            }
        }
        return sInstance;
    }
}
