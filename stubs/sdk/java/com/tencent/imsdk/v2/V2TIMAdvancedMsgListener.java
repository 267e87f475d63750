// Stand-in for the Tencent IM SDK's V2TIMAdvancedMsgListener: told of each message that reaches the logged-in user.
package com.tencent.imsdk.v2;

public interface V2TIMAdvancedMsgListener {
    void onRecvNewMessage(V2TIMMessage msg);
}
