// Stand-in for TUIKit's IMEventListener: the IM events a screen or module may override; each does nothing by default.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onConnected() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onPreNewMessage(V2TIMMessage msg) {
    }

    public void onNewMessage(V2TIMMessage msg) {
    }
}
