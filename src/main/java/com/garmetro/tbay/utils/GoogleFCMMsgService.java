/*
 * Handles a refreshed Firebase Cloud Messaging token. The token is always handed to
 * ThirdPushTokenMgr and passed on to TIM. It is posted to the backend only when a non-blank user
 * token is stored, and that post is followed by a report of whether notifications are enabled for
 * the app.
 */
package com.garmetro.tbay.utils;

import com.garmetro.tbay.CommonUtils2;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class GoogleFCMMsgService extends FirebaseMessagingService {


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);

        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        String  userToken = State.getString(Const.UserTokenKey);
        // Without a logged-in user token, nothing is sent to the backend.
        if (!CommonUtils2.tools.notBlank(userToken)){
            return;
        }


        //将token给后台
        Map<String, String> pushParams = new ConcurrentSkipListMap<>();
        pushParams.put("firebaseToken",token);

        API.post(805143, pushParams);

        // 保存通知状态
        Map<String, String> pushSettingParams = new ConcurrentSkipListMap<>();
        pushSettingParams.put("type", "2");
        boolean enabledNotification = TBTools.isNotificationEnabled(getBaseContext());
        if (enabledNotification) {
            pushSettingParams.put("setting", "1");
        } else {
            pushSettingParams.put("setting", "0");
        }
        API.post(808954, pushSettingParams);
    }
}
