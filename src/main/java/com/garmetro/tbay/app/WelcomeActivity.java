/*
 * Runs the splash screen and decides where the app goes next. onCreate plays a bundled video,
 * copies push-message extras into State, and queues checkConfigData through afterUI with 2800.
 * checkConfigData stores the server-to-device clock difference, then asks for "app_open" banners.
 * When banners exist, it fetches a second banner set for a corner image and shows the first banner
 * full width with a four-second skip countdown. Once the first request succeeds, each path ends in
 * getStartMyApp. getStartMyApp opens onboarding or the main screen, first storing card defaults
 * when they are not set yet.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.SeviceData;
import com.garmetro.tbay.utils.State;

import io.github.g00fy2.versioncompare.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class WelcomeActivity extends Page {
    private Activity mContext;
    /**
     * Banners for "app_open". checkConfigData sets them and showOpeningAd reads them.
     */
    private HomeBannerDataBean bannerDataBean;

    /**
     * Non-null only while the ad countdown runs. onFinish and onDestroy clear it.
     */
    private CountDownTimer mCountDownTimer;
    private TextView skipText;
    private View adView;
    private ImageView adImageView;
    /**
     * Filled in getStartMyApp with one entry per default card. The three lists keep the same
     * order, so index i describes one card in each.
     */
    private final ArrayList<String> cardTypeNameEnArray = new ArrayList<>();
    private final ArrayList<String> cardTypeNameArray = new ArrayList<>();
    private final ArrayList<String> cardTypeIdArray = new ArrayList<>();
    /**
     * Length of the opening-ad countdown in seconds.
     */
    private final long adSeconds = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusTitleColor(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_welcome);
        mContext = this;


        VideoView mVideoView = findViewById(R.id.landing_video);
        // Plays the video packaged in the app's raw resources.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.logo_info));
        mVideoView.start();
        // A white background covers the view until it is prepared. The prepared listener restarts
        // playback and sets the background to transparent through afterUI with 200.
        mVideoView.setBackgroundColor(Color.WHITE);
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            mVideoView.start();
            cc.tools.afterUI(200,  () -> {
                mVideoView.setBackgroundColor(Color.TRANSPARENT);
            });
        });

        adView = findViewById(R.id.ad_view);
        skipText = findViewById(R.id.skip_text);
        // Skipping calls onFinish directly, which cancels and nulls the timer. The null check then
        // ignores further taps, so the next screen opens only once.
        skipText.setOnClickListener(v -> {
            if (mCountDownTimer != null) {
                mCountDownTimer.onFinish();
            }
        });

        adImageView = findViewById(R.id.ad_top_image);

        Intent intent = getIntent();
        if (intent != null) {
            // Push extras are read only when both "param" and "action" are present.
            boolean hasParam = intent.hasExtra("param");
            boolean hasAction = intent.hasExtra("action");
            if (hasParam && hasAction) {
                String androidDiffVersion = intent.getStringExtra("androidDiffVersion");
                String afterParam = intent.getStringExtra("afterParam");
                String pushMsgParam = intent.getStringExtra("param");
                String pushMsgAction = intent.getStringExtra("action");
                String diffAction = intent.getStringExtra("diffAction");
                String pushMsgId = intent.getStringExtra("id");
                // Worked case: androidDiffVersion "1.10.0" is not above 1.10.5, so a non-null
                // diffAction replaces the action. "1.11.0" keeps the original action.
                Version v1 = new Version("1.10.5");
                Version v2 = new Version(androidDiffVersion);
                if (!v1.isLowerThan(v2) && diffAction != null) {
                    pushMsgAction = diffAction;
                }
                // Each value is stored only when it is non-blank, so a missing extra leaves the
                // value already held under that key in place.
                if (cc.tools.notBlank(androidDiffVersion)) {
                    State.putString("PUSHMSGVERSIONKEY", androidDiffVersion);
                }
                if (cc.tools.notBlank(afterParam)) {
                    State.putString("PUSHMSGAFTERPARAMKEY", afterParam);
                }
                if (cc.tools.notBlank(pushMsgParam)) {
                    State.putString("PUSHMSGPARAMKEY", pushMsgParam);
                }
                if (cc.tools.notBlank(pushMsgAction)) {
                    State.putString("PUSHMSGACTIONKEY", pushMsgAction);
                }
                if (cc.tools.notBlank(pushMsgId)) {
                    State.putString("PUSHMSGIDKEY", pushMsgId);
                }
            }
        }

        cc.tools.afterUI(2800, WelcomeActivity.this::checkConfigData);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from opening the next screen after this one is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Applies the given system UI flags and a transparent status bar. checkConfigData calls it
     * again without the light-status flag when banners come back.
     */
    private void changeStatusTitleColor(int state) {
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(state);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void checkConfigData() {
        API.post(600000, null, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errDataBean.valid()) {
                    SeviceData sevice = JSON.parseObject(response, SeviceData.class);
                    if (sevice.getData() != null && sevice.getData().getServerTimestamp() != null) {
                        // Server time minus device time. For example, server 1000500 and device
                        // 1000000 store 500 under "TimeDifference".
                        long serverTimestamp = Long.parseLong(sevice.getData().getServerTimestamp());
                        long deviceTimestamp = System.currentTimeMillis();
                        State.putLong("TimeDifference", (serverTimestamp - deviceTimestamp));

                        Map<String, String> param2 = new ConcurrentSkipListMap<>();
                        param2.put("location", "app_open");
                        API.post(630511, param2, new API.WhenDone() {
                            @Override
                            public void onSuccess(String response) {
                                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                                // No valid banners, so the app moves on straight away without an
                                // ad.
                                if (!errDataBean.valid()) {
                                    WelcomeActivity.this.getStartMyApp();
                                    // Reset to empty on every path that skips the corner-image
                                    // request.
                                    State.putString("ACTIVITYTAGIMAGEKEY", "");
                                } else {
                                    WelcomeActivity.this.changeStatusTitleColor(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                                    bannerDataBean = JSON.parseObject(response, HomeBannerDataBean.class);
                                    // Only a non-empty banner list leads to the ad. The second
                                    // request affects only ACTIVITYTAGIMAGEKEY, and the ad is
                                    // shown whatever that request returns.
                                    if (bannerDataBean.getData() != null && bannerDataBean.getData().size() > 0) {
                                        Map<String, String> param4 = new ConcurrentSkipListMap<>();
                                        param4.put("location", "app_ads_card_corner");
                                        API.post(630511, param4, new API.WhenDone() {
                                            @Override
                                            public void onSuccess(String response) {
                                                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                                                if (!errDataBean.valid()) {
                                                    State.putString("ACTIVITYTAGIMAGEKEY", "");
                                                    WelcomeActivity.this.showOpeningAd();
                                                } else {
                                                    HomeBannerDataBean tmpDataBean = JSON.parseObject(response, HomeBannerDataBean.class);
                                                    if (tmpDataBean.getData() != null && tmpDataBean.getData().size() > 0) {
                                                        // Only the first entry's English picture is kept.
                                                        State.putString("ACTIVITYTAGIMAGEKEY", tmpDataBean.getData().get(0).getEnPic());
                                                    } else {
                                                        State.putString("ACTIVITYTAGIMAGEKEY", "");
                                                    }
                                                    WelcomeActivity.this.showOpeningAd();
                                                }
                                            }
                                            @Override
                                            public void onError(String error) {
                                                State.putString("ACTIVITYTAGIMAGEKEY", "");
                                                WelcomeActivity.this.showOpeningAd();
                                            }
                                        });
                                    } else {
                                        WelcomeActivity.this.getStartMyApp();
                                        State.putString("ACTIVITYTAGIMAGEKEY", "");
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                WelcomeActivity.this.getStartMyApp();
                                State.putString("ACTIVITYTAGIMAGEKEY", "");
                            }
                        });
                    } else {
                        // A valid reply without a server timestamp skips both the clock difference
                        // and the banners.
                        WelcomeActivity.this.getStartMyApp();
                    }
                } else {
                    // If this first request fails, only an error is shown and the splash screen
                    // stays open.
                    cc.toast.error(errDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String errorMsg) {
                cc.toast.errorNetworking();
            }
        });
    }

    private void showOpeningAd() {
        // Checked again here. An empty list moves on without a countdown.
        if (bannerDataBean.getData() != null && bannerDataBean.getData().size() > 0) {
            int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // Scales a 375 by 688 layout to the screen width. A 1080-pixel display gives a ratio
            // of 2.88 and a height of 1981.
            double RATI = (double) width / 375.0d;
            int picHeight = (int) (RATI * 688);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, picHeight);
            adImageView.setLayoutParams(layoutParams);
            adView.setVisibility(View.VISIBLE);
            // Only the first banner is shown, with its pic appended to a fixed image path.
            String imageURL = "https://img.shop.example/img/" + bannerDataBean.getData().get(0).getPic();
            Glide.with(adImageView).load(imageURL).into(adImageView);

            // Runs for 4000 ms with a tick each second. The label shows whole seconds left by
            // integer division, so 3999 ms shows 3.
            mCountDownTimer = new CountDownTimer(adSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    skipText.setText("Skip " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    // Cancelled and nulled before moving on, so the skip handler's null check and
                    // onDestroy find no running timer.
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                    WelcomeActivity.this.getStartMyApp();
                }
            }.start();
        } else {
            WelcomeActivity.this.getStartMyApp();
        }
    }

    private void getStartMyApp() {
        // Onboarding takes priority when the flag is "Show", and this activity is not finished on
        // that path.
        String showNewUserBootVCflag = State.getString("SHOWUSERBOOTVCKEY");
        if ("Show".equals(showNewUserBootVCflag)) {
            WelcomeActivity.this.startActivity(new Intent(this, NewUserBootActivity.class));
            WelcomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            String cardCurrencySetMode = State.getString("CardCurrencySetMode");
            boolean v1Mode = false;
            // An unset or empty mode sends launch through the card-list request below.
            if (cardCurrencySetMode == null || cardCurrencySetMode.equals("")) {
                v1Mode = true;
            }
            if (!v1Mode) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                // Opens the main screen in a new, cleared task so it replaces the back stack.
                // finish is then queued through afterUI.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                WelcomeActivity.this.startActivity(mainIntent);
                WelcomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                cc.tools.afterUI(0, WelcomeActivity.this::finish);
            } else {
                Map<String, String> param = new ConcurrentSkipListMap<>();
                // Requests only cards whose status is 1.
                param.put("status", "1");
                API.post(806204, param, (String response) -> {
                    List<HomeCardListDataBean.DataBean> cardData = JSON.parseObject(response, HomeCardListDataBean.class).getData();
                    // With no cards, the mode stays unset, so the next launch takes this path
                    // again; the main screen opens all the same.
                    // Marks setup done, and every card's currency is set to "USD".
                    if (cardData.size() > 0) {
                        State.putString("CardCurrencySetMode", "V2Mode");
                    }
                    for (int i = 0; i < cardData.size(); i++) {
                        HomeCardListDataBean.DataBean temp = cardData.get(i);
                        State.putString(temp.getCode(), "USD");
                        // Only cards whose isDefault is "1" go into the three lists.
                        if (temp.getIsDefault().equals("1")) {
                            cardTypeIdArray.add(temp.getCode());
                            cardTypeNameEnArray.add(temp.getNameSimple());
                            cardTypeNameArray.add(temp.getName());
                        }
                    }
                    // Joins each list with commas and drops the trailing one. Codes c1 and c2
                    // build "c1,c2," and store "c1,c2". The size check keeps deleteCharAt from
                    // running on an empty builder, and the three lists always grow together.
                    if (cardTypeIdArray.size() > 0) {
                        StringBuilder cardTypeIdStr = new StringBuilder();
                        for (String str : cardTypeIdArray) {
                            cardTypeIdStr.append(str).append(",");
                        }
                        String ids = cardTypeIdStr.deleteCharAt(cardTypeIdStr.length() - 1).toString();
                        StringBuilder cardTypeNameStr = new StringBuilder();
                        for (String str : cardTypeNameEnArray) {
                            cardTypeNameStr.append(str).append(",");
                        }
                        String namesEn = cardTypeNameStr.deleteCharAt(cardTypeNameStr.length() - 1).toString();
                        StringBuilder cardTypeNameStr2 = new StringBuilder();
                        for (String str : cardTypeNameArray) {
                            cardTypeNameStr2.append(str).append(",");
                        }
                        String names = cardTypeNameStr2.deleteCharAt(cardTypeNameStr2.length() - 1).toString();
                        State.putString("LOCALCARDTYPESIDSTRKEY", ids);
                        State.putString("LOCALCARDTYPESNAMEENSTRKEY", namesEn);
                        State.putString("LOCALCARDTYPESNAMESTRKEY", names);
                    }

                    Intent mainIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    WelcomeActivity.this.startActivity(mainIntent);
                    WelcomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    cc.tools.afterUI(0, WelcomeActivity.this::finish);
                });
            }
        }
    }
}
