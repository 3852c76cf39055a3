/*
 * Drives the wallet screen: a points balance header, a currency picker, a currency list and a
 * paged transaction list, all inside one RecyclerView whose adapter carries the header view. A
 * wallet reload first fetches the wallet accounts, then the exchange rate for the stored default
 * currency, and only then redraws the header, restarts the transaction list at page 1 and
 * refreshes the currency list. Fields such as dataModel, walletList, list, param and moneyToCoin
 * are shared between those steps, so each step relies on the one before it having stored its
 * result. A queue of modal ads, a banner, a referral card and a payment link run beside this
 * through onActivityResult request codes and an EventBus subscription.
 */
package com.garmetro.tbay.wallet.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.app.CharityMapActivity;
import com.garmetro.tbay.app.DailyAttendanceActivity;
import com.garmetro.tbay.app.DailyPriceActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.app.SellOtcDetailActivity;
import com.garmetro.tbay.app.WalletDetailActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.ModalAd;
import com.garmetro.tbay.dialog.TemporaryPointsDialog;
import com.garmetro.tbay.dialog.WalletNoteDialog;
import com.garmetro.tbay.home.bean.BankCashMsgDataBean;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.userCenter.bean.AlertViewDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.adapter.WalletCurrencyListAdapter;
import com.garmetro.tbay.wallet.adapter.WalletDetailListAdapter;
import com.garmetro.tbay.wallet.adapter.WalletSetCurrencyAdapter;
import com.garmetro.tbay.wallet.bean.WalletCurrencyListDataBean;
import com.garmetro.tbay.wallet.bean.WalletDetailListDataBean;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that shows the wallet and also serves as the swipe-to-refresh listener and the
 * adapter's load-more listener. initView must run before initData, because initData wires
 * listeners onto header views that initView looks up.
 */
public class AccountFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Query map for the transaction list, created in initData and shared by loadListDataArray and
     * onLoadMoreRequested. The page-1 load fills accountNumber, limit, type and currency, and
     * load-more reuses them, changing only start.
     */
    private Map<String, String> param;
    /**
     * Transaction rows last fetched. The page-1 answer replaces the field, and load-more appends
     * to it.
     */
    private List<WalletDetailListDataBean.DataBean.ListBean> list;
    /**
     * Wallet accounts from the last valid wallet answer. Both the header and the transaction query
     * read only the first entry.
     */
    private List<WalletRootListDataBean.DataBean> walletList;
    /**
     * Timer for the temporary points countdown. It is replaced on each header redraw and cancelled
     * in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private View mHeaderView;

    private WalletDetailListAdapter mAdapter;
    /**
     * First wallet account, set in loadWalletListData and read by reloadHeaderUI. Its rate field
     * is written once the rate answer arrives.
     */
    private WalletRootListDataBean.DataBean dataModel;

    /**
     * Current transaction page, starting at 1. onLoadMoreRequested steps it up and steps it back
     * when a page is refused or fails.
     */
    private int pageNum = 1;
    private int totalPage;
    /**
     * Counts page-1 loads, so a load-more answer that belongs to an earlier list can be dropped.
     */
    private int loadGeneration;
    private TextView titleLabel, subTitleLabel,title1_value_label, countDownLabel;
    private View headLeftLabel;
    private ImageView helpIcon;

    private View currencyView;
    private WalletCurrencyListAdapter currencyAdapter;
    private List<WalletCurrencyListDataBean.DataBean> currencyDataArray;

    private ImageView activityImageView;
    /**
     * Banner answer whose first item decides where the activity image leads when tapped.
     */
    private HomeBannerDataBean tagDataBean;

    /**
     * Tracks whether the currency picker card is open. Almost every tap, scroll, refresh and
     * visibility change closes the card and clears this flag.
     */
    private boolean setCurrencyViewIsShow;
    private CardView setCurrencyView;
    private RecyclerView setCurrencyRecyclerView;
    private WalletSetCurrencyAdapter walletSetCurrencyAdapter;
    /**
     * Starts empty so that the picker's first tap fetches the currencies. Afterwards it points at
     * the list from the last answer.
     */
    private List<MoneyUnitListDataBean.DataBean> currencyList = new ArrayList<>();
    private TextView currencyTextView;
    /**
     * Spendable points converted to the default currency. It is reset to 0 at the start of each
     * wallet answer and set again by the rate answer.
     */
    private double moneyToCoin = 0;

    /**
     * Modal ad queue from getAlertData, stepped through with alertViewIndex as each ad returns
     * through request code 280.
     */
    private AlertViewDataBean alertViewDataBean;
    private int alertViewIndex = 0;
    private TextView referTitle;
    private CardView referCard;
    private TextView referCardLink;

    /**
     * Link opened by openUSDTURL, filled in by syncUSDTURL. It stays null until the first valid
     * answer arrives.
     */
    private String ustdURL;

    /**
     * Builds the root view and the header, wires every header listener, registers for EventBus and
     * starts the banner and link requests. No wallet data is loaded here; that happens in
     * initData.
     */
    @Override
    public View initView() {
        // Draws behind the status bar in light mode on a white bar. onHiddenChanged repeats this,
        // because the activity window is shared with other screens.
        Window w = requireActivity().getWindow();
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.WHITE);
        setCurrencyViewIsShow = false;

        @SuppressLint("InflateParams")
        View view = View.inflate(mContext, R.layout.wallet_root_fragment, null);
        // The header is inflated on its own because it is later handed to each new transaction
        // adapter as its header view, instead of living in the fragment layout.
        View header = LayoutInflater.from(mContext).inflate(R.layout.wallet_root_header, mRecyclerView, false);
        mHeaderView = header;
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Any scroll of the main list closes an open currency picker.
        mRecyclerView.setOnScrollChangeListener((view1, i, i1, i2, i3) -> {
            if (setCurrencyViewIsShow) {
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
            }
        });
        mSwipeRefresh = view.findViewById(R.id.swipe_account_list);
        // set the color of the refresh
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.kTBMainColor, null),
                getResources().getColor(R.color.kTBMainColor, null));
        mSwipeRefresh.setOnRefreshListener(this);

        // Fetches the payment link early, so a later tap can usually open it without waiting.
        syncUSDTURL(null);

        currencyTextView = mHeaderView.findViewById(R.id.home_top_text_view);
        // Tapping the currency label opens or closes the picker card. bringToFront keeps the card
        // above the header's other views while it is open.
        currencyTextView.setOnClickListener(view1 -> {
            if (setCurrencyViewIsShow) {
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
            } else {
                setCurrencyViewIsShow = true;
                setCurrencyView.setVisibility(View.VISIBLE);
                setCurrencyView.bringToFront();
            }

            // Currencies are fetched only while the list is still empty. Once a non-empty answer
            // has arrived, later taps only toggle the card.
            if (currencyList != null && currencyList.size() != 0) return;

            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("otcBuy", "1");
            map.put("status", "1");
            API.post(806513, map, (String s) -> {
                MoneyUnitListDataBean moneyUnit = JSON.parseObject(s, MoneyUnitListDataBean.class);
                currencyList = moneyUnit.getData();
                if (currencyList == null) return;
                if (currencyList.size() == 0) return;

                // The picker is 28dp per row and capped at 100dp. For example, 3 currencies give
                // 84dp, while 5 give 100dp and the list scrolls inside the card.
                double height;
                if (currencyList.size() >= 4) {
                    height = UIUtil.dip2px(mContext, 100);
                } else {
                    height = UIUtil.dip2px(mContext, currencyList.size() * 28);
                }
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) setCurrencyRecyclerView.getLayoutParams();
                relativeParams.height = (int) height;
                setCurrencyRecyclerView.setLayoutParams(relativeParams);
                walletSetCurrencyAdapter.replaceData(currencyList);
            });
        });

        setCurrencyView = mHeaderView.findViewById(R.id.set_currency_view);
        setCurrencyRecyclerView = mHeaderView.findViewById(R.id.set_currency_recyclerview);
        setCurrencyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        walletSetCurrencyAdapter = new WalletSetCurrencyAdapter(currencyList);
        setCurrencyRecyclerView.setAdapter(walletSetCurrencyAdapter);
        // Picking a currency closes the card, saves the choice through request 805085 and, on
        // success, refetches the points rate for the new currency.
        walletSetCurrencyAdapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> {
            setCurrencyViewIsShow = false;
            setCurrencyView.setVisibility(View.GONE);

            MoneyUnitListDataBean.DataBean dataModel = currencyList.get(i);
            if (dataModel == null)
                return;
            String defaultCurrency = dataModel.getCurrency();
            // Blank currency codes are ignored, so nothing is posted for them.
            if (!cc.tools.notBlank(defaultCurrency))
                return;

            final String userId = State.getString("USERIDKEY");
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("defaultCurrency", defaultCurrency);
            map.put("userId", userId);
            API.post(805085,
                    map, new API.WhenDone() {
                @Override
                public void onSuccess(String s) {
                    ErrorDataBean errorData = JSON.parseObject(s, ErrorDataBean.class);
                    if (!errorData.valid()) {
                        cc.toast.error(errorData.getErrorInfo());
                        return;
                    }

                    // The rate request runs only after the save succeeds, so the stored rate and
                    // currency never move ahead of what the save accepted.
                    Map<String, String> param = new ConcurrentSkipListMap<>();
                    param.put("symbol", "Points");
                    param.put("referCurrency", defaultCurrency);
                    API.post(650102, param, (String string) -> {
                        CurrencyToCoinDataBean currentData = JSON.parseObject(string, CurrencyToCoinDataBean.class);
                        State.putFloat("USDTBILI", currentData.getData().getMid());

                        // The currency is stored before loadWalletListData runs, because that
                        // reload reads USERDEFAULTCURRENCYKEY for its own rate request and header
                        // text.
                        State.putString("USERDEFAULTCURRENCYKEY", defaultCurrency);
                        currencyTextView.setText(defaultCurrency);
                        loadWalletListData();
                        // Tells other EventBus subscribers that listen for this text to reload,
                        // since the default currency has changed.
                        org.greenrobot.eventbus.EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
                    });
                }

                @Override
                public void onError(String correlationId) {
                    cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                }
            });
        });

        // The picker list sits inside the scrolling main list. On a move gesture it asks its
        // parents not to intercept, so the drag scrolls the picker instead of the outer list.
        // Returning false leaves every event for normal handling.
        RecyclerView.OnItemTouchListener listener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView,
                                                 @NonNull MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView,
                                     @NonNull MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        };
        setCurrencyRecyclerView.addOnItemTouchListener(listener);

        currencyView = mHeaderView.findViewById(R.id.currency_view);
        RecyclerView currencyRecyclerView = mHeaderView.findViewById(R.id.currency_recyclerview);
        currencyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        currencyAdapter = new WalletCurrencyListAdapter(mContext, currencyDataArray);
        currencyRecyclerView.setAdapter(currencyAdapter);
        // Tapping a currency row fetches a user id with request 630047 and opens a customer
        // support chat for that currency.
        currencyAdapter.setOnItemClickListener((baseQuickAdapter, view1, position) -> {
            if (setCurrencyViewIsShow) {
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
            }

            Map<String, String> param = new ConcurrentSkipListMap<>();
            param.put("ckey", "website_server_user_id");
            API.post(630047, param, string -> {
                ErrorDataBean errorDataBean = JSON.parseObject(string, ErrorDataBean.class);
                // An invalid answer ends the tap silently, and no chat opens.
                if (!errorDataBean.valid()) return;

                CustomerServiceDataBean data = JSON.parseObject(string, CustomerServiceDataBean.class);
                // for customer
                ConversationListDataBean dataModel = new ConversationListDataBean();
                dataModel.setConvType(1);
                // The conversation id is "c2c_" followed by the returned value, so a returned
                // value of 42 gives "c2c_42".
                dataModel.setConvId("c2c_" + data.getData().getCvalue());
                dataModel.setTitle("Customer Support");
                dataModel.setAvatarUrl("https://img.tbay.store/img/website_server_icon.png");

                Intent intent = new Intent(mContext, PageChat.class);
                // PageChat reads these static fields, so they must be set before startActivity and
                // they stay set for later chats.
                PageChat.conversationListDataBean = dataModel;
                PageChat.isCustomerService = true;
                // The currency is taken from the tapped position only when the list is non-empty.
                // Otherwise PageChat keeps its previous currencyString.
                if (currencyDataArray != null && currencyDataArray.size() > 0) {
                    PageChat.currencyString = currencyDataArray.get(position).getCurrency();
                }
                startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
            });
        });

        titleLabel = mHeaderView.findViewById(R.id.title_label);
        subTitleLabel = mHeaderView.findViewById(R.id.sub_title_label);
        headLeftLabel = mHeaderView.findViewById(R.id.withdraw_label);
        helpIcon = mHeaderView.findViewById(R.id.help_icon);
        title1_value_label = mHeaderView.findViewById(R.id.title1_value_label);
        countDownLabel = mHeaderView.findViewById(R.id.count_down_label);

        activityImageView = mHeaderView.findViewById(R.id.activity_image_view);
        // Tapping the activity banner routes by the first banner item's action: "0" opens a named
        // screen, "1" opens a web page and "2" hands the URL to the system.
        activityImageView.setOnClickListener(v -> {
            if (setCurrencyViewIsShow) {
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
            }

            if (tagDataBean.getData() == null
                    || tagDataBean.getData().size() <= 0) {
                return;
            }

            // Only the first banner item is used, matching the single image that the banner
            // request loads.
            HomeBannerDataBean.DataBean dataBean = tagDataBean.getData().get(0);
            // For action "0", the url field holds a screen name rather than an address, and each
            // matching name opens its own screen.
            if (dataBean.getAction().equals("0")) {
                if (dataBean.getUrl().equals("Wallet")) {
                    // Signed-out users go to login with request code 5. onActivityResult then
                    // reloads the wallet for any request code once the user is signed in.
                    if (!User.getSigned()) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(loginIntent, 5);
                        return;
                    }
                    final String userId = State.getString("USERIDKEY");
                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    map.put("userId", userId);
                    // Fetches the wallet accounts again so that the detail screen gets the current
                    // account.
                    API.post(802302, map, new API.WhenDone() {
                        @Override
                        public void onSuccess(String s) {
                            ErrorDataBean errorData = JSON.parseObject(s, ErrorDataBean.class);
                            if (!errorData.valid()) {
                                if (errorData.getErrorInfo() != null && errorData.getErrorInfo().length() > 0) {
                                    cc.toast.error(errorData.getErrorInfo());
                                }
                                return;
                            }

                            // 获取成功, 拿到数据
                            WalletRootListDataBean listData = JSON.parseObject(s, WalletRootListDataBean.class);
                            List<WalletRootListDataBean.DataBean> list = listData.getData();

                            if (list == null || list.size() == 0) return;
                            // The account whose currency is "Points" is preferred, and the first
                            // account is used when none matches.
                            WalletRootListDataBean.DataBean dataModel = list.get(0);
                            for (int i = 0; i < list.size(); i++) {
                                WalletRootListDataBean.DataBean temp = list.get(i);
                                if (temp.getCurrency().equals("Points")) {
                                    dataModel = temp;
                                    break;
                                }
                            }

                            Intent intent = new Intent(mContext, WalletDetailActivity.class);
                            // WalletDetailActivity reads its account from this static field, so it
                            // is set before the launch.
                            WalletDetailActivity.walletDataModel = dataModel;
                            startActivity(intent);
                        }

                        @Override
                        public void onError(String correlationId) {
                            cc.toast.errorNetworking();
                        }
                    });
                } else if (dataBean.getUrl().equals("OTC_OfferList")) {
                    Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                    startActivity(intent);
                } else if (dataBean.getUrl().equals("Bonus Coupon")) {
                    if (!User.getSigned()) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(loginIntent, 5);
                        return;
                    }
                    Intent intent = FlutterManager.get(FlutterManager.Scene.couponList);
                    startActivity(intent);
                } else if (dataBean.getUrl() != null
                        && dataBean.getUrl().equals("ReferralDetail")) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    startActivity(intent);
                } else if (dataBean.getUrl() != null
                        && dataBean.getUrl().equals("CharityMapActivity")) {
                    Intent intent = new Intent(mContext, CharityMapActivity.class);
                    startActivity(intent);
                } else if (dataBean.getUrl() != null
                        && dataBean.getUrl().equals("DailyRateActivity")) {
                    if (!User.getSigned()) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(loginIntent, 5);
                        return;
                    }
                    Intent intent = new Intent(mContext, DailyPriceActivity.class);
                    startActivity(intent);
                } else if (dataBean.getUrl() != null
                        && dataBean.getUrl().equals("DailyRewardActivity")) {
                    if (!User.getSigned()) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(loginIntent, 5);
                        return;
                    }
                    Intent intent = new Intent(mContext, DailyAttendanceActivity.class);
                    startActivity(intent);
                }
            } else if (dataBean.getAction().equals("1")) {
                // For action "1", the page URL is the banner url plus a path. Signed-out users get
                // the fixed path "en/tbay/tbay", and signed-in users get "en/" + user id + "/" +
                // token.
                String userToken = State.getString("USERTOKENKEY");
                Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                LoadH5AndFileActivity.titleStr = dataBean.getEnName();
                if (!User.getSigned()) {
                    LoadH5AndFileActivity.webUrlStr = dataBean.getUrl() + "en/tbay/tbay";
                } else {
                    LoadH5AndFileActivity.webUrlStr = dataBean.getUrl()
                            + "en/"
                            + State.getString("USERIDKEY")
                            + "/"
                            + userToken;
                }
                startActivity(intent);
            } else if (dataBean.getAction().equals("2")) {
                // For action "2", the url goes to ACTION_VIEW. Any exception, such as a URL that
                // no app can open, is only logged.
                try {
                    Uri uri = Uri.parse(dataBean.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            }
        });

        // Paired with the unregister call in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // 获取顶上的
        Map<String, String> param = new ConcurrentSkipListMap<>();
        // Requests the banner for the "app_account" location. The image is hidden when the answer
        // is invalid, empty or fails.
        param.put("location", "app_account");
        API.post(630511, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                ErrorDataBean errorData = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorData.valid()) {
                    activityImageView.setVisibility(View.GONE);
                    return;
                }
                // Kept in tagDataBean so that the tap handler can route by the same item that was
                // drawn.
                tagDataBean = JSON.parseObject(s, HomeBannerDataBean.class);
                if (tagDataBean.getData() == null
                        || tagDataBean.getData().size() <= 0) {
                    activityImageView.setVisibility(View.GONE);
                    return;
                }

                // Only the first item's enPic is loaded, appended to a fixed image path.
                String imageUrl = "https://img.tbay.store/img/"
                        + tagDataBean.getData().get(0).getEnPic();
                Glide.with(activityImageView)
                        .load(imageUrl)
                        .into(activityImageView);
                activityImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String correlationId) {
                activityImageView.setVisibility(View.GONE);
            }
        });

        // The referral title and card start visible. syncReferralUI hides them unless the referral
        // status it fetches equals 1.
        referTitle = mHeaderView.findViewById(R.id.refer_title);
        referTitle.setVisibility(View.VISIBLE);
        referCard = mHeaderView.findViewById(R.id.refer_card);
        referCard.setVisibility(View.VISIBLE);
        referCardLink = mHeaderView.findViewById(R.id.link);
        RelativeLayout share = mHeaderView.findViewById(R.id.share);
        // Shares the user's referral URL with a fixed title and message.
        share.setOnClickListener(view1 -> cc.tools.shareText(
                User.getShareURL(),
                "TBay Referral Program",
                "Hi, I found a trading platform, where you can trade your gift cards at amazing rates and get funded instantly. Earn an income and do a whole lot more. Come join me!\n"
        ));
        RelativeLayout copy = mHeaderView.findViewById(R.id.copy);
        // Copies the referral URL to the clipboard under the label "refer_copy".
        copy.setOnClickListener(view1 -> {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("refer_copy", User.getShareURL());
            clipboard.setPrimaryClip(clip);
            cc.toast.success((String) mContext.getResources().getText(R.string.orderCopySucceededTitleKey));
        });
        RelativeLayout navi = mHeaderView.findViewById(R.id.navi);
        navi.setOnClickListener(view1 -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            startActivity(intent);
        });

        return view;
    }

    /**
     * Creates param before the first wallet load, because that load ends in loadListDataArray
     * writing into param. It also wires the two header actions and starts the modal ad queue.
     */
    @Override
    public void initData() {
        super.initData();
        param = new ConcurrentSkipListMap<>();
        // 获取数据
        loadWalletListData();
        headLeftLabel.setOnClickListener(view -> {
            if (setCurrencyViewIsShow) {
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
            }

            // Uses NGN when no default currency has been stored yet.
            String defaultCurrency = State.getString("USERDEFAULTCURRENCYKEY");
            if (cc.tools.isEmpty(defaultCurrency))
                defaultCurrency = "NGN";

            // Either shows a currency notice or sends the user straight on. See
            // showCurrencyMessageAlertView.
            showCurrencyMessageAlertView(defaultCurrency);
        });

        helpIcon.setOnClickListener(view -> {
            if (setCurrencyViewIsShow) {
                setCurrencyViewIsShow = false;
                setCurrencyView.setVisibility(View.GONE);
            }
            Intent intent = new Intent(mContext, TemporaryPointsDialog.class);
            startActivity(intent);
        });

        // Starts the modal ad queue. The queue continues through onActivityResult with request
        // code 280.
        getAlertData();
    }

    /**
     * Handles returns from login, the modal ads, the activities launched from an ad and the wallet
     * notice. Whenever the user is signed in, any result first reloads the wallet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String token = State.getString("USERTOKENKEY");
        if (User.getSigned()) {
            loadWalletListData();
        }

        // Result 257 from an ad posts the ad id with the device id through 808256 and goes
        // straight on to the next ad.
        if (requestCode == 280 && resultCode == 257) {
            if (alertViewDataBean.getData() == null) return;
            String deviceId = DeviceIdUtil.getDeviceId(mContext);
            Map<String, String> param = new ConcurrentSkipListMap<>();
            param.put("uniqueKey", deviceId);
            param.put("id", String.valueOf(alertViewDataBean.getData().get(alertViewIndex).getId()));
            API.post(808256, param);
            alertViewIndex++;
            nextAlertView();
        } else if (requestCode == 280 && resultCode == 258) {
            AlertViewDataBean.DataBean model = alertViewDataBean.getData().get(alertViewIndex);
            String deviceId = DeviceIdUtil.getDeviceId(mContext);
            Map<String, String> param = new ConcurrentSkipListMap<>();
            param.put("uniqueKey", deviceId);
            param.put("id", String.valueOf(model.getId()));
            API.post(808256, param);

            if (model.getAction().equals("0")) {
                // "Wallet" opens no screen here; the queue moves on at once.
                if (model.getParam().equals("Wallet")) {
                    alertViewIndex++;
                    nextAlertView();
                } else if (model.getParam().equals("OTC_OfferList")) {
                    Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                    startActivityForResult(intent, 281);
                    alertViewIndex++;
                } else if (model.getParam().equals("Bonus Coupon")) {
                    Intent intent = FlutterManager.get(FlutterManager.Scene.couponList);
                    startActivityForResult(intent, 281);
                    alertViewIndex++;
                } else if (model.getParam() != null
                        && model.getParam().equals("ReferralDetail")) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    startActivityForResult(intent, 281);
                    alertViewIndex++;
                } else if (model.getParam() != null
                        && model.getParam().equals("CharityMapActivity")) {
                    Intent intent = new Intent(mContext, CharityMapActivity.class);
                    startActivityForResult(intent, 281);
                    alertViewIndex++;
                } else if (model.getParam() != null
                        && model.getParam().equals("DailyRateActivity")) {
                    // A signed-out user is sent to login without advancing the index. The queue
                    // therefore pauses until something calls nextAlertView again.
                    if (!User.getSigned()) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(loginIntent, 5);
                        return;
                    }
                    Intent intent = new Intent(mContext, DailyPriceActivity.class);
                    startActivityForResult(intent, 281);
                    alertViewIndex++;
                } else if (model.getParam() != null
                        && model.getParam().equals("DailyRewardActivity")) {
                    if (!User.getSigned()) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        LoginActivity.fromStr = 5;
                        startActivityForResult(loginIntent, 5);
                        return;
                    }
                    Intent intent = new Intent(mContext, DailyAttendanceActivity.class);
                    startActivityForResult(intent, 281);
                    alertViewIndex++;
                }
            } else if (model.getAction().equals("1")) {
                Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                LoadH5AndFileActivity.titleStr = model.getTitle();
                if (!User.getSigned()) {
                    LoadH5AndFileActivity.webUrlStr = model.getParam() + "en/tbay/tbay";
                } else {
                    LoadH5AndFileActivity.webUrlStr = model.getParam()
                            + "en/"
                            + State.getString("USERIDKEY")
                            + "/"
                            + token;
                }
                startActivityForResult(intent, 281);
                alertViewIndex++;
            } else if (model.getAction().equals("2")) {
                try {
                    Uri uri = Uri.parse(model.getParam());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivityForResult(intent, 281);
                    alertViewIndex++;
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                    alertViewIndex++;
                    nextAlertView();
                }
            } else {
                alertViewIndex++;
                nextAlertView();
            }
        } else if (requestCode == 250 && resultCode == 250) {
            if ("USDT".equals(User.getDefaultCurrency())) {
                openUSDTURL();
            } else {
                Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
            }
        } else if (requestCode == 281) {
            nextAlertView();
        }
    }

    /**
     * Cancels the countdown so that its onFinish cannot start a wallet reload after the fragment
     * is destroyed. EventBus is unregistered to match the register call in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Stored flag set once the user presses Continue in the USDT dialog. openUSDTURL shows the
     * dialog until it is set.
     */
    static String _usdtAlertOnceKey = "_usdtAlertOnceKey";

    /**
     * One-time notice before the USDT link. Continue stores the flag and calls openUSDTURL again,
     * which now goes past this check. Cancel or a back press leaves the flag unset, so the notice
     * appears again next time.
     */
    private void showUSDTAlert() {
        AlertDialog dlg = new AlertDialog.Builder(getContext())
                .setTitle("HopoPay")
                .setIcon(R.drawable.hopopay)
                .setMessage("Your USDT exchange service will be provided by HopoPay")
                .setPositiveButton("Continue", (dialogInterface, i) -> {
                    State.putBool(_usdtAlertOnceKey, true);
                    openUSDTURL();
                })
                .setCancelable(true)
                .setNegativeButton("Cancel", null)
                .show();

        // The negative button can only be fetched after show(). It is greyed to set it apart from
        // Continue.
        Button button = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextColor(Color.GRAY);
    }

    /**
     * Opens the USDT link after the one-time notice. If kConfirmOnce is false, a Flutter
     * authorization screen opens instead. When the link is not known yet, it is fetched first and
     * the same choice runs in the callback.
     */
    private void openUSDTURL() {
        if (!State.getBool(_usdtAlertOnceKey, false)) {
            showUSDTAlert();
            return;
        }

        if (cc.tools.notBlank(ustdURL)) {

            Runnable open = () -> {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(ustdURL)
                );

                //  Obtain the FirebaseAnalytics instance.
                try {
                    // The click is logged to Firebase Analytics against the top activity. A
                    // missing activity or any other failure is caught, so the link still opens.
                    Activity top = Objects.requireNonNull(cc.activity.getTop());
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(top);
                    firebaseAnalytics.logEvent("tb_hopopay_click", new Bundle());
                } catch (Exception e) {
                    cc.error(e);
                }

                startActivity(intent);
            };

            if (kConfirmOnce()) {
                open.run();
            } else {
                Intent intent = FlutterManager.get(FlutterManager.Scene.hopoPayAuth);
                startActivity(intent);
            }

        } else {
            // This path opens the link without logging the analytics event. It does nothing if the
            // fetched link is still blank.
            syncUSDTURL(() -> {
                if (!cc.tools.notBlank(ustdURL)) return;
                if (kConfirmOnce()) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(ustdURL)
                    ));
                } else {
                    Intent intent = FlutterManager.get(FlutterManager.Scene.hopoPayAuth);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Reads the Flutter side's boolean, which the shared_preferences plugin keeps in the
     * "FlutterSharedPreferences" file under a "flutter." prefixed key. Any exception, such as a
     * fragment with no context, makes it return true, so the link opens directly.
     */
    private Boolean kConfirmOnce() {
        try {
            SharedPreferences flutterPrefs = getContext().getSharedPreferences(
                    "FlutterSharedPreferences",
                    Context.MODE_PRIVATE
            );
            return flutterPrefs.getBoolean("flutter.kConfirmOnce", false);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Fetches the payment link with request 900020 and no parameters. The runnable runs only after
     * a zero errorCode and the link has been stored. On an error code, neither the field nor the
     * runnable is touched.
     */
    private void syncUSDTURL(Runnable runnable) {
        API.post(900020, null, (String rst) -> {

            JSONObject json = JSON.parseObject(rst);
            cc.log(json);

            if (json.getInteger("errorCode") != 0) {
                return;
            }

            ustdURL = json.getString("data");
            if (runnable != null) runnable.run();
        });
    }

    /**
     * A pull to refresh reloads the wallet, refetches the picker currencies every time and
     * rechecks the referral card.
     */
    @Override
    public void onRefresh() {
        loadWalletListData();
        // The spinner stops right away. The requests started above finish on their own later.
        mSwipeRefresh.setRefreshing(false);
        if (setCurrencyViewIsShow) {
            setCurrencyViewIsShow = false;
            setCurrencyView.setVisibility(View.GONE);
        }

        // Same currency fetch and sizing as the first picker tap, but it runs regardless of
        // whether currencyList already has items.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("otcBuy", "1");
        map.put("status", "1");
        API.post(806513, map, (String s) -> {
            MoneyUnitListDataBean moneyUnit = JSON.parseObject(s, MoneyUnitListDataBean.class);
            currencyList = moneyUnit.getData();
            if (currencyList == null) return;
            if (currencyList.size() == 0) return;

            double height;
            if (currencyList.size() >= 4) {
                height = UIUtil.dip2px(mContext, 100);
            } else {
                height = UIUtil.dip2px(mContext, currencyList.size() * 28);
            }
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) setCurrencyRecyclerView.getLayoutParams();
            relativeParams.height = (int) height;
            setCurrencyRecyclerView.setLayoutParams(relativeParams);
            walletSetCurrencyAdapter.replaceData(currencyList);
        });

        syncReferralUI();
    }

    /**
     * Loads the next transaction page with the query left in param by the page-1 load.
     */
    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the check. With totalPage 3 and pageNum 3, pageNum becomes
        // 4, is found greater than 3, goes back to 3, and the adapter is told there is no more.
        pageNum++;
        if (pageNum > totalPage) {
            pageNum--;
            mAdapter.loadMoreEnd();
            return;
        }
        param.put("start", String.valueOf(pageNum));
        // Remembers which page-1 load this request belongs to. A refresh while the request is in
        // flight changes loadGeneration, and the answer is then dropped.
        final int requestGeneration = loadGeneration;
        API.post(802322, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                // A stale answer only ends the loading state. pageNum is not touched, because the
                // newer page-1 load has already reset it to 1.
                if (requestGeneration != loadGeneration) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    cc.toast.error(errorDataBean.getErrorInfo());
                    // A refused page steps pageNum back, so the next load-more asks for the same
                    // page again.
                    pageNum--;
                    mAdapter.loadMoreComplete();
                    return;
                }

                WalletDetailListDataBean listData = JSON.parseObject(s, WalletDetailListDataBean.class);
                // totalPage is updated from each page, so the stop check in this method uses the
                // latest count.
                totalPage = listData.getData().getTotalPage();
                if (listData.getData().getList().size() > 0) {
                    list.addAll(listData.getData().getList());
                    mAdapter.addData(listData.getData().getList());
                }
                mAdapter.loadMoreComplete();
            }

            @Override
            public void onError(String correlationId) {
                cc.toast.errorNetworking();
                // Only a failure that belongs to the current list undoes the page step. The
                // loading state is ended in both cases.
                if (requestGeneration == loadGeneration) {
                    pageNum--;
                }
                mAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * Asks request 808764 whether the chosen currency has a notice. With a notice,
     * WalletNoteDialog opens with request code 250 and onActivityResult continues from there.
     * Without one, the user goes on at once.
     */
    private void showCurrencyMessageAlertView(String currencyName) {
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("currencyName", currencyName);
        // USDT takes the payment link path, and every other currency goes to the sell offer
        // screen.
        boolean isUSDT = currencyName.equals("USDT");
        API.post(808764, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    if (isUSDT) {
                        openUSDTURL();
                    } else {
                        Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
                    }

                    return;
                }
                BankCashMsgDataBean dataModel = JSON.parseObject(s, BankCashMsgDataBean.class);
                if (dataModel.getData() == null) {
                    if (isUSDT) {
                        openUSDTURL();
                    } else {
                        Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
                    }
                    return;
                }

                Intent intent = new Intent(mContext, WalletNoteDialog.class);
                WalletNoteDialog.titleText = dataModel.getData().getTitle();
                WalletNoteDialog.contentText = dataModel.getData().getContent();
                startActivityForResult(intent, 250);
            }

            @Override
            public void onError(String correlationId) {
                // A network failure always opens the sell offer screen, even for USDT.
                Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
            }
        });
    }

    /**
     * Fills the currency section of the header with request 806513 using isManual and status
     * filters. The section is hidden when the answer is invalid, empty or fails.
     */
    private void getCurrencyListData() {
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("isManual", "1");
        map.put("status", "1");
        API.post(806513, map, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    currencyView.setVisibility(View.GONE);
                    return;
                }

                WalletCurrencyListDataBean dataModel = JSON.parseObject(s, WalletCurrencyListDataBean.class);
                if (dataModel == null
                        || dataModel.getData() == null
                        || dataModel.getData().size() <= 0) {
                    currencyView.setVisibility(View.GONE);
                    return;
                }

                // The array is kept so that the row tap handler can read the currency at the
                // tapped position.
                currencyDataArray = dataModel.getData();
                currencyView.setVisibility(View.VISIBLE);
                currencyAdapter.replaceData(currencyDataArray);
            }

            @Override
            public void onError(String correlationId) {
                currencyView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks request 808254 for the modal ads of location "1" for this device, and shows the first
     * ad with request code 280 when it has a picture.
     */
    private void getAlertData() {
        String deviceId = DeviceIdUtil.getDeviceId(mContext);
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("uniqueKey", deviceId);
        param.put("location", "1");
        String accountColdLaunch = State.getString("ACCOUNTCOLDLAUNCHKEY");
        // Sends the stored launch event if one exists, otherwise "Normal".
        if (accountColdLaunch != null && accountColdLaunch.length() > 0) {
            param.put("withEvent", accountColdLaunch);
        } else {
            param.put("withEvent", "Normal");
        }
        API.post(808254, param, (String s) -> {
            ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
            if (!errorDataBean.valid()) return;
            // After a valid answer the stored event is reset to "Normal", so a stored event is
            // sent only once until the key is set again.
            State.putString("ACCOUNTCOLDLAUNCHKEY", "Normal");

            alertViewDataBean = JSON.parseObject(s, AlertViewDataBean.class);
            if (alertViewDataBean.getData() == null) return;
            if (alertViewDataBean.getData().size() == 0) return;
            AlertViewDataBean.DataBean dataModel = alertViewDataBean.getData().get(0);
            if (dataModel.getPic() == null) return;
            // Each new queue starts from its first ad, and onActivityResult advances from there.
            alertViewIndex = 0;
            Intent intent = new Intent(mContext, ModalAd.class);
            ModalAd.imageUrl = dataModel.getPic();
            startActivityForResult(intent, 280);
        });
    }

    /**
     * Shows the ad at alertViewIndex. The queue ends when the index passes the last item or when
     * an ad has no picture, and any ads after that one are not shown.
     */
    private void nextAlertView() {
        if (alertViewDataBean == null) return;
        if (alertViewIndex >= alertViewDataBean.getData().size()) return;
        AlertViewDataBean.DataBean dataModel = alertViewDataBean.getData().get(alertViewIndex);
        if (dataModel.getPic() == null) return;
        Intent intent = new Intent(mContext, ModalAd.class);
        ModalAd.imageUrl = dataModel.getPic();
        startActivityForResult(intent, 280);
    }

    /**
     * Full wallet reload: refreshes the payment link, fetches the accounts and then the rate. Only
     * after the rate answer does it redraw the header, restart the transaction list and refresh
     * the currency list.
     */
    private void loadWalletListData() {
        // 获取数据
        final String userId = State.getString("USERIDKEY");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("userId", userId);

        // The link is refetched on every reload, independently of the wallet requests.
        syncUSDTURL(null);

        API.post(802302, map, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                ErrorDataBean errorData = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorData.valid()) {
                    cc.toast.error(errorData.getErrorInfo());
                    return;
                }
                // Cleared first so that a refused rate still leaves the header showing 0 instead
                // of the previous value.
                moneyToCoin = 0;
                WalletRootListDataBean listData = JSON.parseObject(s, WalletRootListDataBean.class);
                walletList = listData.getData();
                // With no accounts the reload stops here, and the header and lists keep their
                // previous contents.
                if (walletList.size() == 0) {
                    return;
                }

                // Only the first account feeds the header and the transaction query.
                dataModel = walletList.get(0);
                // Spendable points are the amount plus the temporary amount minus the frozen
                // amount. For example, 300000000 + 50000000 - 100000000 = 250000000.
                double canUseCoin = dataModel.getAmount() + dataModel.getTempAmount() - dataModel.getFrozenAmount();

                Map<String, String> param = new ConcurrentSkipListMap<>();
                param.put("symbol", "Points");
                param.put("referCurrency", State.getString("USERDEFAULTCURRENCYKEY"));
                currencyTextView.setText(State.getString("USERDEFAULTCURRENCYKEY"));
                API.post(650102, param, new API.WhenDone() {
                    @Override
                    public void onSuccess(String string) {
                        ErrorDataBean errorDataBean = JSON.parseObject(string, ErrorDataBean.class);
                        if (!errorDataBean.valid()) {
                            // A refused rate sets both the account rate and the converted value to
                            // 0, but the UI still redraws.
                            dataModel.setHuobihangqing(0);
                            moneyToCoin = 0;
                        } else {
                            CurrencyToCoinDataBean currentData = JSON.parseObject(string, CurrencyToCoinDataBean.class);
                            State.putFloat("USDTBILI", currentData.getData().getMid());
                            dataModel.setHuobihangqing(currentData.getData().getMid());
                            // Converted value: spendable points divided by 100000000, times the
                            // mid rate. For example, 250000000 / 100000000 = 2.5, and with a mid
                            // of 400 that gives 1000.0.
                            moneyToCoin = canUseCoin / 100000000 * currentData.getData().getMid();
                        }
                        // The header, the transaction list and the currency list refresh only
                        // after the rate answer. A rate network failure leaves all three as they
                        // were.
                        reloadHeaderUI();
                        loadListDataArray();
                        getCurrencyListData();
                    }

                    @Override
                    public void onError(String correlationId) {
                        cc.toast.errorNetworking();
                    }
                });
            }

            @Override
            public void onError(String correlationId) {
                cc.toast.errorNetworking();
            }
        });

        // The referral card is rechecked on every reload without waiting for the wallet answer.
        syncReferralUI();
    }

    /**
     * Shows the current referral URL at once, then hides the referral title and card unless
     * request 808804 returns errorCode "0", non-null data and a status of 1.
     */
    private void syncReferralUI() {
        String shareURL = User.getShareURL();
        referCardLink.setText(shareURL);

        API.post(808804, null, (String s) -> {
            JSONObject json = JSONObject.parseObject(s);
            String errorCode = json.getString("errorCode");
            JSONObject value = json.getJSONObject("data");
            // A missing or nonzero error code, or missing data, hides the card just as a disabled
            // status does.
            if (errorCode == null || !errorCode.equals("0") || value == null) {
                referTitle.setVisibility(View.GONE);
                referCard.setVisibility(View.GONE);
                return;
            }

            if (value.getInteger("status") != 1) {
                referTitle.setVisibility(View.GONE);
                referCard.setVisibility(View.GONE);
            } else {
                referTitle.setVisibility(View.VISIBLE);
                referCard.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Redraws the balance header from dataModel and moneyToCoin. It also restarts the countdown
     * for temporary points when they have an expiry time.
     */
    private void reloadHeaderUI() {
        // The headline shows spendable points, which are the amount plus the temporary amount
        // minus the frozen amount, followed by the account currency.
        String title = TBTools.getCoinStringFromDouble(
                dataModel.getAmount() + dataModel.getTempAmount() - dataModel.getFrozenAmount()
        ) + " " + dataModel.getCurrency();
        titleLabel.setText(title);
        String subTitle = "≈ " + TBTools.getMoneyStringFromDouble(moneyToCoin) + " " + State.getString("USERDEFAULTCURRENCYKEY");
        subTitleLabel.setText(subTitle);
        String title1_value = TBTools.getCoinStringFromDouble(dataModel.getTempAmount()) + " " + dataModel.getCurrency();
        title1_value_label.setText(title1_value);
        // Any running countdown is cancelled first, so two timers never update the label together.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Without temporary points, or without a positive expiry time, the countdown label is
        // hidden.
        if (dataModel.getTempAmount() == 0) {
            countDownLabel.setVisibility(View.GONE);
        } else if (dataModel.getTempAmountInvalidSeconds() > 0) {
            // The expiry is given in seconds and the timer counts in milliseconds, ticking once a
            // second. For example, 90 seconds gives 90000 ms and about 90 label updates.
            long durationLong = dataModel.getTempAmountInvalidSeconds() * 1000;
            countDownLabel.setVisibility(View.VISIBLE);
            mCountDownTimer = new CountDownTimer(durationLong, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownLabel.setText("Time Remaining : " + TBTools.getDayCountTimeByLong(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the whole wallet reloads, so the header is redrawn
                    // with the expired temporary points.
                    loadWalletListData();
                }
            }.start();
        } else {
            countDownLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh adapter around the header and requests page 1 of the "Points" transactions
     * for the first account, 10 rows per page.
     */
    private void loadListDataArray() {
        if (mAdapter != null) {
            // The header view can belong to only one parent, so it is detached from the old
            // adapter before the new adapter takes it.
            mAdapter.removeAllHeaderView();
        }
        // 加载列表数据
        mAdapter = new WalletDetailListAdapter(list);
        mAdapter.setHeaderView(mHeaderView);
        // Keeps the header on screen even while the empty view is shown.
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);
        // This fragment receives onLoadMoreRequested from the new adapter.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // Starting page 1 resets the page count and opens a new generation, so any load-more
        // answer still in flight for the old list is ignored.
        pageNum = 1;
        loadGeneration++;
        // Reads walletList, so this method must run after a wallet answer with at least one
        // account.
        WalletRootListDataBean.DataBean dataModel = walletList.get(0);
        param.put("accountNumber", dataModel.getAccountNumber());
        param.put("limit", "10");
        param.put("type", "0");
        param.put("currency", "Points");
        param.put("start", "1");
        // These keys stay in param and are reused by onLoadMoreRequested, which changes only
        // start.
        API.post(802322, param, new API.WhenDone() {
            @Override
            public void onSuccess(String s) {
                ErrorDataBean errorDataBean = JSON.parseObject(s, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    cc.toast.error(errorDataBean.getErrorInfo());
                    return;
                }

                WalletDetailListDataBean listData = JSON.parseObject(s, WalletDetailListDataBean.class);
                // The field now holds the page-1 answer, and later pages are appended to it.
                list = listData.getData().getList();
                totalPage = listData.getData().getTotalPage();
                mAdapter.replaceData(list);
                mAdapter.loadMoreComplete();
                // An empty first page shows the no-data view under the header.
                if (list.size() == 0) {
                    View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                    mAdapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onError(String correlationId) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * When the fragment is shown again, it rechecks the referral card, restyles the shared
     * window's status bar and reloads the wallet. Showing or hiding it always closes the picker.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            syncReferralUI();
        }
        if (!hidden) {
            Window w = getActivity().getWindow();
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.WHITE);
            loadWalletListData();
        }
        if (setCurrencyViewIsShow) {
            setCurrencyViewIsShow = false;
            setCurrencyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the thread that posted the event, because the thread mode is POSTING. Priority 0 is
     * EventBus's default order.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap message) {
        // Only these two event texts trigger a wallet reload, and all other texts are ignored.
        if (message.message.equals("OTCORDERPAYSUCCESS")
                || message.message.equals("lastUserMsgNeedReload")) {
            loadWalletListData();
        }
    }
}
