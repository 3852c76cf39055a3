// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;

public class V2TIMCustomElem {
    private final String data;

    V2TIMCustomElem(String data) {
        this.data = data;
    }

    public byte[] getData() {
        return data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
    }
}
