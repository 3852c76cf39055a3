/*
 * Holds one process-wide push token and reports it on request to the Tencent IM SDK's offline-push
 * manager, with a configuration picked by device checks. setThirdPushToken must store a token
 * before setPushTokenToTIM can report anything, and an empty token makes the report a no-op.
 */
package com.garmetro.tbay.utils;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/**
 * 类名称：ThirdPushTokenMgr
 * 类描述：三方推送通道统一管理类
 **/
public class ThirdPushTokenMgr {
    private static final String TAG = "ThirdPushTokenMgr";

    public static final boolean USER_GOOGLE_FCM = false;

    private String mThirdPushToken;

    /**
     * The instance is created once, when getInstance first touches this holder class.
     */
    private static class ThirdPushTokenHolder {
        private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    }

    public static ThirdPushTokenMgr getInstance() {
        return ThirdPushTokenHolder.instance;
    }

    /**
     * 获取三方推送Token
     */
    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    /**
     * 设置三方推送Token
     */
    public void setThirdPushToken(String thirdPushToken) {
        mThirdPushToken = thirdPushToken;
    }

    /**
     * 将push token 上报给imsdk
     */
    public void setPushTokenToTIM() {
        String token = ThirdPushTokenMgr.getInstance().getThirdPushToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        V2TIMOfflinePushConfig config = null;
        // The first matching check wins, so a device with Google services passes 13942 even when a
        // brand check would also match. The listed brands all pass 0, and any other device reports
        // nothing.
        if (BrandUtil.isGoogleServiceSupport()) {
            config = new V2TIMOfflinePushConfig(13942, token);
        } else if (BrandUtil.isBrandXiaoMi()) {//小米离线推送
            config = new V2TIMOfflinePushConfig(0, token);
        } else if (BrandUtil.isBrandHuawei()) {//华为离线推送
            config = new V2TIMOfflinePushConfig(0, token);
        } else if (BrandUtil.isBrandMeizu()) {
            config = new V2TIMOfflinePushConfig(0, token);
        } else if (BrandUtil.isBrandOppo()) {
            config = new V2TIMOfflinePushConfig(0, token);
        } else if (BrandUtil.isBrandVivo()) {
            config = new V2TIMOfflinePushConfig(0, token);
        } else {
            return;
        }
        // Success and failure are only logged. Nothing retries, so a failed report stays
        // unreported until this method is called again.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("onSuccess");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.d(errorMsg);
            }
        });
    }
}
