/*
 * Shows the user's coin balance, a daily check-in row, a push-message switch and a list of reward
 * tasks, all filled from server replies. onCreate wires the click handlers and then starts two
 * independent requests: getCoinsDataBean fills the trading-rule text, and loadDetailDataBean fills
 * everything else. loadDetailDataBean also stores the parsed reply in checkInDetailDataBean, which
 * the check-in button reads to decide whether it may post. The same reload runs again after a
 * check-in, after a reward claim, and when a task page started with request code 234 returns. The
 * task list pairs the server's browse tasks with one built trade entry, and the click handler
 * indexes that same list by adapter position.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.CheckInDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.SellCardCoinsDetailDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.userCenter.adapter.BrowseTasksAdapter;
import com.garmetro.tbay.userCenter.adapter.SignRewardAdapter;
import com.garmetro.tbay.userCenter.bean.CheckInDetailDataBean;
import com.garmetro.tbay.userCenter.bean.MyVipMessageBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.suke.widget.SwitchButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Every request made here posts a numeric code through API.post and parses the reply first as
 * ErrorDataBean to test valid() before parsing it as the full bean.
 */
public class DailyAttendanceActivity extends AppCompatPage {

    /**
     * Set to this in onCreate and used as the context for intents, drawables and colors.
     */
    private AppCompatActivity mContext;
    private TextView coinsNumTextView;
    private TextView coinsSubTextView;
    private TextView checkInTextView;
    private SwitchButton msgSwitch;
    private SignRewardAdapter signRewardAdapter;
    /**
     * Starts as an empty list handed to the adapter, then loadDetailDataBean points it at the
     * server's rule list and passes it on with replaceData.
     */
    private List<CheckInDetailDataBean.DataBean.SignDataBean.SignRewardRuleBean> signRewardDataArray = new ArrayList<>();
    private BrowseTasksAdapter browseTasksAdapter;
    /**
     * Replaced by a fresh list on each successful load, so positions in the click handler match
     * what the adapter was last given.
     */
    private List<CheckInDetailDataBean.DataBean.BrowseTasksBean> browseTasksDataArray = new ArrayList<>();
    /**
     * Stays null until the first detail reply parses, and the check-in button does nothing while
     * it is null.
     */
    private CheckInDetailDataBean checkInDetailDataBean;
    private TextView ruleTextView;

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with isNeedRefreshNav "1" for the caller. The back arrow
        // finishes without setting a result.
        setResult(RESULT_OK, new Intent().putExtra("isNeedRefreshNav", "1"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 233 is the check-in dialog; it needs no reload here because the check-in success
        // path already started one.
        if (requestCode == 233 && resultCode == 233) {
            return;
        }
        // Any return from a task page started with 234 reloads, whatever its result code, so task
        // statuses and balance reflect what was done there.
        if (requestCode == 234) {
            loadDetailDataBean();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The layout is drawn under a transparent status bar, so the top views sit behind the
        // system bar area.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_daily_attendance);
        mContext = this;

        ImageView backImageView = findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(v -> finish());

        CardView containerView0 = findViewById(R.id.content_view0);
        containerView0.setOnClickListener(v -> {
            if (TBTools.isRepetitive()) return;
            startActivity(new Intent(mContext, MyCoinsActivity.class));
        });
        coinsNumTextView = findViewById(R.id.title_text1);
        coinsSubTextView = findViewById(R.id.title_text2);

        checkInTextView = findViewById(R.id.check_in_text);
        // The guards below let the post happen only when today's status is "0" and roundDays is
        // below the rule count, which keeps the get(roundDays) call in the success path in range.
        checkInTextView.setOnClickListener(v -> {
            if (TBTools.isRepetitive()) return;
            final CheckInDetailDataBean.DataBean data = checkInDetailDataBean != null ? checkInDetailDataBean.getData() : null;
            if (data == null) return;
            if (data.getSignData() == null) return;
            if (data.getSignData().getTodaySignStatus() == null) return;
            if (!data.getSignData().getTodaySignStatus().equals("0")) return;
            if (data.getSignData().getSignRewardRule() == null) return;
            // Example: with 7 rules and roundDays 3 the post goes ahead and the reward comes from
            // index 3; with roundDays 7 the click returns.
            if (data.getSignData().getRoundDays() >= data.getSignData().getSignRewardRule().size()) return;

            API.post(808951, null, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    ErrorDataBean commonResponseBody = JSON.parseObject(response, ErrorDataBean.class);
                    if (commonResponseBody.valid()) {
                        // Uses the data captured before the request, so roundDays is the
                        // pre-check-in count and indexes the day just signed.
                        CheckInDetailDataBean.DataBean.SignDataBean.SignRewardRuleBean signRewardRuleBean = data.getSignData().getSignRewardRule().get(data.getSignData().getRoundDays());
                        Intent intent = new Intent(getBaseContext(), CheckInDialog.class);
                        // The reward count goes through a static field on CheckInDialog, set
                        // before the dialog starts.
                        CheckInDialog.coinsNumber = signRewardRuleBean.getRewardCount();
                        startActivityForResult(intent, 233);
                        // The reload runs while the dialog is open, so the button and reward row
                        // update behind it.
                        loadDetailDataBean();
                    } else {
                        cc.toast.error(commonResponseBody.getErrorInfo());
                    }
                }

                @Override
                public void onError(String e) {
                    cc.toast.errorNetworking();
                }
            });
        });

        msgSwitch = findViewById(R.id.msg_switch_button);
        msgSwitch.setShadowEffect(true);
        // The listener posts whatever state the switch takes; a failed post leaves the switch
        // where it is and does not revert it.
        msgSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            Map<String, String> params = new ConcurrentSkipListMap<>();
            // Type "0" is always sent, with setting "1" for on and "0" for off.
            params.put("type", "0");
            if (isChecked) {
                params.put("setting", "1");
            } else {
                params.put("setting", "0");
            }
            API.post(808954, params, new API.WhenDone() {

                @Override
                public void onSuccess(String responseBody) {
                    ErrorDataBean errorDataBean = JSON.parseObject(responseBody, ErrorDataBean.class);
                    if (!errorDataBean.valid())
                        cc.toast.error(errorDataBean.getErrorInfo());
                }

                @Override
                public void onError(String errorDescription) {
                    cc.toast.errorNetworking();
                }
            });
        });

        RecyclerView headRecyclerView = findViewById(R.id.head_recyclerview);
        // Sign-in rewards scroll horizontally; tasks below scroll vertically.
        headRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        signRewardAdapter = new SignRewardAdapter(mContext, signRewardDataArray);
        headRecyclerView.setAdapter(signRewardAdapter);

        RecyclerView rv = findViewById(R.id.task_recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        browseTasksAdapter = new BrowseTasksAdapter(browseTasksDataArray);
        rv.setAdapter(browseTasksAdapter);
        // Only taps on click_text_view inside a row act; every other child view falls to the empty
        // default.
        browseTasksAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.click_text_view:

                    if (TBTools.isRepetitive()) return;
                    if (browseTasksDataArray == null) return;
                    if (browseTasksDataArray.size() == 0) return;
                    CheckInDetailDataBean.DataBean.BrowseTasksBean browseTasksBean = browseTasksDataArray.get(position);
                    // A named row is a server browse task; the trade entry built in
                    // loadDetailDataBean sets no name, so it is expected to reach the later
                    // branches.
                    if (cc.tools.notBlank(browseTasksBean.getName())) {

                        String receiveStatus = browseTasksBean.getReceiveStatus();
                        if (receiveStatus == null) return;
                        // Status "0", or any status on a type "4" task, opens the page named by
                        // param; a param matching no case does nothing.
                        if (receiveStatus.equals("0") || "4".equals(browseTasksBean.getType())) {

                            String param = browseTasksBean.getParam();
                            if (param == null) return;
                            switch (param) {
                                case "MemberCenter":

                                    // Member Center needs two requests in a row: user info by
                                    // stored user id, then request 808005, and both must succeed
                                    // before the page opens.
                                    String userId = State.getString("USERIDKEY");
                                    Map<String, String> params = new ConcurrentSkipListMap<>();
                                    params.put("userId", userId);
                                    API.post(805121, params, new API.WhenDone() {

                                        @Override
                                        public void onSuccess(String responseBody) {
                                            ErrorDataBean errorDataBean = JSON.parseObject(responseBody, ErrorDataBean.class);
                                            if (errorDataBean.valid()) {
                                                //用户信息
                                                UserinfoDataBean userinfoDataBean = JSON.parseObject(responseBody, UserinfoDataBean.class);
                                                if (userinfoDataBean == null) return;
                                                if (userinfoDataBean.getData() == null) return;
                                                API.post(808005, null, vipResponseBody -> {
                                                    ErrorDataBean errorDataBean2 = JSON.parseObject(vipResponseBody, ErrorDataBean.class);
                                                    // This inner reply is checked by comparing the error
                                                    // code with "0" directly, and on failure it returns
                                                    // without any message.
                                                    if (!errorDataBean2.getErrorCode().equals("0")) return;
                                                    MyVipMessageBean myVipMessageBean = JSON.parseObject(vipResponseBody, MyVipMessageBean.class);
                                                    if (myVipMessageBean == null) return;
                                                    Intent intent = new Intent(mContext, MyMemberCenterActivity.class);
                                                    // The member page receives its data through static
                                                    // fields, which must be set before
                                                    // startActivityForResult.
                                                    MyMemberCenterActivity.myVipMessageBean = myVipMessageBean;
                                                    MyMemberCenterActivity.currentLevel = userinfoDataBean.getData().getGrade();
                                                    MyMemberCenterActivity.showMoreView = "1";
                                                    startActivityForResult(intent, 234);
                                                });
                                            } else {
                                                cc.toast.error(errorDataBean.getErrorInfo());
                                            }
                                        }


                                        @Override
                                        public void onError(String errorDescription) {
                                            cc.toast.errorNetworking();
                                        }
                                    });
                                    break;

                                case "CharityMapActivity":
                                    Intent intent = new Intent(mContext, CharityMapActivity.class);
                                    CharityMapActivity.showMoreView = "1";
                                    startActivityForResult(intent, 234);

                                    break;

                                case "CashBackEventActivity":
                                    Intent intent5 = new Intent(mContext, CashBackEventActivity.class);
                                    CashBackEventActivity.showMoreView = "1";
                                    startActivityForResult(intent5, 234);

                                    break;

                                case "ReferralDetail":
                                    Intent intent2 = new Intent(mContext, WebViewActivity.class);
                                    // The web page is told through its companion setter that it
                                    // was opened from this screen before it starts.
                                    WebViewActivity.Companion.setFromDailyAttendanceShouldShowCountDown(true);
                                    startActivityForResult(intent2, 234);
                                    break;

                                case "SpinWinEventActivity":
                                    // This case builds its intent from cc.activity.getTop() rather
                                    // than mContext, and sets the roulette logic before starting.
                                    Activity activity = cc.activity.getTop();
                                    Intent intent3 = new Intent(activity, WebViewActivity.class);
                                    WebViewActivity.Companion.setLogic(WebViewActivity.Logic.Roulette);
                                    WebViewActivity.Companion.setFromDailyRewardToRoulette(true);
                                    startActivityForResult(intent3, 234);
                                    break;
                            }

                        } else if (receiveStatus.equals("1")) {
                            // Status "1" claims the reward by its id and reloads on success; any
                            // other status, other than type "4", does nothing.
                            if (browseTasksBean.getRewardId() == null) return;
                            Map<String, String> params = new ConcurrentSkipListMap<>();
                            params.put("id", browseTasksBean.getRewardId());
                            API.post(808953, params, responseBody -> {
                                ErrorDataBean errorDataBean = JSON.parseObject(responseBody, ErrorDataBean.class);
                                if (errorDataBean.valid()) {
                                    cc.toast.success("Claimed successfully");
                                    loadDetailDataBean();
                                } else {
                                    cc.toast.error(errorDataBean.getErrorInfo());
                                }
                            });
                        }

                    } else if (browseTasksBean.getToReceiveRewardList() != null && browseTasksBean.getToReceiveRewardList().size() > 0) {

                        // Only the first pending trade reward is claimed per tap; the reload after
                        // success brings the next one to index 0.
                        CheckInDetailDataBean.DataBean.TradeRewardBean tradeRewardBean = browseTasksBean.getToReceiveRewardList().get(0);
                        if (tradeRewardBean.getId() == null) return;

                        Map<String, String> params = new ConcurrentSkipListMap<>();
                        params.put("id", tradeRewardBean.getId());
                        API.post(808953, params, responseBody -> {
                            ErrorDataBean errorDataBean = JSON.parseObject(responseBody, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                cc.toast.success("Claimed successfully");
                                loadDetailDataBean();
                            } else {
                                cc.toast.error(errorDataBean.getErrorInfo());
                            }
                        });
                    } else {
                        // When received times equal total trade times nothing happens; otherwise,
                        // for example 2 of 5, the card name is saved for the home menu and
                        // MainActivity opens.
                        if (browseTasksBean.getReceiveTimes() == browseTasksBean.getTotalTradeTimes()) return;
                        if (cc.tools.notBlank(browseTasksBean.getCardSimpleName())) {
                            // Saved only when non-blank, so an earlier stored card name stays if
                            // this one is blank.
                            State.putString("HomeMenuSelectCardTypeName", browseTasksBean.getCardSimpleName());
                        }
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    break;

                default:

                    break;
            }
        });

        ruleTextView = findViewById(R.id.title_text8);
        // The two requests are independent, so their replies may arrive in either order.
        getCoinsDataBean();
        loadDetailDataBean();
    }

    /**
     * Fetches the check-in detail and redraws the balance, switch, check-in button, reward row and
     * task list from it.
     */
    private void loadDetailDataBean() {
        API.post(808952, null, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean commonResponseBody = JSON.parseObject(response, ErrorDataBean.class);
                if (!commonResponseBody.valid()) {
                    cc.toast.error(commonResponseBody.getErrorInfo());
                    return;
                }
                // Stored before the null checks below, so the check-in button reads the latest
                // reply even when drawing stops early.
                checkInDetailDataBean = JSON.parseObject(response, CheckInDetailDataBean.class);
                if (checkInDetailDataBean == null) return;
                CheckInDetailDataBean.DataBean data = checkInDetailDataBean.getData();
                if (data == null) return;
                BigDecimal exchangePersonaPrice = data.exchangePersonaPrice;
                // If price or currency is missing the method returns before any view changes,
                // leaving balance, switch and both lists as they were.
                if (exchangePersonaPrice == null) return;
                String exchangePersonaCurrency = data.exchangePersonaCurrency;
                if (exchangePersonaCurrency == null) return;
                coinsNumTextView.setText(String.valueOf(data.getCoinsBalance()));

                String exchangePersonaInfo = data.exchangePersonaInfo;
                if (exchangePersonaInfo != null) {
                    coinsSubTextView.setText(exchangePersonaInfo);
                } else {
                    // Example: price 1.5 and currency USD give "(Worth about 1.5 USD)".
                    coinsSubTextView.setText("(Worth about " + exchangePersonaPrice + " " + exchangePersonaCurrency + ")");
                }

                // Only an explicit "0" turns the switch off; null or any other value shows it on.
                if (data.getPushSetting() == null || !data.getPushSetting().equals("0")) {
                    msgSwitch.setChecked(true);
                    msgSwitch.isChecked();
                } else {
                    msgSwitch.setChecked(false);
                    msgSwitch.isChecked();
                }
                CheckInDetailDataBean.DataBean.SignDataBean signDataBean = data.getSignData();
                // Missing sign data or rules leaves the check-in button and reward row as last
                // drawn.
                if (signDataBean == null || signDataBean.getSignRewardRule() == null) {
                } else {
                    // Status "0" means not yet checked in and shows the active button; any other
                    // value, null included, shows the done style.
                    if (signDataBean.getTodaySignStatus() != null && signDataBean.getTodaySignStatus().equals("0")) {
                        checkInTextView.setText("Check-in");
                        checkInTextView.setBackground(mContext.getDrawable(R.drawable.is_uncheck_button));
                        checkInTextView.setTextColor(0xffffffff);
                    } else {
                        checkInTextView.setText("Check-in successful");
                        checkInTextView.setBackground(mContext.getDrawable(R.drawable.is_check_button));
                        checkInTextView.setTextColor(mContext.getColor(R.color.kTBMinGrayColor));
                    }
                    signRewardDataArray = signDataBean.getSignRewardRule();
                    int roundDays = signDataBean.getRoundDays();
                    // The first roundDays rules are flagged as checked, so roundDays must not
                    // exceed the rule count; for example roundDays 3 flags indices 0 to 2.
                    for (int i = 0; i < roundDays; i++) {
                        signRewardDataArray.get(i).setIsCheck("1");
                    }
                    signRewardAdapter.replaceData(signRewardDataArray);
                }
                //浏览商城可得币
                browseTasksDataArray = new ArrayList<>();
                if (data.getBrowseTasks() != null && data.getBrowseTasks().size() > 0) {
                    browseTasksDataArray.addAll(data.getBrowseTasks());
                }

                // The trade data becomes one built task row so it shares the adapter and the click
                // handler with the browse tasks.
                if (data.getTradeData() != null) {
                    CheckInDetailDataBean.DataBean.BrowseTasksBean bean = new CheckInDetailDataBean.DataBean.BrowseTasksBean();
                    bean.setReceiveTimes(data.getTradeData().getReceiveTimes());
                    if (data.getTradeData().getCardSimpleName() != null) {
                        bean.setCardSimpleName(data.getTradeData().getCardSimpleName());
                    }
                    bean.setSingleRewardCount(data.getTradeData().getSingleRewardCount());
                    bean.setTotalTradeTimes(data.getTradeData().getTotalTradeTimes());
                    if (data.getTradeData().getToReceiveRewardList() != null) {
                        bean.setToReceiveRewardList(data.getTradeData().getToReceiveRewardList());
                    }
                    // The trade row goes second, after the first browse task, or stands alone when
                    // there are no browse tasks.
                    if (!browseTasksDataArray.isEmpty()) {
                        browseTasksDataArray.add(1, bean);
                    } else {
                        browseTasksDataArray.add(bean);
                    }

                }

                browseTasksAdapter.replaceData(browseTasksDataArray);
            }

            @Override
            public void onError(String error) {
                cc.toast.errorNetworking();
            }
        });
    }

    // Shows the smallest coin amount among the redeem pairs as the trading minimum
    private void getCoinsDataBean() {
        // A failed reply or a network error shows the default of 100; a valid reply with no data
        // leaves the text unchanged.
        API.post(808956, null, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean commonResponseBody = JSON.parseObject(response, ErrorDataBean.class);
                if (!commonResponseBody.valid()) {
                    ruleTextView.setText("Make sure your coins should be more than 100 when trading;");
                    return;
                }
                SellCardCoinsDetailDataBean cardCoinsDetailDataBean = JSON.parseObject(response, SellCardCoinsDetailDataBean.class);
                if (cardCoinsDetailDataBean != null && cardCoinsDetailDataBean.getData() != null) {
                    if (cardCoinsDetailDataBean.getData().getRedeemPairs() != null && cardCoinsDetailDataBean.getData().getRedeemPairs().size() > 0) {
                        // Starts from the first pair's count and keeps the smallest; pairs of 500,
                        // 200 and 1000 coins give 200.
                        int number = cardCoinsDetailDataBean.getData().getRedeemPairs().get(0).getCoinsCount();
                        for (int ii = 0; ii < cardCoinsDetailDataBean.getData().getRedeemPairs().size(); ii++) {
                            SellCardCoinsDetailDataBean.DataBean.RedeemPairsBean redeemPairsBean = cardCoinsDetailDataBean.getData().getRedeemPairs().get(ii);
                            if (number > redeemPairsBean.getCoinsCount()) {
                                number = redeemPairsBean.getCoinsCount();
                            }
                        }
                        ruleTextView.setText("Make sure your coins should be more than " + number + " when trading;");
                        return;
                    }
                    // Reached when the pair list is null or empty, so the default of 100 is shown.
                    ruleTextView.setText("Make sure your coins should be more than 100 when trading;");
                }
            }

            @Override
            public void onError(String error) {
                ruleTextView.setText("Make sure your coins should be more than 100 when trading;");
            }
        });
    }
}
