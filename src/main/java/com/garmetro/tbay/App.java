package com.garmetro.tbay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.alibaba.fastjson.JSON;
import com.facebook.appevents.AppEventsLogger;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.UserSignDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling;
import com.garmetro.tbay.show_big_images.TBShowImagesLoader;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.BrandUtil;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.ThirdPushTokenMgr;
import com.google.firebase.messaging.FirebaseMessaging;
import com.previewlibrary.ZoomMediaLoader;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.zhy.http.okhttp.OkHttpUtils;

import io.branch.referral.Branch;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Application entry point; instance is null until onCreate runs.
 */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the SDK callbacks and posted tasks below can reach App.instance.
        instance = this;
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so loading starts after onCreate returns instead of delaying
        // it.
        handler.post(FlutterManager::load);
        AppEventsLogger.activateApp(this);
        State.putString("HOMECOLDLAUNCHKEY","HomeColdLaunch");
        State.putString("ACCOUNTCOLDLAUNCHKEY","AccountColdLaunch");
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setSendInBackground(true);
        Adjust.onCreate(config);

        Branch.disableLogging();
        Branch.getAutoInstance(this);
        EventBus.getDefault().register(this);

        ZoomMediaLoader.getInstance().init(new TBShowImagesLoader());

        // Both timeouts are 15000 ms, or 15 s. The client must be built before
        // OkHttpUtils.initClient takes it.
        OkHttpClient okHttpClient =  new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);

        // TIM
        V2TIMSDKConfig config1 = new V2TIMSDKConfig();
        config1.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO);
        // Must match the sdkAppId used for the TRTCCalling login in loginToTIMSDK.
        int sdkAppId = 1400249536;
        V2TIMManager.getInstance().initSDK(this, sdkAppId, config1, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {}
            @Override
            public void onConnectSuccess() {}
            @Override
            public void onConnectFailed(int code, String error) {
            }
            /// 多端登录被踢出
            @Override
            public void onKickedOffline() {
                // Another login of this account kicked this session, so local user data is cleared
                // and MainActivity is relaunched.
                super.onKickedOffline();
                User.signOut();
                restartApp();
            }
        });


        // Runs while FIRSTRUN reads true, then clears it so the block runs once. An empty currency
        // is read here as a fresh install.
        if (State.getBool("FIRSTRUN", true)) {
            if(cc.tools.isEmpty(State.getString("USERDEFAULTCURRENCYKEY"))){
                State.putBool("HOMEACTIVITYISSHOWKEY",true);
                State.putBool("USERCHATNOTIFICATIONKEY",true);
                State.putBool("USERVOICEALERTKEY",true);
            }else {
                State.putBool("HOMEACTIVITYISSHOWKEY",false);
            }
            State.putBool("FIRSTRUN", false);
        }

        // 获取聊天链接隐藏词枚举索引
        API.post(808386, null, result -> {
            ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
            // Responses that fail valid() are dropped and the previously stored copy is kept.
            if (!errorDataBean.valid()) {
                return;
            }
            State.putString("ChatMsgHiddenData", result);
        });

        // Decided once. After it holds "Show" or "Hidden", it is not rewritten here.
        if (cc.tools.isEmpty(State.getString("SHOWUSERBOOTVCKEY"))){
            if(cc.tools.isEmpty(State.getString("USERDEFAULTCURRENCYKEY"))){
                State.putString("SHOWUSERBOOTVCKEY", "Show");
            }else {
                State.putString("SHOWUSERBOOTVCKEY", "Hidden");
            }
        }

        // The visitor id is generated only when none is stored, so it persists across launches.
        if (cc.tools.isEmpty(State.getString("VISITORID"))) {
            String deviceId = DeviceIdUtil.getDeviceId(getBaseContext());
            State.putString("VISITORID", deviceId);
        }

        String userId = State.getString("USERIDKEY");
        // Only a stored, non-empty user id triggers the user info refresh and the IM login.
        if (userId != null && userId.length() > 0) {
            Map<String, String> parameters = new ConcurrentSkipListMap<>();
            parameters.put("userId", userId);
            API.post(805121, parameters, response -> {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    return;
                }
                UserinfoDataBean dataBean = JSON.parseObject(response, UserinfoDataBean.class);
                User.setUserInfo(dataBean);
            });
            // 拿userId换取sign
            if (cc.tools.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
                // Skipped when the IM SDK already reports a logged-in user.
                getUserSig(userId);
            }
        }


        // Must stay after the FIRSTRUN and SHOWUSERBOOTVCKEY checks, which treat an empty currency
        // as a fresh install. Setting it earlier would always send them to the else branch.
        if(cc.tools.isEmpty(State.getString("USERDEFAULTCURRENCYKEY"))){
            State.putString("USERDEFAULTCURRENCYKEY","NGN");
            State.putString("USERDEFAULTCURRENCYSYMBOLKEY","₦");


        }

        // The push token is fetched only where Google services are supported. A failed task leaves
        // the stored token unchanged.
        if (BrandUtil.isGoogleServiceSupport()) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult();
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
                        // The server is told only when a user token is stored. setting is "1" if
                        // notifications are enabled, otherwise "0".
                        if(cc.tools.notBlank(State.getString("USERTOKENKEY"))){
                            Map<String, String> parameters = new ConcurrentSkipListMap<>();
                            parameters.put("firebaseToken",token);
                            API.post(805143,parameters);
                            Map<String, String> parameters2 = new ConcurrentSkipListMap<>();
                            parameters2.put("type","2");

                            if(TBTools.isNotificationEnabled(getBaseContext())){
                                parameters2.put("setting","1");
                            }else {
                                parameters2.put("setting","0");
                            }
                            API.post(808954,parameters2);
                        }
                    });
        }



        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Called for every started activity, and doBackground once the last started one
                // stops, so the IM push state follows the app's visibility.
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });

                cc.activity.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

                // Adjust session tracking follows each activity's resume and pause.
                Adjust.onResume();

            }

            @Override
            public void onActivityPaused(Activity activity) {

                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedCount == 0) {
                    V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
                cc.activity.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /**
     * Registered in onCreate and runs on the posting thread. Only "changeAppLanguage" acts: it
     * relaunches MainActivity so the new language applies.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap messageWrap) {
        switch (messageWrap.message) {
            case "changeAppLanguage":
                // 改变了语言
                restartApp();
                break;
            default:
                break;
        }
    }

    /**
     * Exchanges the user id for an IM signature. Error code "4" signs the user out and restarts;
     * other errors are ignored.
     */
    private void getUserSig(String userId) {
        Map<String, String> parameters = new ConcurrentSkipListMap<>();
        parameters.put("userId", userId);
        API.post(805087, parameters, response -> {
            ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
            if (errorDataBean.valid()) {
                UserSignDataBean userSignDataBean = JSON.parseObject(response, UserSignDataBean.class);
                String sign = userSignDataBean.getData().getSign();
                loginToTIMSDK(userId, sign);
            } else {
                if (errorDataBean.getErrorCode().equals("4")) {
                    User.signOut();
                    restartApp();
                }
            }
        });
    }

    /**
     * 登录TIMSDK
     *
     * @param userId  用户id
     * @param userSig 鉴权
     */
    private void loginToTIMSDK(String userId, String userSig) {
        int sdkAppId = 1400249536;
        TRTCCalling.sharedInstance(App.this).login(sdkAppId, userId, userSig, new TRTCCalling.ActionCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }


    /**
     * 重启APP
     */
    public void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        // Required because an Application context has no task of its own to start an activity in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
