// Stand-in for the Tencent TRTC media engine (not served by any registry): only the types this app uses; no media.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;

    /** Who enters which room. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }

    /** A user's network quality, 0 unknown to 6 down. */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }
}
