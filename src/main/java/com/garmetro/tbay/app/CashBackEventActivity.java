/*
 * Shows a cash-back trading contest screen: a podium for the top three entries, a ranked list, the
 * signed-in user's own row at the bottom, and a status line with a live countdown. onCreate wires
 * the views and click handlers, then loadNowActivityData fetches the current contest; the top
 * toggle instead calls loadLastActivityData with the previous contest id taken from the last
 * response. Both fetches parse the reply with fastjson and pass the bean to
 * reloadViewWithDataBean, which fills the podium, picks out the user's row for
 * reloadMyMsgViewWithData, and restarts the contest countdown. The string field nowActivity ("0"
 * current, "1" previous) is shared state that decides which fetch a toggle runs and how the time
 * line is labelled. The login screen and the event dialog report back through onActivityResult
 * with request codes 5 and 288.
 */
package com.garmetro.tbay.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.dialog.CashBackEventDialog;
import com.garmetro.tbay.dialog.V2CashBackRuleDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.userCenter.adapter.CashBackEventAdapter;
import com.garmetro.tbay.userCenter.bean.CashBackEventDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class CashBackEventActivity extends AppCompatPage {

    /**
     * Set to this in onCreate and used as the Context for intents, dp conversion and drawables;
     * every handler and callback relies on it being assigned first.
     */
    private Activity mContext;
    private View toLoginView;

    /**
     * Ranking rows of the latest response, in server order. It is the bean's own list, so the
     * clear and remove calls in reloadViewWithDataBean also change cashBackEventDataBean. It is
     * still null when the adapter is built in onCreate; rows reach the adapter through replaceData
     * after each load.
     */
    private List<CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean> dataArray;

    // top view
    private TextView topTimeText;
    private TextView totalAwardText;
    private Button topButton;
    private Button countDownButton;

    /**
     * Drives the optional 16-second progress bar shown when showMoreView is "1"; kept apart from
     * mCountDownTimer, which drives the contest countdown.
     */
    private CountDownTimer countDownTimer;
    private TextView progressBarText;
    private ProgressBar progressBar;
    /**
     * Seconds shown on the progress bar; each tick displays the current value and then increments
     * it, so the first tick shows "0s".
     */
    private int number = 0;

    // 前3名数据
    private TextView subTitleText;

    private CircleImageView numberOneUserIcon;
    private TextView noUserNameText;
    private TextView noUserPointsText;
    private TextView noUserRewardText;

    private CircleImageView numberTwoUserIcon;
    private TextView ntUserNameText;
    private TextView ntUserPointsText;
    private TextView ntUserRewardText;

    private CircleImageView numberThreeUserIcon;
    private TextView nthUserNameText;
    private TextView nthUserPointsText;
    private TextView nthUserRewardText;

    private CashBackEventAdapter mAdapter;
    // 底部自己的信息
    private View bottomMyMsgView;
    private TextView numberText;
    private ImageView numberIcon;
    private CircleImageView userIcon;
    private TextView userNameText;
    private TextView rewardText;
    private TextView goalText;
    private TextView rewardsText;

    /**
     * Last parsed response. The rule link and the previous-contest id are read from it, so both of
     * those clicks do nothing until a load has succeeded.
     */
    private CashBackEventDataBean cashBackEventDataBean;
    /**
     * "0" while the current contest is shown, "1" for the previous one; the top button flips it
     * and reloadViewWithDataBean reads it to choose the time label and whether a countdown can
     * run.
     */
    private String nowActivity;
    /**
     * Contest countdown; each reload cancels it before building a new one so a single timer writes
     * to countDownButton.
     */
    private CountDownTimer mCountDownTimer;

    // 底部msg
    private CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean myMsgDataBean;

    /**
     * Static flag read once in onCreate: "1" shows the progress bar and starts its timer.
     * onDestroy resets it to null, so a later opening shows the bar only if the flag is set again.
     */
    public static String showMoreView;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 288 belongs to CashBackEventDialog, started from the bottom button; a
        // matching result code opens the rule page.
        if (requestCode == 288 && resultCode == 288) {
            // 跳转查看规则
            Intent intent = new Intent(mContext, CashBackEventRuleActivity.class);
            startActivity(intent);
        } else if (requestCode == 5 && resultCode == 5) {
            // Request code 5 is the login screen. On "loginSuccess" the toggle label and
            // nowActivity are reset to the current contest before reloading, so the label and the
            // shown data agree and the user's own row is rebuilt in the signed-in state.
            if ("loginSuccess".equals(data.getStringExtra("str"))) {
                Drawable drawable = getResources().getDrawable(R.drawable.cash_back_icon13);
                drawable.setBounds(0, 0, UIUtils.dp2px(mContext, 15), UIUtils.dp2px(mContext, 15));
                topButton.setCompoundDrawables(drawable, null, null, null);
                topButton.setText("  Previous Contest");

                nowActivity = "0";
                loadNowActivityData();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // White status bar with dark icons; setStatusBarColor takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        Window window = getWindow();
        //绘制状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        //设置字体颜色深色
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_cash_back_event);
        mContext = this;

        // Custom action bar layout holding the title and a back button; back finishes the page
        // with the left_out exit animation.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);

            TextView titleText = actionBar.getCustomView().findViewById(R.id.bar_text);
            titleText.setText(titleText.getResources().getString(R.string.myAffiliateProgramTitleKey));

            Button backButon = actionBar.getCustomView().findViewById(R.id.bar_btn);
            backButon.setOnClickListener(v -> {
                finish();
                overridePendingTransition(0,R.anim.left_out);
            });
        }

        View progressBarView = findViewById(R.id.progress_bar_view);
        progressBarText = findViewById(R.id.progress_bar_text);
        progressBar = findViewById(R.id.progress_bar);
        // Start on the current contest; the load at the end of onCreate matches this state.
        nowActivity = "0";

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        // dataArray is still null here; the adapter gets its rows through replaceData once a
        // response has been drawn.
        mAdapter = new CashBackEventAdapter(mContext, dataArray);
        recyclerView.setAdapter(mAdapter);

        // rule
        TextView rule = findViewById(R.id.rule_text_view);

        // msg view
        bottomMyMsgView = findViewById(R.id.bottom_layout);
        numberText = findViewById(R.id.number_text_bottom);
        numberIcon = findViewById(R.id.number_icon);
        userIcon = findViewById(R.id.user_icon);
        userNameText = findViewById(R.id.user_name_text_bottom);
        rewardText = findViewById(R.id.reward_text_bottom);
        TextView reward1Text = findViewById(R.id.reward_text);
        goalText = findViewById(R.id.goal_text_bottom);
        rewardsText = findViewById(R.id.rewards_text_bottom);

        topTimeText = findViewById(R.id.top_time_text);
        totalAwardText = findViewById(R.id.top_text_view1);
        subTitleText = findViewById(R.id.sub1_title);

        numberOneUserIcon = findViewById(R.id.number_one_user_icon);
        noUserNameText = findViewById(R.id.no_user_name_text);
        noUserPointsText = findViewById(R.id.sub0_text_view);
        noUserRewardText = findViewById(R.id.no_user_reward_text);

        numberTwoUserIcon = findViewById(R.id.number_two_user_icon);
        ntUserNameText = findViewById(R.id.nt_user_name_text);
        ntUserPointsText = findViewById(R.id.sub1_text_view);
        ntUserRewardText = findViewById(R.id.nt_user_reward_text);

        numberThreeUserIcon = findViewById(R.id.number_three_user_icon);
        nthUserNameText = findViewById(R.id.nth_user_name_text);
        nthUserPointsText = findViewById(R.id.sub2_text_view);
        nthUserRewardText = findViewById(R.id.nth_user_reward_text);

        // The reward icon and its label show the same rank-reward hint, while the rewards area
        // shows the goal-reward hint. Each tap builds a new popup anchored on the tapped view.
        ImageView img = findViewById(R.id.reward_icon);
        img.setOnClickListener(v -> {
            showPopWindows(v, "The higher the rank you have, the more rewards you get.");
        });
        reward1Text.setOnClickListener(v -> {
            showPopWindows(v, "The higher the rank you have, the more rewards you get.");
        });
        View rewardsView = findViewById(R.id.rewards_layout);
        rewardsView.setOnClickListener(v -> {
            showPopWindows(v, "Except for rank rewards,when you reach the goal, you will get extra rewards.");
        });

        // Opens the rule dialog only after a response carrying cumulative-trade data has arrived.
        // The rule URL goes through the static V2CashBackRuleDialog.contentText, which is set
        // before the dialog starts.
        rule.setOnClickListener(v -> {
            if (cashBackEventDataBean == null) {
                return;
            }
            if (cashBackEventDataBean.getData() == null || cashBackEventDataBean.getData().getCumulativeTrade() == null) {
                return;
            }
            Intent intent = new Intent(mContext, V2CashBackRuleDialog.class);
            V2CashBackRuleDialog.contentText = cashBackEventDataBean.getData().getCumulativeTrade().getRuleUrl();
            startActivity(intent);
        });
        topButton = findViewById(R.id.top_button);
        countDownButton = findViewById(R.id.count_down_button);
        // Initial label matches nowActivity "0": while the current contest is shown, the button
        // offers the previous one.
        topButton.setText("  Previous Contest");
        Drawable drawable = getResources().getDrawable(R.drawable.cash_back_icon13);
        drawable.setBounds(0, 0, UIUtils.dp2px(mContext, 15), UIUtils.dp2px(mContext, 15));
        topButton.setCompoundDrawables(drawable, null, null, null);

        // Toggles between contests. From "0" it sets the label to "Current Contest", sets "1" and
        // loads the previous contest by the id in the last response. If there is no response or no
        // previous id, the label and state still change but nothing loads. From "1" it restores
        // the label and reloads the current contest.
        topButton.setOnClickListener(v -> {
            if (TBTools.isRepetitive()) return;
            if ("0".equals(nowActivity)) {
                Drawable drawable1 = getResources().getDrawable(R.drawable.cash_back_icon12);
                drawable1.setBounds(0, 0, UIUtils.dp2px(mContext, 15), UIUtils.dp2px(mContext, 15));
                topButton.setCompoundDrawables(drawable1, null, null, null);
                topButton.setText("  Current Contest");
                nowActivity = "1";
                if (cashBackEventDataBean == null || cashBackEventDataBean.getData() == null || cashBackEventDataBean.getData().getPreviousActId() == null) {
                    return;
                }
                loadLastActivityData(cashBackEventDataBean.getData().getPreviousActId());
            } else {
                Drawable drawable1 = getResources().getDrawable(R.drawable.cash_back_icon13);
                drawable1.setBounds(0, 0, UIUtils.dp2px(mContext, 15), UIUtils.dp2px(mContext, 15));
                topButton.setCompoundDrawables(drawable1, null, null, null);
                topButton.setText("  Previous Contest");
                nowActivity = "0";
                loadNowActivityData();
            }
        });
        // Signed-out users go to login with request code 5, after LoginActivity.fromStr is set to
        // 5. Signed-in users open CashBackEventDialog with request code 288, and onActivityResult
        // handles its result.
        View signUpNowView = findViewById(R.id.bottom_btn);
        signUpNowView.setOnClickListener(v -> {
            if (!User.getSigned()) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                LoginActivity.fromStr = 5;
                startActivityForResult(intent, 5);
                return;
            }

            Intent intent = new Intent(mContext, CashBackEventDialog.class);
            startActivityForResult(intent, 288);
        });

        // Visible only while signed out (reloadViewWithDataBean toggles it); it uses the same
        // login flow and request code as the bottom button.
        toLoginView = findViewById(R.id.to_login_btn);
        toLoginView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, LoginActivity.class);
            LoginActivity.fromStr = 5;
            startActivityForResult(intent, 5);
        });

        // Any earlier timer is cancelled before it is replaced, so two timers never update the bar
        // at once.
        if ("1".equals(showMoreView)) {
            progressBarView.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 指定时间为16秒，每秒 回调onTick()
            countDownTimer = new CountDownTimer(16000, 1000) {
                public void onTick(long millisUntilFunished) {
                    progressBarText.setText(number + "s");
                    progressBar.setProgress(number);
                    number++;
                }
                public void onFinish() {
                    countDownTimer.cancel();
                    progressBarText.setText("complete");
                    // ConcurrentSkipListMap keeps the request parameters sorted by key.
                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    map.put("pageType", "3");
                    API.post(808957, map);
                }
            };
            countDownTimer.start();
        } else {
            progressBarView.setVisibility(View.GONE);
        }
        // First load for the current contest, consistent with nowActivity "0".
        loadNowActivityData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so no tick or finish callback touches views of a destroyed
        // activity.
        showMoreView = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void loadNowActivityData() {
        // Fetches the current contest with no parameters. The reply is parsed twice: first as
        // ErrorDataBean to check valid(), then as the full CashBackEventDataBean, which replaces
        // the stored bean and redraws the screen. An invalid reply shows its error text and leaves
        // the screen as it was.
        API.post(808107, null, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    cashBackEventDataBean = JSON.parseObject(response, CashBackEventDataBean.class);
                    reloadViewWithDataBean(cashBackEventDataBean);
                } else {
                    CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                }
            }
            @Override
            public void onError(String error) {
                CommonUtils2.toast.errorNetworking();
            }
        });
    }

    private void showPopWindows(View v, String contentStr) {
        // Inflated without a parent because the popup supplies its own window.
        View view = LayoutInflater.from(this).inflate(R.layout.cash_back_text_desc, null);
        // The last argument makes the popup focusable so it takes touches; it gets a transparent
        // ColorDrawable background.
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView textView = view.findViewById(R.id.tv_copy_txt);
        textView.setText(contentStr);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural size before it
        // is shown so the position can be computed.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centres the popup horizontally on the anchor and puts its bottom 5dp above the anchor's
        // top. Example: anchor x=100, width 80, popup width 200 gives x = 100 + 40 - 100 = 40;
        // anchor y=500, popup height 60 and 5dp = 15px gives y = 500 - 15 - 60 = 425.
        popWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0]+ v.getWidth()/2 - width/2), location[1] - UIUtils.dp2px(mContext, 5) - height);
        popWindow.update();

        // Tapping the hint text closes the popup.
        textView.setOnClickListener(v1 -> {
            if (popWindow != null) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Works like loadNowActivityData but sends the previous contest id under "id" to another
     * endpoint. The reply replaces cashBackEventDataBean in the same way.
     */
    private void loadLastActivityData(String lastActId) {
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("id", lastActId);
        API.post(808106, map, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    cashBackEventDataBean = JSON.parseObject(response, CashBackEventDataBean.class);
                    reloadViewWithDataBean(cashBackEventDataBean);
                } else {
                    CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                }
            }
            @Override
            public void onError(String error) {
                CommonUtils2.toast.errorNetworking();
            }
        });
    }

    /**
     * Redraws the screen from one response in a fixed order: podium, then the list and the user's
     * own row, then the total award and the status line. The status step runs last and can
     * overwrite subTitleText with "0" when the contest has not started.
     */
    private void reloadViewWithDataBean(CashBackEventDataBean cashBackEventDataBean) {

        // The podium and list below all read this list. Each branch needs at least as many entries
        // as the slots it fills. With an empty list all three podium slots are reset to empty.
        dataArray = cashBackEventDataBean.getData().getRushList().getRushListAwardList();
        // 设置前三名
        if (dataArray.size() == 1) {
            // Podium slots take entries 0, 1 and 2 in list order; a slot with no entry gets the
            // default icon, a hidden name, "0 Points" and "0".
            CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean one = dataArray.get(0);
            // 第一名
            String userPhotoUrl1 = "https://img.shop.example/img/" + one.getUserPhoto();
            Glide.with(numberOneUserIcon).load(userPhotoUrl1)
                    .placeholder(R.drawable.user_normal_icon50)
                    .fallback(R.drawable.user_normal_icon50)
                    .into(numberOneUserIcon);
            // nickname
            if (one.getUserNickname() == null) {
                // INVISIBLE rather than GONE keeps the name's space, so the podium layout does not
                // shift.
                noUserNameText.setVisibility(View.INVISIBLE);
            } else {
                noUserNameText.setVisibility(View.VISIBLE);
                noUserNameText.setText(one.getUserNickname());
            }
            // 积分
            String strPoint1 = Double.toString(one.getPoints());
            strPoint1 = new BigDecimal(strPoint1).stripTrailingZeros().toPlainString();
            // 奖励
            noUserRewardText.setText(TBTools.getCoinStringFromDouble(one.getAwardAmount()) + " Points");
            // 积分
            noUserPointsText.setText(strPoint1);

            // 第二名还没有
            numberTwoUserIcon.setImageDrawable(mContext.getDrawable(R.drawable.user_normal_icon50));
            // nickname
            ntUserNameText.setVisibility(View.INVISIBLE);
            // 奖励
            ntUserRewardText.setText("0 Points");
            // 积分
            ntUserPointsText.setText("0");

            // 第三名
            numberThreeUserIcon.setImageDrawable(mContext.getDrawable(R.drawable.user_normal_icon50));
            // nickname
            nthUserNameText.setVisibility(View.INVISIBLE);
            // 奖励
            nthUserRewardText.setText("0 Points");
            // 积分
            nthUserPointsText.setText("0");

        } else if (dataArray.size() == 2) {
            CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean one = dataArray.get(0);
            // 第一名
            String userPhotoUrl1 = "https://img.shop.example/img/" + one.getUserPhoto();
            Glide.with(numberOneUserIcon).load(userPhotoUrl1)
                    .placeholder(R.drawable.user_normal_icon50)
                    .fallback(R.drawable.user_normal_icon50)
                    .into(numberOneUserIcon);
            // nickname
            if (one.getUserNickname() == null) {
                noUserNameText.setVisibility(View.INVISIBLE);
            } else {
                noUserNameText.setVisibility(View.VISIBLE);
                noUserNameText.setText(one.getUserNickname());
            }
            // 积分
            String strPoint1 = Double.toString(one.getPoints());
            strPoint1 = new BigDecimal(strPoint1).stripTrailingZeros().toPlainString();
            // 奖励
            noUserRewardText.setText(TBTools.getCoinStringFromDouble(one.getAwardAmount()) + " Points");
            // 积分
            noUserPointsText.setText(strPoint1);

            // 第二名
            CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean two = dataArray.get(1);
            String userPhotoUrl2 = "https://img.shop.example/img/" + two.getUserPhoto();
            Glide.with(numberTwoUserIcon).load(userPhotoUrl2)
                    .placeholder(R.drawable.user_normal_icon50)
                    .fallback(R.drawable.user_normal_icon50)
                    .into(numberTwoUserIcon);
            // nickname
            if (two.getUserNickname() == null) {
                ntUserNameText.setVisibility(View.INVISIBLE);
            } else {
                ntUserNameText.setVisibility(View.VISIBLE);
                ntUserNameText.setText(two.getUserNickname());
            }
            // 积分
            String strPoint2 = Double.toString(two.getPoints());
            strPoint2 = new BigDecimal(strPoint2).stripTrailingZeros().toPlainString();
            // 奖励
            ntUserRewardText.setText(TBTools.getCoinStringFromDouble(two.getAwardAmount()) + " Points");
            // 积分
            ntUserPointsText.setText(strPoint2);

            // 第三名还没有
            numberThreeUserIcon.setImageDrawable(mContext.getDrawable(R.drawable.user_normal_icon50));
            // nickname
            nthUserNameText.setVisibility(View.INVISIBLE);
            // 奖励
            nthUserRewardText.setText("0 Points");
            // 积分
            nthUserPointsText.setText("0");
        } else if (dataArray.size() >= 3) {
            // With three or more entries the first three fill the podium, and all entries stay in
            // dataArray for the list below.
            CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean one = dataArray.get(0);
            // 第一名
            String userPhotoUrl1 = "https://img.shop.example/img/" + one.getUserPhoto();
            Glide.with(numberOneUserIcon).load(userPhotoUrl1)
                    .placeholder(R.drawable.user_normal_icon50)
                    .fallback(R.drawable.user_normal_icon50)
                    .into(numberOneUserIcon);
            // nickname
            if (one.getUserNickname() == null) {
                noUserNameText.setVisibility(View.INVISIBLE);
            } else {
                noUserNameText.setVisibility(View.VISIBLE);
                noUserNameText.setText(one.getUserNickname());
            }
            // 积分
            String strPoint1 = Double.toString(one.getPoints());
            strPoint1 = new BigDecimal(strPoint1).stripTrailingZeros().toPlainString();
            // 奖励
            noUserRewardText.setText(TBTools.getCoinStringFromDouble(one.getAwardAmount()) + " Points");
            // 积分
            noUserPointsText.setText(strPoint1);

            // 第二名
            CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean two = dataArray.get(1);
            String userPhotoUrl2 = "https://img.shop.example/img/" + two.getUserPhoto();
            Glide.with(numberTwoUserIcon).load(userPhotoUrl2)
                    .placeholder(R.drawable.user_normal_icon50)
                    .fallback(R.drawable.user_normal_icon50)
                    .into(numberTwoUserIcon);
            // nickname
            if (two.getUserNickname() == null) {
                ntUserNameText.setVisibility(View.INVISIBLE);
            } else {
                ntUserNameText.setVisibility(View.VISIBLE);
                ntUserNameText.setText(two.getUserNickname());
            }
            // 积分
            String strPoint2 = Double.toString(two.getPoints());
            strPoint2 = new BigDecimal(strPoint2).stripTrailingZeros().toPlainString();
            // 奖励
            ntUserRewardText.setText(TBTools.getCoinStringFromDouble(two.getAwardAmount()) + " Points");
            // 积分
            ntUserPointsText.setText(strPoint2);

            // 第三名
            CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean three = dataArray.get(2);
            String userPhotoUrl3 = "https://img.shop.example/img/" + three.getUserPhoto();
            Glide.with(numberThreeUserIcon).load(userPhotoUrl3)
                    .placeholder(R.drawable.user_normal_icon50)
                    .fallback(R.drawable.user_normal_icon50)
                    .into(numberThreeUserIcon);
            // nickname
            if (three.getUserNickname() == null) {
                nthUserNameText.setVisibility(View.INVISIBLE);
            } else {
                nthUserNameText.setVisibility(View.VISIBLE);
                nthUserNameText.setText(three.getUserNickname());
            }
            // 积分
            String strPoint3 = Double.toString(three.getPoints());
            strPoint3 = new BigDecimal(strPoint3).stripTrailingZeros().toPlainString();
            // 奖励
            nthUserRewardText.setText(TBTools.getCoinStringFromDouble(three.getAwardAmount()) + " Points");
            // 积分
            nthUserPointsText.setText(strPoint3);
        } else {
            // 第一名还没有
            numberOneUserIcon.setImageDrawable(mContext.getDrawable(R.drawable.user_normal_icon50));
            noUserNameText.setVisibility(View.INVISIBLE);
            noUserRewardText.setText("0 Points");
            noUserPointsText.setText("0");

            // 第二名还没有
            numberTwoUserIcon.setImageDrawable(mContext.getDrawable(R.drawable.user_normal_icon50));
            ntUserNameText.setVisibility(View.INVISIBLE);
            ntUserRewardText.setText("0 Points");
            ntUserPointsText.setText("0");

            // 第三名还没有
            numberThreeUserIcon.setImageDrawable(mContext.getDrawable(R.drawable.user_normal_icon50));
            nthUserNameText.setVisibility(View.INVISIBLE);
            nthUserRewardText.setText("0 Points");
            nthUserPointsText.setText("0");
        }

        // 如果未登录
        if (!User.getSigned()) {
            mAdapter.replaceData(dataArray);
            toLoginView.setVisibility(View.VISIBLE);
        } else {
            toLoginView.setVisibility(View.INVISIBLE);
            // 找到自己的msg
            if (dataArray.size() == 1) {
                bottomMyMsgView.setVisibility(View.VISIBLE);
                // 传递01数据
                myMsgDataBean = dataArray.get(0);
                reloadMyMsgViewWithData();
                String strPoint1 = Double.toString(myMsgDataBean.getPoints());
                strPoint1 = new BigDecimal(strPoint1).stripTrailingZeros().toPlainString();
                subTitleText.setText(strPoint1);
                // 清除01条数据
                dataArray.clear();
                mAdapter.replaceData(dataArray);
            } else if (dataArray.size() <= 10) {
                bottomMyMsgView.setVisibility(View.GONE);
                subTitleText.setText("0");
                // 不超过10条  在列表中找出自己的数据
                String userId = State.getString("USERIDKEY");
                for (int i = 0; i < dataArray.size(); i++) {
                    CashBackEventDataBean.DataBean.RushListBean.RushListAwardListBean myMsg = dataArray.get(i);
                    // Entries without a userId are skipped before equals is called.
                    if (myMsg.getUserId() != null) {
                        if (myMsg.getUserId().equals(userId)) {
                            // 取出这个数据
                            myMsgDataBean = myMsg;
                            String strPoint1 = Double.toString(myMsg.getPoints());
                            strPoint1 = new BigDecimal(strPoint1).stripTrailingZeros().toPlainString();
                            subTitleText.setText(strPoint1);
                            break;
                        }
                    }
                }
                mAdapter.replaceData(dataArray);
            } else {
                bottomMyMsgView.setVisibility(View.VISIBLE);
                // 传递最后一条数据
                myMsgDataBean = dataArray.get(dataArray.size() - 1);
                reloadMyMsgViewWithData();
                String strPoint1 = Double.toString(myMsgDataBean.getPoints());
                strPoint1 = new BigDecimal(strPoint1).stripTrailingZeros().toPlainString();
                subTitleText.setText(strPoint1);
                // 移除最后一条数据
                dataArray.remove(dataArray.size() - 1);
                mAdapter.replaceData(dataArray);
            }
        }
        // Total award pool, formatted by TBTools, with the headline text appended.
        totalAwardText.setText(TBTools.getCoinStringFromDouble(cashBackEventDataBean.getData().getRushList().getTotalAwardCount())
                    + " Points Are Up for Grabes");
        // 时间赋值
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Current contest. Status "0" or "1" shows "will start soon" and sets the subtitle to "0".
        // Status "2" runs a countdown for getEndSeconds seconds, or shows Closed when that is 0 or
        // less. Any other status shows Closed.
        if ("0".equals(nowActivity)) {
            topTimeText.setText("Current: " + TBTools.v2StrToDateString(cashBackEventDataBean.getData().getRushList().getStartDatetime())
                    + " - " + TBTools.v2StrToDateString(cashBackEventDataBean.getData().getRushList().getEndDatetime()));
            // 倒计时
            if (cashBackEventDataBean.getData().getRushList().getStatus().equals("0")
                    || cashBackEventDataBean.getData().getRushList().getStatus().equals("1")) {
                Drawable drawable1 = getResources().getDrawable(R.drawable.cash_back_icon15);
                drawable1.setBounds(0, 0, UIUtils.dp2px(mContext, 18), UIUtils.dp2px(mContext, 18));
                countDownButton.setCompoundDrawables(drawable1, null, null, null);
                countDownButton.setText(" Trading Competition will start soon!");
                countDownButton.setTextColor(Color.parseColor("#D1A762"));
                subTitleText.setText("0");
            } else if (cashBackEventDataBean.getData().getRushList().getStatus().equals("2")) {
                // 计时中
                if (cashBackEventDataBean.getData().getEndSeconds() > 0) {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.cash_back_icon14);
                    drawable1.setBounds(0, 0, UIUtils.dp2px(mContext, 18), UIUtils.dp2px(mContext, 18));
                    countDownButton.setCompoundDrawables(drawable1, null, null, null);
                    countDownButton.setTextColor(Color.parseColor("#F95B4C"));
                    // The multiplication is done in long so large second counts cannot overflow
                    // int; 3600 s gives 3,600,000 ms. Ticks come once per second.
                    mCountDownTimer = new CountDownTimer(cashBackEventDataBean.getData().getEndSeconds() * 1000L, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining milliseconds are formatted by
                            // TBTools.getCountTimeByLong.
                            String countTime = TBTools.getCountTimeByLong(millisUntilFinished);
                            countDownButton.setText(" " + countTime);
                        }
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onFinish() {
                            // At zero the button switches to the Closed icon, text and colour, the
                            // same style as a contest that is already over.
                            mCountDownTimer.cancel();
                            Drawable drawable = getResources().getDrawable(R.drawable.cash_back_icon15);
                            drawable.setBounds(0, 0, UIUtils.dp2px(mContext, 18), UIUtils.dp2px(mContext, 18));
                            countDownButton.setCompoundDrawables(drawable, null, null, null);
                            countDownButton.setText(" Closed");
                            countDownButton.setTextColor(Color.parseColor("#D1A762"));
                        }
                    }.start();
                } else {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.cash_back_icon15);
                    drawable1.setBounds(0, 0, UIUtils.dp2px(mContext, 18), UIUtils.dp2px(mContext, 18));
                    countDownButton.setCompoundDrawables(drawable1, null, null, null);
                    countDownButton.setText(" Closed");
                    countDownButton.setTextColor(Color.parseColor("#D1A762"));
                }
            } else {
                Drawable drawable1 = getResources().getDrawable(R.drawable.cash_back_icon15);
                drawable1.setBounds(0, 0, UIUtils.dp2px(mContext, 18), UIUtils.dp2px(mContext, 18));
                countDownButton.setCompoundDrawables(drawable1, null, null, null);
                countDownButton.setText(" Closed");
                countDownButton.setTextColor(Color.parseColor("#D1A762"));
            }
        } else {
            // A previous contest gets the "Previous:" label and the Closed style, and no timer is
            // started.
            topTimeText.setText("Previous: " + TBTools.v2StrToDateString(cashBackEventDataBean.getData().getRushList().getStartDatetime())
                    + " - " + TBTools.v2StrToDateString(cashBackEventDataBean.getData().getRushList().getEndDatetime()));
            Drawable drawable1 = getResources().getDrawable(R.drawable.cash_back_icon15);
            drawable1.setBounds(0, 0, UIUtils.dp2px(mContext, 18), UIUtils.dp2px(mContext, 18));
            countDownButton.setCompoundDrawables(drawable1, null, null, null);
            countDownButton.setText(" Closed");
            countDownButton.setTextColor(Color.parseColor("#D1A762"));
        }
    }

    /**
     * Fills the bottom row from myMsgDataBean, which the caller sets first. Ranks 1 to 3 show a
     * medal icon in place of the number, and ranks above 99 show "99+" (rank 150 shows "99+", rank
     * 42 shows "42").
     */
    private void reloadMyMsgViewWithData() {
        // 顺序
        if (myMsgDataBean.getRank() > 99) {
            numberText.setText("99+");
        } else {
            numberText.setText(String.valueOf(myMsgDataBean.getRank()));
        }
        if (myMsgDataBean.getRank() == 1) {
            numberIcon.setImageResource(R.drawable.cash_back_icon3);
            numberIcon.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.INVISIBLE);
        } else if (myMsgDataBean.getRank() == 2) {
            numberIcon.setImageResource(R.drawable.cash_back_icon4);
            numberIcon.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.INVISIBLE);
        } else if (myMsgDataBean.getRank() == 3) {
            numberIcon.setImageResource(R.drawable.cash_back_icon5);
            numberIcon.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.INVISIBLE);
        } else {
            numberIcon.setVisibility(View.INVISIBLE);
            numberText.setVisibility(View.VISIBLE);
        }
        // 头像
        String userPhotoUrl1 = "https://img.shop.example/img/" + myMsgDataBean.getUserPhoto();
        // The bottom row uses the smaller default icon as placeholder and fallback.
        Glide.with(userIcon).load(userPhotoUrl1)
                .placeholder(R.drawable.user_normal_icon30)
                .fallback(R.drawable.user_normal_icon30)
                .into(userIcon);

        userNameText.setText(myMsgDataBean.getUserNickname());
        rewardText.setText(TBTools.getCoinStringFromDouble(myMsgDataBean.getAwardAmount()));
        String strPoint1 = Double.toString(myMsgDataBean.getPoints());
        strPoint1 = new BigDecimal(strPoint1).stripTrailingZeros().toPlainString();
        // Points before the slash use the same trailing-zero stripping as the podium (45.0 gives
        // "45"); the sprint target after the slash and the sprint award use TBTools formatting.
        goalText.setText(strPoint1 + "/" + TBTools.getCoinStringFromDouble(myMsgDataBean.getSprintPoints()));
        rewardsText.setText(TBTools.getCoinStringFromDouble(myMsgDataBean.getSprintAward()));
    }

}
