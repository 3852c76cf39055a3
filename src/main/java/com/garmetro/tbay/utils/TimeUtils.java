/*
 * Runs a callback once, after a delay, on the Looper of the thread that calls delay: after a fixed
 * 5000 ms or after a given number of milliseconds. A null callback is skipped when the delay ends.
 */
package com.garmetro.tbay.utils;

import android.os.Handler;

public class TimeUtils {
    public interface HandleFunc {
        void handle();
    }
    /**
     * Each call builds a new Handler, so the calling thread must have a Looper. Nothing is
     * returned that could cancel the post.
     */
    public static void delay(HandleFunc callback) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handle();
                }
            }
        }, 5000);
    }

    public static void delay(long delayMillis, HandleFunc callback) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handle();
                }
            }
        }, delayMillis);
    }
}
