// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

/** conversationID is "c2c_<userID>" (type 1) or "group_<groupID>" (type 2). */
public class V2TIMConversation {
    private final JSONObject json;
    private final String self;

    V2TIMConversation(JSONObject json, String self) {
        this.json = json;
        this.self = self;
    }

    public String getConversationID() {
        return json.getString("conversationID");
    }

    public int getType() {
        return json.getIntValue("type");
    }

    /** The peer; null for a group. */
    public String getUserID() {
        return json.getString("userID");
    }

    public int getUnreadCount() {
        return json.getIntValue("unreadCount");
    }

    /** Null before the first message. */
    public V2TIMMessage getLastMessage() {
        JSONObject last = json.getJSONObject("lastMessage");
        return last == null ? null : new V2TIMMessage(last, self);
    }

    public String getCustomData() {
        return json.getString("customData");
    }

    public String getFaceUrl() {
        return json.getString("faceUrl");
    }

    public String getShowName() {
        return json.getString("showName");
    }
}
