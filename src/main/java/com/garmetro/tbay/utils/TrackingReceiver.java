/*
 * Handles an install-referrer broadcast. It stores the value of the referrer's first key=value
 * pair under USERUTMSOURCE. If a user id is already stored, it also posts that value to the API as
 * channel. Every intent is then passed on to CampaignTrackingReceiver.
 */
package com.garmetro.tbay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class TrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String referrerStr = bundle.getString("referrer");
            if (referrerStr != null) {
                String[] sArr = referrerStr.split("&");
                if (sArr.length > 0) {
                    // Only the first pair's value is kept, whatever its key: for
                    // "utm_source=abc&utm_medium=x" it is "abc". A first pair without "=" stores
                    // and posts nothing.
                    String[] sArr2 = sArr[0].split("=");
                    if (sArr2.length > 1) {
                        State.putString("USERUTMSOURCE", sArr2[1]);
                        String userId = State.getString("USERIDKEY");
                        if (userId != null && userId.length() > 0) {
                            Map<String,String> requestDataDict = new ConcurrentSkipListMap<>();
                            requestDataDict.put("channel", sArr2[1]);
                            API.getInstance();
                            API.post(805099, requestDataDict);
                        }
                    }
                }
            }
        }
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
