/*
 * Drives the signed-in user's "mine" screen. It shows the profile header, VIP perks and badges,
 * and opens the account-related screens from its items. initView sets edge-to-edge window flags,
 * inflates the layout and caches view references; initData wires the click handlers and calls
 * loadUserdata. loadUserdata is the central refresh. Signed out, it resets the header to a login
 * prompt. Signed in, it posts a profile request, fills the avatar, grade background, nickname,
 * bond and invite code, stores the profile in userModel, and only then chains the VIP perk,
 * growth-rate and unread-count requests. Most handlers share one pattern: drop repeated taps
 * through TBTools.isRepetitive, send signed-out users to toLoginActivity, otherwise start an
 * activity with a slide-in animation. Returning results, showing the fragment again and a finished
 * avatar upload all end in loadUserdata.
 */
package com.garmetro.tbay.userCenter.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.jianfeng.wisdomprogresshud.WisdomProgressHUD;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.ImagePicker;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.app.CashBackEventActivity;
import com.garmetro.tbay.app.ChangeNicknameActivity;
import com.garmetro.tbay.app.CharityMapActivity;
import com.garmetro.tbay.app.CollectionAccountListActivity;
import com.garmetro.tbay.app.DailyAttendanceActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.MyMemberCenterActivity;
import com.garmetro.tbay.app.OrdersManageActivity;
import com.garmetro.tbay.app.SaveCenterActivity;
import com.garmetro.tbay.app.SettingsActivity;
import com.garmetro.tbay.app.TodayEarningsActivity;
import com.garmetro.tbay.app.TradingEvaluationActivity;
import com.garmetro.tbay.app.TradingPartnerActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.ReferralDetailDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.userCenter.bean.AddPriceUnreadDataBeen;
import com.garmetro.tbay.userCenter.bean.AliyunOSSDataBean;
import com.garmetro.tbay.userCenter.bean.MyVipMessageBean;
import com.garmetro.tbay.userCenter.bean.UserVIPRateDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.ToastFormat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

public class MineFragment extends BaseFragment {

    private ImageView userIcon;

    private ImageView userIconCircle;

    /**
     * Background drawable picked from the user's grade in loadUserdata: grades 0 to 4 get their
     * own level drawable, and any other grade reuses the level 4 one.
     */
    private ImageView vipBgImageView;

    private TextView userName;

    /**
     * Badge shown only when the profile's server flag is true.
     */
    private ImageView userVIcon;

    /**
     * Edit-nickname icon, visible only while the profile reports zero nickname modifications, so
     * one completed change hides it on the next refresh.
     */
    private ImageView changeNickName;

    private TextView subTitle;

    private TextView inviteLabel;

    private TextView copyInviteCodeLabel;

    /**
     * Hidden with GONE when signed out, so it also gives up its layout space; the other header
     * widgets only go INVISIBLE.
     */
    private CardView vipBaseView;

    /**
     * Shown only when signed out, with a "login / register" text and a listener that opens the
     * login screen.
     */
    private TextView unloginLabel;

    private TextView vipNameLabel;

    /**
     * subIcon0/subText0 through subIcon2/subText2 are three perk slots filled by toGetVIPMessage
     * from the first, second-to-last and last perks the user holds.
     */
    private ImageView subIcon0;

    private TextView subText0;

    private ImageView subIcon1;

    private TextView subText1;

    private ImageView subIcon2;

    private TextView subText2;
    //View All Rights text
    private TextView viewRightsText;

    private CardView helpItem;

    private CardView saveItem;

    private CardView charityItem;

    private CardView caItem;

    private CardView couponItem;

    private CardView checkInItem;

    private CardView referItem;

    private CardView inviteItem;

    private CardView rouletteEntry;

    /**
     * Badge showing "+" and the unread count from toGetUnreadNumData; hidden when the count is
     * zero or the request fails.
     */
    private TextView unreadNumText;

    /**
     * Request code passed to the image picker and matched in onActivityResult. It has to differ
     * from the 2222, 5 and 4 codes used by the other screens this fragment starts for a result.
     */
    private final static int ICON_IMAGE = 111;

    /**
     * Profile of the signed-in user, null until the first valid profile response in loadUserdata.
     * toGetVIPMessage, the nickname button, the copy-invite-code label and the rights link read
     * it.
     */
    private UserinfoDataBean.DataBean userModel;

    /**
     * Whole VIP level list from the last valid toGetVIPMessage response, handed to the member
     * center through a static field when its link is tapped.
     */
    private MyVipMessageBean myVipMessageBean;

    private RadioButton orderButton;

    private RadioButton myCommentButton;

    private RadioButton partnerButton;

    private RadioButton todayIncomeButton;

    /**
     * Builds the view hierarchy only: it caches widget references and starts the referral GIF, and
     * leaves all listeners and network loads to initData.
     */
    @Override
    public View initView() {
        // Lays content out behind the status bar and colours the bar. onHiddenChanged repeats the
        // same three calls, so the look comes back each time the fragment is shown again.
        Window window = requireActivity().getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mContext.getColor(R.color.kTBMain1Color));
        View mineView = View.inflate(mContext, R.layout.mine, null);
        ImageView iconView = mineView.findViewById(R.id.set_icon);
        // Settings opens with request code 5. onActivityResult reads a "str" extra for that code
        // to decide whether to reload after a login or logout.
        iconView.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (User.getSigned()) {
                Intent nextIntent = new Intent(mContext, SettingsActivity.class);
                startActivityForResult(nextIntent, 5);
                // Like every other handler here, this cast assumes the fragment's context is an
                // Activity so the left_in transition can be applied.
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            } else {
                toLoginActivity();
            }
        });

        vipBaseView = mineView.findViewById(R.id.vip_view);
        userIcon = mineView.findViewById(R.id.user_icon);
        userIconCircle = mineView.findViewById(R.id.user_icon_circle);
        vipBgImageView = mineView.findViewById(R.id.vip_bg_image);

        userName = mineView.findViewById(R.id.user_name);
        unloginLabel = mineView.findViewById(R.id.unLogin_label);
        subTitle = mineView.findViewById(R.id.sub_title);
        userVIcon = mineView.findViewById(R.id.userV_icon);
        changeNickName = mineView.findViewById(R.id.change_nickname_icon);
        inviteLabel = mineView.findViewById(R.id.invite_title);
        copyInviteCodeLabel = mineView.findViewById(R.id.copy_invite_code);
        vipNameLabel = mineView.findViewById(R.id.vip_name_textView);

        viewRightsText = mineView.findViewById(R.id.look_more_label);

        subIcon0 = mineView.findViewById(R.id.homeDescImage0);
        subText0 = mineView.findViewById(R.id.homeTextView0);
        subIcon1 = mineView.findViewById(R.id.homeDescImage1);
        subText1 = mineView.findViewById(R.id.homeTextView1);
        subIcon2 = mineView.findViewById(R.id.homeDescImage2);
        subText2 = mineView.findViewById(R.id.homeTextView2);

        orderButton = mineView.findViewById(R.id.my_rb_order);
        myCommentButton = mineView.findViewById(R.id.my_rb_comment);
        partnerButton = mineView.findViewById(R.id.my_rb_partner);
        todayIncomeButton = mineView.findViewById(R.id.my_rb_income);

        saveItem = mineView.findViewById(R.id.save_center_item);
        charityItem = mineView.findViewById(R.id.charity_item);
        caItem = mineView.findViewById(R.id.bank_account_item);
        inviteItem = mineView.findViewById(R.id.invite_item);
        helpItem = mineView.findViewById(R.id.help_item);
        couponItem = mineView.findViewById(R.id.coupon_item);
        referItem = mineView.findViewById(R.id.refer_item);
        unreadNumText = mineView.findViewById(R.id.unread_num);
        checkInItem = mineView.findViewById(R.id.check_in_item);

        ImageView referralImage = mineView.findViewById(R.id.mine_referral_image);
        // Memory caching is allowed but disk caching is off, so a fresh load fetches the GIF
        // again; the local placeholder shows until it arrives.
        Glide.with(this).asGif().load(Uri.parse("https://img.shop.example/img/mine_referral_program_gif")).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.refer_rewards_icon12).into(referralImage);

        rouletteEntry = mineView.findViewById(R.id.roulette_entry);

        return mineView;
    }

    /**
     * Loads the header first, then attaches the click handlers; none of the handlers depend on
     * that load having finished.
     */
    @Override
    public void initData() {
        super.initData();

        loadUserdata();

        // Data for the member center goes through static fields set before startActivity. If no
        // profile has loaded yet, userModel.getGrade() throws, the catch prints the trace, and no
        // screen opens.
        viewRightsText.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            try {
                Intent nextIntent = new Intent(mContext, MyMemberCenterActivity.class);
                MyMemberCenterActivity.myVipMessageBean = myVipMessageBean;
                MyMemberCenterActivity.currentLevel = userModel.getGrade();
                startActivity(nextIntent);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Tapping the avatar opens the image picker with no preselected items and request code
        // ICON_IMAGE; the chosen image is handled in the ICON_IMAGE branch of onActivityResult.
        userIcon.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
                return;
            }
            ImagePicker.Companion.with(PictureSelector.create(this), Collections.emptyList(), ICON_IMAGE, 1, 1);

        });

        // The current nickname goes to the edit screen through a static field. Request code 4
        // returning result code 4 triggers a reload, as does any other result through the final
        // else.
        changeNickName.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
                return;
            }
            // Does nothing until a profile has loaded, since the nickname comes from userModel.
            if (userModel != null) {
                Intent intentUpdateNickname = new Intent(mContext, ChangeNicknameActivity.class);
                ChangeNicknameActivity.nickname = userModel.getNickname();
                startActivityForResult(intentUpdateNickname, 4);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            }
        });

        // The coupon list comes from FlutterManager as a ready-made intent; no transition
        // animation is applied here.
        couponItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
                return;
            }
            Intent intent = FlutterManager.get(FlutterManager.Scene.couponList);
            startActivity(intent);
        });

        checkInItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
                return;
            }
            Intent intent = new Intent(mContext, DailyAttendanceActivity.class);
            startActivity(intent);
        });

        // Posts before any sign-in check, so signed-out users can also reach the referral page.
        // The reply is parsed twice: first as ErrorDataBean to test validity, then as the detail
        // bean. An invalid reply does nothing.
        referItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            API.post(808808, null, s -> {
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    ReferralDetailDataBean referralDetailDetailDataBean = JSON.parseObject(s, ReferralDetailDataBean.class);
                    // With referral data present, signed-in users also log an analytics event
                    // carrying the referral id before the web view opens under request code 5.
                    // With no data, a toast says the activity has not started.
                    if (referralDetailDetailDataBean.getData() != null) {
                        if (User.getSigned()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("activity_id", String.valueOf(referralDetailDetailDataBean.getData().getId()));
                            FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("mine_to_referral_detail", bundle);
                        }
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        startActivityForResult(intent, 5);
                        Activity activity = (Activity) mContext;
                        activity.overridePendingTransition(R.anim.left_in, 0);
                    } else {
                        ToastFormat toastFormat = new ToastFormat(mContext);
                        toastFormat.InitToast();
                        toastFormat.setText("Activity not started");
                        toastFormat.setShowTime(0);
                        toastFormat.show();
                    }
                }
            });
        });

        // Builds the intent from the top activity in cc.activity rather than mContext, and picks
        // the roulette logic through WebViewActivity's companion setter before starting it.
        rouletteEntry.setOnClickListener(v -> {
            if (!User.getSigned()) {
                toLoginActivity();
                return;
            }
            Intent intent = new Intent(cc.activity.getTop(), WebViewActivity.class);
            WebViewActivity.Companion.setLogic(WebViewActivity.Logic.Roulette);
            startActivity(intent);
        });

        saveItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (User.getSigned()) {
                Intent intent = new Intent(mContext, SaveCenterActivity.class);
                startActivity(intent);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            } else {
                toLoginActivity();
            }
        });

        // The click event is logged for everyone and a second event only for signed-in users; the
        // charity map itself opens without requiring login.
        charityItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("action", "Click");
            FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("click_to_charity", bundle);
            if (User.getSigned()) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("action", "Click");
                FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("login_user_click_to_charity", bundle1);
            }
            Intent intent = new Intent(mContext, CharityMapActivity.class);
            startActivity(intent);
        });

        // The account type and title go to the list screen through static fields that must be set
        // before startActivity.
        caItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (User.getSigned()) {
                Intent nextIntent = new Intent(mContext, CollectionAccountListActivity.class);
                CollectionAccountListActivity.collectionAccountType = "4";
                CollectionAccountListActivity.titleString = "Collection account";
                startActivity(nextIntent);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            } else {
                toLoginActivity();
            }
        });

        // Opens without a sign-in check under request code 2222. No branch of onActivityResult
        // matches that code, so returning falls into the final else and reloads.
        inviteItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            Intent nextIntent = new Intent(mContext, CashBackEventActivity.class);
            startActivityForResult(nextIntent, 2222);
            Activity activity = (Activity) mContext;
            activity.overridePendingTransition(R.anim.left_in, 0);
        });

        // Title and page address go through LoadH5AndFileActivity's static fields; the title is
        // read from resources so it follows the app's locale.
        helpItem.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
            String titleStr = mContext.getResources().getString(R.string.myHelpCenterTitleKey);
            LoadH5AndFileActivity.titleStr = titleStr;
            String webUrlStr = "https://act.shop.example/#/appViews/help/en/shop/shop";
            LoadH5AndFileActivity.webUrlStr = webUrlStr;
            startActivity(intent);
            Activity activity = (Activity) mContext;
            activity.overridePendingTransition(R.anim.left_in, 0);
        });

        // The order, income, comment and partner buttons share one shape: drop repeated taps,
        // route signed-out users to login, otherwise open their screen with the slide-in.
        orderButton.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
            } else {
                Intent nextIntent = new Intent(mContext, OrdersManageActivity.class);
                startActivity(nextIntent);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            }
        });

        todayIncomeButton.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
            } else {
                Intent nextIntent = new Intent(mContext, TodayEarningsActivity.class);
                startActivity(nextIntent);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            }
        });

        myCommentButton.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
            } else {
                Intent nextIntent = new Intent(mContext, TradingEvaluationActivity.class);
                // The evaluations screen gets the user id from State through a static field rather
                // than an intent extra.
                TradingEvaluationActivity.userId = State.getString("USERIDKEY");
                startActivity(nextIntent);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            }
        });

        partnerButton.setOnClickListener(v -> {
            boolean isRepetitive = TBTools.isRepetitive();
            if (isRepetitive) {
                return;
            }
            if (!User.getSigned()) {
                toLoginActivity();
            } else {
                Intent nextIntent = new Intent(mContext, TradingPartnerActivity.class);
                startActivity(nextIntent);
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.left_in, 0);
            }

        });
    }


    /**
     * Every path except a matched avatar pick or a code 5 return with an unknown "str" ends in
     * loadUserdata. For example, request 5 with result 0 matches no earlier branch and reloads
     * through the final else, and so does an ICON_IMAGE pick the user cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch reads data without a null check, so it relies on the returning screen
        // setting a result intent with result code 5. A "str" other than the two handled values
        // leaves the screen unchanged.
        if (requestCode == 5 && resultCode == 5) {
            String str = data.getStringExtra("str");
            if ("loginSuccess".equals(str)) {
                loadUserdata();

            } else if ("loginOut".equals(str)) {
                loadUserdata();
            }
        } else if (requestCode == ICON_IMAGE && resultCode == Activity.RESULT_OK) {
            // Only the first picked item is used.
            List<LocalMedia> selectList;
            selectList = PictureSelector.obtainSelectorList(data);
            LocalMedia image = selectList.get(0);
            // First fetches temporary storage credentials from the server, then uploads directly
            // to object storage with them; the avatar is only recorded server-side once that
            // upload succeeds.
            API.post(805952, null, new API.WhenDone() {
                @Override
                public void onSuccess(String data) {
                    AliyunOSSDataBean aliyunOSSDataBeen = JSON.parseObject(data, AliyunOSSDataBean.class);
                    // The anonymous subclass only delegates getFederationToken to super, so it
                    // acts exactly like the plain STS provider built from the three returned
                    // values.
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliyunOSSDataBeen.getData().getAccessKeyId(), aliyunOSSDataBeen.getData().getAccessKeySecret(), aliyunOSSDataBeen.getData().getSecurityToken())
                    {
                        @Override
                        public OSSFederationToken getFederationToken() {
                            return super.getFederationToken();
                        }
                    };

                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时
                    conf.setSocketTimeout(15 * 1000); // socket 超时
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数
                    // Turns on the OSS SDK's own logging for this client.
                    OSSLog.enableLog();
                    OSSClient ossClient = new OSSClient(mContext, aliyunOSSDataBeen.getData().getEndpoint(), credentialProvider, conf);
                    // The quoted '.png' is a literal, so a name is the user id, an underscore and
                    // a 14-digit timestamp to the second followed by ".png". Uploads by different
                    // users in the same second therefore get different names.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss'.png'");
                    Date curData = new Date(System.currentTimeMillis());
                    // The object key is placed under the "img/" folder, while only the bare name
                    // goes to setUserNewIconImage. loadUserdata later appends the stored photo
                    // name to a base path that already ends in that folder.
                    String imageBitmapUrl = "img/" + State.getString("USERIDKEY") + "_" + formatter.format(curData);
                    String imageNameString = State.getString("USERIDKEY") + "_" + formatter.format(curData);
                    // Uploads the file at the picked item's compressed path, not its original
                    // path.
                    PutObjectRequest put = new PutObjectRequest(aliyunOSSDataBeen.getData().getBucket(), imageBitmapUrl, image.getCompressPath());
                    // SDK callbacks can run off the main thread. The failure path posts its HUD
                    // dismissal and toast through runOnUiThread, and success hands off to
                    // setUserNewIconImage, whose network reply then refreshes the header.
                    ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            setUserNewIconImage(imageNameString);
                            WisdomProgressHUD.dismiss();
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常
                            if (clientExcepion != null) {
                                // 本地异常，如网络异常等
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                            // Failures are logged with the client or service details first and
                            // then reported to the user with the generic networking toast.
                            Activity activity = (Activity) mContext;
                            activity.runOnUiThread(() -> {
                                WisdomProgressHUD.dismiss();
                                cc.toast.errorNetworking();
                            });
                        }
                    });
                }

                // A failed credential request only dismisses the HUD; no upload is attempted and
                // no message is shown.
                @Override
                public void onError(String data) {
                    WisdomProgressHUD.dismiss();
                }
            });

        } else if (requestCode == 4 && resultCode == 4) {
            loadUserdata();
        } else {
            loadUserdata();
        }
    }

    /**
     * Needs userModel to be set, because it reads the grade and premium rate from it; loadUserdata
     * calls it only after assigning userModel. The perk slots change only on a valid reply with at
     * least three held perks.
     */
    private void toGetVIPMessage() {
        API.post(808005, null, new API.WhenDone() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String data) {
                ErrorDataBean mObject = JSON.parseObject(data, ErrorDataBean.class);
                if (mObject.valid()) {
                    myVipMessageBean = JSON.parseObject(data, MyVipMessageBean.class);
                    // Starts from the first level and replaces it with the first level whose code
                    // equals the user's grade. For example, grade 2 with level codes 0 to 4 picks
                    // the level with code 2; a grade no level matches keeps the first level.
                    MyVipMessageBean.DataBean myMessageBean = myVipMessageBean.getData().get(0);
                    for (int i = 0; i < myVipMessageBean.getData().size(); i++) {
                        MyVipMessageBean.DataBean temporaryMessageBean = myVipMessageBean.getData().get(i);
                        if (userModel.getGrade() == temporaryMessageBean.getCode()) {
                            myMessageBean = temporaryMessageBean;
                            break;
                        }
                    }
                    vipNameLabel.setText(myMessageBean.getName());
                    // Keeps only the perks with have equal to 1, in server order, so the slots
                    // show perks the user actually holds.
                    List<MyVipMessageBean.DataBean.PowerListBean> powerLitems = new LinkedList<>();
                    for (int i = 0; i < myMessageBean.getPowerList().size(); i++) {
                        MyVipMessageBean.DataBean.PowerListBean powerListBean = myMessageBean.getPowerList().get(i);
                        if (powerListBean.getHave() == 1) {
                            powerLitems.add(powerListBean);
                        }
                    }
                    // Slots take the first, second-to-last and last held perks. Five held perks A
                    // to E show A, D and E; exactly three show all three in order. With fewer than
                    // three, the icons and texts keep whatever they showed before.
                    if (powerLitems.size() >= 3) {
                        MyVipMessageBean.DataBean.PowerListBean powerListBean0 = powerLitems.get(0);
                        String imageUrl0 = "https://img.shop.example/img/" + powerListBean0.getIcon();
                        Glide.with(subIcon0).load(imageUrl0).into(subIcon0);

                        MyVipMessageBean.DataBean.PowerListBean powerListBean1 = powerLitems.get(powerLitems.size() - 2);
                        String imageUrl1 = "https://img.shop.example/img/" + powerListBean1.getIcon();
                        Glide.with(subIcon1).load(imageUrl1).into(subIcon1);

                        MyVipMessageBean.DataBean.PowerListBean powerListBean2 = powerLitems.get(powerLitems.size() - 1);
                        String imageUrl2 = "https://img.shop.example/img/" + powerListBean2.getIcon();
                        Glide.with(subIcon2).load(imageUrl2).into(subIcon2);

                        // A first perk with code -1 gets the user's premium rate appended as a
                        // percentage.
                        if (powerListBean0.getCode() == -1) {
                            //Premium rates
                            String premiumRateString = Float.toString(userModel.getVipPremiumRate() * 100);
                            BigDecimal premiumRates = new BigDecimal(premiumRateString).stripTrailingZeros();
                            premiumRateString = "+" + premiumRates.toPlainString() + "%";
                            subText0.setText(powerListBean0.getNameEn() + premiumRateString);
                        } else {
                            subText0.setText(powerListBean0.getNameEn());
                        }
                        subText1.setText(powerListBean1.getNameEn());
                        subText2.setText(powerListBean2.getNameEn());
                    }
                } else {
                    cc.toast.error(mObject.getErrorInfo());
                }
            }

            @Override
            public void onError(String data) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * Saves the growth figures to State and changes no widgets. An invalid reply is ignored
     * silently, while a network error shows a toast.
     */
    private void toGetVIPRateMessage(String userId) {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("operator", userId);
        params.put("subsidiaryCode", "shop000000001");
        API.post(808009, params, new API.WhenDone() {
            @Override
            public void onSuccess(String data) {
                ErrorDataBean errorDataBean = JSON.parseObject(data, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    UserVIPRateDataBean userVIPRateDataBean = JSON.parseObject(data, UserVIPRateDataBean.class);
                    // The growth rate is stored as an int percentage truncated toward zero: a rate
                    // of 0.257 becomes 25.7 and is saved as 25.
                    State.putInt("UserVIPRateData", (int) (userVIPRateDataBean.getData().getGrowthRate() * 100.0));
                    State.putInt("USERGROWTH", userVIPRateDataBean.getData().getGrowth());
                }
            }

            @Override
            public void onError(String data) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * Any failure, whether invalid or network, hides the badge rather than leaving an old count on
     * screen.
     */
    private void toGetUnreadNumData() {
        API.post(808721, null, new API.WhenDone() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String data) {
                ErrorDataBean errorDataBean = JSON.parseObject(data, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    AddPriceUnreadDataBeen addPriceUnreadDataBeen = JSON.parseObject(data, AddPriceUnreadDataBeen.class);
                    // A zero count hides the badge with INVISIBLE, keeping its space; a count of 3
                    // shows "+3".
                    if (addPriceUnreadDataBeen.getData() == 0) {
                        unreadNumText.setVisibility(View.INVISIBLE);
                    } else {
                        unreadNumText.setVisibility(View.VISIBLE);
                        unreadNumText.setText("+" + addPriceUnreadDataBeen.getData());
                    }
                } else {
                    unreadNumText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(String data) {
                unreadNumText.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Re-entrant refresh. It is called from initData, onActivityResult, onHiddenChanged and after
     * an avatar change, and each call replaces the listeners it sets rather than stacking them.
     */
    private void loadUserdata() {
        // The signed-out reset leaves userModel and the perk slots as they were; they are only
        // hidden through their containers.
        if (!User.getSigned()) {
            userIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.unlogin_user_icon));
            userIconCircle.setVisibility(View.INVISIBLE);
            changeNickName.setVisibility(View.INVISIBLE);
            vipBaseView.setVisibility(View.GONE);
            userVIcon.setVisibility(View.INVISIBLE);
            userName.setText("");
            subTitle.setText("");
            unloginLabel.setVisibility(View.VISIBLE);
            unloginLabel.setOnClickListener(v -> {
                toLoginActivity();
            });
            unloginLabel.setText(mContext.getResources().getString(R.string.loginButtonTitleKey) + " / "+ mContext.getResources().getString(R.string.registerButtonTitleKey));
            inviteLabel.setVisibility(View.INVISIBLE);
            copyInviteCodeLabel.setVisibility(View.INVISIBLE);

        } else {
            userIconCircle.setVisibility(View.VISIBLE);
            vipBaseView.setVisibility(View.VISIBLE);
            unloginLabel.setVisibility(View.INVISIBLE);
            inviteLabel.setVisibility(View.VISIBLE);
            copyInviteCodeLabel.setVisibility(View.VISIBLE);
            // Before the profile reply arrives, or if it has no invite code, tapping copy does
            // nothing because of the null guard.
            copyInviteCodeLabel.setOnClickListener(v -> {
                if (userModel == null || userModel.getInviteCode() == null) {
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("inviteId", userModel.getInviteCode());
                clipboard.setPrimaryClip(clip);
                cc.toast.success((String) mContext.getResources().getText(R.string.orderCopySucceededTitleKey));
            });
            // The signed-in user's id comes from State and is reused for the profile request and
            // the growth-rate request.
            String userId = State.getString("USERIDKEY");
            Map<String, String> params = new ConcurrentSkipListMap<>();
            params.put("userId", userId);
            API.post(805121, params, new API.WhenDone() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(String data) {
                    ErrorDataBean mObject = JSON.parseObject(data, ErrorDataBean.class);
                    if (mObject.valid()) {
                        UserinfoDataBean userinfoDataBean = JSON.parseObject(data, UserinfoDataBean.class);
                        // Caches the whole reply through User.setUserInfo before the widgets are
                        // filled.
                        User.setUserInfo(userinfoDataBean);
                        String urlString = "https://img.shop.example/img/" + userinfoDataBean.getData().getPhoto();
                        // Placeholder covers the load, and fallback covers a null model; both use
                        // the default avatar.
                        RequestBuilder<Drawable> iconRequest = Glide.with(userIcon)
                                .load(urlString)
                                .placeholder(R.drawable.user_normal_icon50)
                                .fallback(R.drawable.user_normal_icon50);
                        iconRequest.into(userIcon);
                        String circleImageUrl = "https://img.shop.example/img/" + userinfoDataBean.getData().getPhotoCircle();
                        Glide.with(userIconCircle).load(circleImageUrl).into(userIconCircle);
                        if (userinfoDataBean.getData().getGrade() == 0) {
                            vipBgImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user_vip_level_0, null));
                        } else if (userinfoDataBean.getData().getGrade() == 1) {
                            vipBgImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user_vip_level_1, null));
                        } else if (userinfoDataBean.getData().getGrade() == 2) {
                            vipBgImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user_vip_level_2, null));
                        } else if (userinfoDataBean.getData().getGrade() == 3) {
                            vipBgImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user_vip_level_3, null));
                        } else if (userinfoDataBean.getData().getGrade() == 4) {
                            vipBgImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user_vip_level_4, null));
                        } else {
                            vipBgImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.user_vip_level_4, null));
                        }
                        userName.setText(userinfoDataBean.getData().getNickname());
                        // Zero modifications shows the edit icon; any other count, for example 1,
                        // hides it.
                        if (userinfoDataBean.getData().getModifyNicknameTimes() == 0) {
                            changeNickName.setVisibility(View.VISIBLE);
                        } else {
                            changeNickName.setVisibility(View.INVISIBLE);
                        }
                        if (userinfoDataBean.getData().isServerFlag()) {
                            userVIcon.setVisibility(View.VISIBLE);
                        } else {
                            userVIcon.setVisibility(View.INVISIBLE);
                        }
                        // Bond line combines the localized title, the amount formatted by
                        // TBTools.getCoinStringFromDouble and a fixed " Points" suffix.
                        subTitle.setText(mContext.getResources().getString(R.string.bondTitleKey) + " " + TBTools.getCoinStringFromDouble(userinfoDataBean.getData().getBailAmount()) + " Points");
                        inviteLabel.setText(mContext.getResources().getString(R.string.inviteCodeTitleKey) + userinfoDataBean.getData().getInviteCode());
                        // userModel must be assigned before the three follow-up requests, because
                        // toGetVIPMessage reads the grade and premium rate from it. The three
                        // requests are independent and may finish in any order.
                        userModel = userinfoDataBean.getData();
                        toGetVIPMessage();
                        toGetVIPRateMessage(userId);
                        toGetUnreadNumData();
                    } else {
                        cc.toast.error(mObject.getErrorInfo());
                    }
                }

                @Override
                public void onError(String data) {
                    cc.toast.errorNetworking();
                }
            });
        }
    }

    /**
     * Only the transition to visible matters: window styling is reapplied and the header reloads,
     * so a login or profile change made elsewhere shows up on return.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Window window = getActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getColor(R.color.kTBMain1Color));
            loadUserdata();
        }
    }

    /**
     * Tells the login screen through its static fromStr field which caller it serves, and uses
     * request code 5 so a returned "loginSuccess" reloads the header through onActivityResult.
     */
    private void toLoginActivity() {
        Intent fromIntent = new Intent(mContext, LoginActivity.class);
        LoginActivity.fromStr = 5;
        startActivityForResult(fromIntent, 5);
    }

    /**
     * Records the uploaded avatar's bare name for the current user. On a valid reply, the name is
     * stored under USERICONKEY, a success toast shows, and loadUserdata fetches the profile again
     * so the new photo URL is used.
     */
    private void setUserNewIconImage(final String newImageUrl) {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("userId", State.getString("USERIDKEY"));
        params.put("photo", newImageUrl);
        API.post(805080, params, new API.WhenDone() {
            @Override
            public void onSuccess(String data) {
                ErrorDataBean mObject = JSON.parseObject(data, ErrorDataBean.class);
                if (mObject.valid()) {
                    String successfullyString = mContext.getResources().getString(R.string.OTCSetSuccessfullyTitleKey);
                    State.putString("USERICONKEY", newImageUrl);
                    cc.toast.success(successfullyString);
                    loadUserdata();
                } else {
                    cc.toast.error(mObject.getErrorInfo());
                }
            }

            @Override
            public void onError(String data) {
                cc.toast.errorNetworking();
            }
        });
    }
}
