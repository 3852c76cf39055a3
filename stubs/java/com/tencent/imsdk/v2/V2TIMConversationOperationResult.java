// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

public class V2TIMConversationOperationResult {
    private final String conversationID;

    V2TIMConversationOperationResult(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getConversationID() {
        return conversationID;
    }
}
