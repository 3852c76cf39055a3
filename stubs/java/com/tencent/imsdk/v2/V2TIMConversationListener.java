// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
