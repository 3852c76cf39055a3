// Stand-in for the Tencent TRTC media engine (not served by any registry): only the types this app uses; no media.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Keeps the room it is in; entering and leaving are reported to the listener on the main thread. */
public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        room = params;
        long start = SystemClock.elapsedRealtime();
        main.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(SystemClock.elapsedRealtime() - start);
            }
        });
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        main.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }
}
