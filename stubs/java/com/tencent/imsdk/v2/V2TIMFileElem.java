// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

/** A file kept on the relay: url, name and size (bytes). */
public class V2TIMFileElem {
    private final JSONObject json;

    V2TIMFileElem(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** The relay's address of the file is already known, so this answers at once. */
    public void getUrl(V2TIMValueCallback<String> callback) {
        String url = json.getString("url");
        if (url == null) {
            callback.onError(V2TIMManager.ERR_FILE, "file has no url");
        } else {
            callback.onSuccess(url);
        }
    }

    public String getFileName() {
        return json.getString("name");
    }

    public int getFileSize() {
        return json.getIntValue("size");
    }
}
