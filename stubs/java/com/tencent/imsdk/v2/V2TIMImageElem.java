// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The original, large and thumbnail pictures, in that order. */
public class V2TIMImageElem {
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(JSONArray images) {
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                imageList.add(new V2TIMImage(images.getJSONObject(i)));
            }
        }
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final JSONObject json;

        V2TIMImage(JSONObject json) {
            this.json = json;
        }

        public String getUrl() {
            return json.getString("url");
        }

        public int getWidth() {
            return json.getIntValue("width");
        }

        public int getHeight() {
            return json.getIntValue("height");
        }
    }
}
