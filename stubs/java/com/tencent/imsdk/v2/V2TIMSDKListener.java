// Stand-in for the Tencent IM v2 SDK (not served by any registry): only the members this app calls; see V2TIMManager.
package com.tencent.imsdk.v2;

/** Connection events; onKickedOffline when the same user logged in elsewhere. */
public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }
}
