// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** One message in the relay's form: msgID, seq, sender, receiver or groupID, timestamp (s), elemType and its elem. */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    final JSONObject json;
    private final String self;
    /** A picture still to be stored on the relay. */
    String localPath;

    V2TIMMessage(JSONObject json, String self) {
        this.json = json;
        this.self = self;
    }

    /** A new message of the logged-in user, not sent yet. */
    static V2TIMMessage create(int elemType) {
        String self = V2TIMManager.getInstance().getLoginUser();
        JSONObject json = new JSONObject();
        json.put("msgID", UUID.randomUUID().toString());
        json.put("elemType", elemType);
        json.put("sender", self);
        json.put("timestamp", System.currentTimeMillis() / 1000);
        return new V2TIMMessage(json, self);
    }

    static V2TIMMessage text(String text) {
        V2TIMMessage message = create(V2TIM_ELEM_TYPE_TEXT);
        message.json.put("text", text);
        return message;
    }

    static List<V2TIMMessage> list(JSONArray array, String self) {
        List<V2TIMMessage> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(new V2TIMMessage(array.getJSONObject(i), self));
        }
        return list;
    }

    long getSeq() {
        return json.getLongValue("seq");
    }

    public String getMsgID() {
        return json.getString("msgID");
    }

    public int getElemType() {
        return json.getIntValue("elemType");
    }

    public String getSender() {
        return json.getString("sender");
    }

    /** Null for one-to-one messages. */
    public String getGroupID() {
        return json.getString("groupID");
    }

    public boolean isSelf() {
        return self != null && self.equals(getSender());
    }

    /** The sender's picture when the relay was given one; else null. */
    public String getFaceUrl() {
        return json.getString("faceUrl");
    }

    /** Seconds. */
    public long getTimestamp() {
        return json.getLongValue("timestamp");
    }

    public String getCloudCustomData() {
        return json.getString("cloudCustomData");
    }

    public V2TIMTextElem getTextElem() {
        return getElemType() == V2TIM_ELEM_TYPE_TEXT ? new V2TIMTextElem(json.getString("text")) : null;
    }

    public V2TIMImageElem getImageElem() {
        return getElemType() == V2TIM_ELEM_TYPE_IMAGE ? new V2TIMImageElem(json.getJSONArray("images")) : null;
    }

    public V2TIMFileElem getFileElem() {
        return getElemType() == V2TIM_ELEM_TYPE_FILE ? new V2TIMFileElem(json.getJSONObject("file")) : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return getElemType() == V2TIM_ELEM_TYPE_CUSTOM ? new V2TIMCustomElem(json.getString("data")) : null;
    }
}
