// Stand-in for the Tencent TRTC media engine (not served by any registry): only the types this app uses; no media.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    /** result: milliseconds it took, or a negative error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }
}
