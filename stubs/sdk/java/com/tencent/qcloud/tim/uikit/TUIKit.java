// Stand-in for TUIKit's TUIKit entry: logs in to the IM stand-in and hands the messages it receives to the registered IMEventListeners.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static final String MODULE = "TUIKit";
    private static final List<IMEventListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Every listener hears onPreNewMessage before any hears onNewMessage.
     */
    private static final V2TIMAdvancedMsgListener sMsgListener = msg -> {
        for (IMEventListener listener : sListeners) {
            listener.onPreNewMessage(msg);
        }
        for (IMEventListener listener : sListeners) {
            listener.onNewMessage(msg);
        }
    };
    private static Context sAppContext;

    /**
     * Only the application context is kept here and sdkAppID and configs are ignored, whereas
     * TUIKit's init sets up the IM SDK with them.
     */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
    }

    /**
     * Drops the message feed; the next login brings it back.
     */
    public static void unInit() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(sMsgListener);
    }

    public static void login(String userID, String userSig, IUIKitCallBack callback) {
        SmallWorldMessageProvider.getInstance();
        V2TIMManager.getInstance().login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                V2TIMManager.getMessageManager().addAdvancedMsgListener(sMsgListener);
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sListeners.remove(listener);
    }
}
