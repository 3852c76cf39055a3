// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    /** Every member at once, whatever the filter and nextSeq. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        JSONObject body = new JSONObject();
        body.put("groupID", groupID);
        V2TIMManager.getInstance().request("members", body, null, answer -> {
            JSONArray members = answer.getJSONArray("members");
            List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                list.add(new V2TIMGroupMemberFullInfo(members.getString(i)));
            }
            callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
        }, callback::onError);
    }
}
