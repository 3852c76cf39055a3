// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationListener listener;

    /** One listener: a later one replaces the earlier. */
    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    void changed(V2TIMConversation conversation, boolean isNew) {
        if (listener == null) {
            return;
        }
        List<V2TIMConversation> list = new ArrayList<>();
        list.add(conversation);
        if (isNew) {
            listener.onNewConversation(list);
        } else {
            listener.onConversationChanged(list);
        }
    }

    /** Newest last message first, count of them from position nextSeq. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        JSONObject body = new JSONObject();
        body.put("nextSeq", nextSeq);
        body.put("count", count);
        V2TIMManager.getInstance().request("convs", body, null, answer -> {
            String self = V2TIMManager.getInstance().getLoginUser();
            JSONArray convs = answer.getJSONArray("convs");
            List<V2TIMConversation> list = new ArrayList<>();
            for (int i = 0; i < convs.size(); i++) {
                list.add(new V2TIMConversation(convs.getJSONObject(i), self));
            }
            callback.onSuccess(new V2TIMConversationResult(list));
        }, callback::onError);
    }

    public void setConversationCustomData(List<String> conversationIDList, String customData,
                                          V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        JSONObject body = new JSONObject();
        body.put("conversationIDs", conversationIDList);
        body.put("customData", customData);
        // Every id passed in gets a result once the request succeeds, whatever the answer holds,
        // unlike the real SDK, which reports each conversation's own outcome.
        V2TIMManager.getInstance().request("customData", body, null, answer -> {
            List<V2TIMConversationOperationResult> results = new ArrayList<>();
            for (String id : conversationIDList) {
                results.add(new V2TIMConversationOperationResult(id));
            }
            callback.onSuccess(results);
        }, callback::onError);
    }
}
