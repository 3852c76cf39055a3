// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> advancedListeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!advancedListeners.contains(listener)) {
            advancedListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedListeners.remove(listener);
    }

    void received(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : advancedListeners) {
            listener.onRecvNewMessage(message);
        }
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = V2TIMMessage.create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        message.localPath = imagePath;
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = V2TIMMessage.create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        message.json.put("data", new String(data, StandardCharsets.UTF_8));
        return message;
    }

    /**
     * To receiver (one-to-one) or groupID. An onlineUserOnly message reaches only those logged in now and is kept
     * in no history or conversation. The sender never gets its own message back.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // In this stub priority and offlinePushInfo are dropped and the callback's onProgress is
        // never called, unlike the Tencent SDK, which reports upload progress and uses
        // offlinePushInfo for the notification shown to offline receivers.
        send(message, receiver, groupID, onlineUserOnly, callback);
        return message.getMsgID();
    }

    void send(V2TIMMessage message, String receiver, String groupID, boolean onlineUserOnly,
              V2TIMValueCallback<V2TIMMessage> callback) {
        JSONObject body = new JSONObject();
        body.put("receiver", receiver);
        body.put("groupID", groupID);
        body.put("onlineUserOnly", onlineUserOnly);
        body.put("msg", message.json);
        String upload = message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ? message.localPath : null;
        V2TIMManager.getInstance().request("send", body, upload, answer -> callback.onSuccess(
                new V2TIMMessage(answer.getJSONObject("msg"), V2TIMManager.getInstance().getLoginUser())), callback::onError);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markAsRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markAsRead("group_" + groupID, callback);
    }

    private void markAsRead(String conversationID, V2TIMCallback callback) {
        JSONObject body = new JSONObject();
        body.put("conversationID", conversationID);
        V2TIMManager.getInstance().request("read", body, null, answer -> callback.onSuccess(), callback::onError);
    }

    /** Newest first; with lastMsg, only messages older than it. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    private void history(String conversationID, int count, V2TIMMessage lastMsg,
                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        JSONObject body = new JSONObject();
        body.put("conversationID", conversationID);
        body.put("count", count);
        body.put("before", lastMsg == null ? 0 : lastMsg.getSeq());
        V2TIMManager.getInstance().request("history", body, null, answer -> callback.onSuccess(
                V2TIMMessage.list(answer.getJSONArray("msgs"), V2TIMManager.getInstance().getLoginUser())), callback::onError);
    }
}
