// Stand-in for the Tencent IM SDK's V2TIMConversationListener: told when a conversation of the logged-in user changes.
package com.tencent.imsdk.v2;

import java.util.List;

public interface V2TIMConversationListener {
    void onConversationChanged(List<V2TIMConversation> conversationList);
}
