// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

/** Offline push is a device service that is not rebuilt here: the calls only succeed. */
public class V2TIMOfflinePushManager {
    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        V2TIMManager.runOnMain(callback::onSuccess);
    }

    public void doForeground(V2TIMCallback callback) {
        V2TIMManager.runOnMain(callback::onSuccess);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        V2TIMManager.runOnMain(callback::onSuccess);
    }
}
