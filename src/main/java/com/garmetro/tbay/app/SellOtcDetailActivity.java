/*
 * Runs the sell-points screen: it loads the list of points offers, picks one, and lets the user
 * type an amount, pick a payout account and confirm the sale with a trade password.
 * loadPointsOfferListData fetches the offers and hands the first offer's code to
 * loadOTCDetailData. That call fills detailDataBean, redraws the header, reloads the seller's
 * comments and fetches the wallet balance. It also triggers loadMyPaymentDataArray, which chooses
 * the account that is shown. Typing in the amount box re-runs offer selection, and the sell button
 * validates limits, then opens SellPointsDialog. Its result comes back through onActivityResult,
 * where the sale is posted. Data reaches the other screens through their static fields, which are
 * set just before each startActivity.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.appevents.AppEventsLogger;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.BankCashMessageDialog;
import com.garmetro.tbay.dialog.NoPointsOfferDialog;
import com.garmetro.tbay.dialog.SellPointsDialog;
import com.garmetro.tbay.dialog.TradePasswordErrorDialog;
import com.garmetro.tbay.dialog.V2ChooseBankDialog;
import com.garmetro.tbay.home.adapter.CommentListAdapter;
import com.garmetro.tbay.home.adapter.OtcDetailListBaseAdapter;
import com.garmetro.tbay.home.bean.BankCashMsgDataBean;
import com.garmetro.tbay.home.bean.CommentListDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.OTCDetailListDataBean;
import com.garmetro.tbay.home.bean.SellOtcDetailDataBean;
import com.garmetro.tbay.home.bean.SellPointsSuccessBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.userCenter.bean.CollectionAccountListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hb.dialog.myDialog.MyPwdInputDialog;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the load-more listener for the comment list, which is a RecyclerView whose header
 * holds the whole sell form.
 */
public class SellOtcDetailActivity extends AppCompatPage implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * 1-based page of the comment list that was last requested; it is set back to 1 whenever a new
     * offer detail arrives.
     */
    private int pageNum = 1;
    /**
     * Page count reported by the last comment response; onLoadMoreRequested stops paging once
     * pageNum would pass it.
     */
    private int totalPage;
    /**
     * Advanced on every full reload, so that a load-more response from before it is not applied.
     */
    private int loadGeneration;
    /**
     * Shared request map for the comment list: "start" and "limit" are set in onCreate,
     * "objectParent" is written when an offer is chosen, and "toUser" when its detail arrives.
     */
    private Map<String,String>param;
    /**
     * Comments currently shown; it stays null until the first comment response replaces it.
     */
    private List<CommentListDataBean.DataBean.ListBean> listDataArray;

    private CommentListAdapter mAdapter;
    private Activity mContext;
    private OtcDetailListBaseAdapter offersAdapter;

    private TextView chatBtn;
    private TextView sellBtn;

    private ImageView userIconView;
    private TextView userNameLabel;
    private TextView saleNumLabel;
    private TextView zanNumLabel;
    private TextView tradeTimesLabel;
    private TextView canUseTitleLabel;
    private TextView canUseCoinLabel;
    private TextView unitLabel;
    private TextView footLabel;

    private EditText inputNumberView;
    private TextView moneyValueLabel;
    private TextView errorInfoText;

    /**
     * Offers from loadPointsOfferListData; it stays null until that response arrives, and the
     * amount watcher does nothing until then.
     */
    private List<OTCDetailListDataBean.DataBean.ListBean> offersDataArray;
    /**
     * Index into offersDataArray of the offer whose trade range holds the typed amount; -1 means
     * none is chosen.
     */
    private int currentOfferIndex;
    /**
     * Set within a single pass of the amount watcher when that pass picks an offer; it tells the
     * no-match branch whether to reset.
     */
    private boolean hasCheckOffer;
    private View tradeTermsView;

    /**
     * Wallet entries for the offer's trade coin; only the first entry is read, with available =
     * amount − frozen + temp.
     */
    private List<WalletRootListDataBean.DataBean> walletDataArray;

    private ImageView bankIcon;
    private TextView bankName;
    private TextView accountNumber;
    private TextView bankUserName;
    /**
     * Payout accounts of the chosen type, loaded once; lastChooseIndex points into this list.
     */
    private List<CollectionAccountListDataBean.DataBean.ListBean> myAccountDataArray;
    /**
     * Detail of the offer now chosen; it is null until the first detail response, and the sell,
     * chat and avatar actions do nothing while it is null.
     */
    private SellOtcDetailDataBean detailDataBean;
    private View bankMsgView;
    /**
     * Index in myAccountDataArray of the account on display; it is also the account whose id is
     * sent as paymentAccountId.
     */
    private int lastChooseIndex;
    /**
     * Stays true until loadMyPaymentDataArray finds an account marked as default; while true, the
     * cached last-used account or the last entry is chosen instead.
     */
    private Boolean noDefaultPayment;
    /**
     * Passed on to UserHomepageActivity as fromListDataID when the avatar is tapped, but only if
     * non-null.
     */
    public static String codeStr;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 跳转添加银行卡
        if (requestCode == 266 && resultCode == 266) {
            // Result 266 opens the add-account form again. Its card type and title go through
            // static fields of EditBankAccountActivity, not through intent extras.
            Intent intent = new Intent(getBaseContext(), EditBankAccountActivity.class);
            EditBankAccountActivity.cardTypeString = "4";
            EditBankAccountActivity.titleString = getBaseContext().getResources().getString(R.string.OTCAddTitleKey) + getBaseContext().getResources().getString(R.string.OTCBankCardTitleKey);
            startActivityForResult(intent, 266);
            overridePendingTransition(R.anim.left_in, 0);
        }else if (requestCode == 266 && resultCode == 5) {
            // 刷新银行卡
            Map<String, String> param = new ConcurrentSkipListMap<String, String>();
            param.put("type", "4");
            param.put("limit", "100");
            param.put("start", "1");
            String defCurrency = State.getString("USERDEFAULTCURRENCYKEY");
            if (defCurrency ==null || defCurrency.isEmpty()){
                defCurrency = "NGN";
            }
            param.put("currency", defCurrency);
            API.post(806550, param, response -> {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CollectionAccountListDataBean accountListDataBean = JSON.parseObject(response, CollectionAccountListDataBean.class);
                    myAccountDataArray = accountListDataBean.getData().getList();
                    if (myAccountDataArray.size() != 0) {
                        bankMsgView.setVisibility(View.VISIBLE);
                        CollectionAccountListDataBean.DataBean.ListBean currenrtModel =
                                myAccountDataArray.get(myAccountDataArray.size()-1);
                        lastChooseIndex = myAccountDataArray.size()-1;
                        String url = "https://img.shop.example/img/" + currenrtModel.getPaymentIcon();
                        Glide.with(bankIcon).load(url).into(bankIcon);
                        bankName.setText(currenrtModel.getPaymentNameEn());
                        accountNumber.setText(TBTools.hideCardNo(currenrtModel.getAccountNumber()));
                        bankUserName.setText(currenrtModel.getRealName());
                        showBankMessageAlertView(currenrtModel.getPaymentCode());
                    } else {
                        bankMsgView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }else if (requestCode == 266 && resultCode == 268) {
            // 修改银行卡
            if (data != null) {
                // Result 268 carries the picked position as a decimal string in the "Index" extra.
                // The view is redrawn, and the payment notice shown again, only when that position
                // differs from the current one.
                String indexStr = data.getStringExtra("Index");
                int selectIndex = Integer.parseInt(indexStr);
                if (selectIndex != lastChooseIndex) {
                    // 执行变更逻辑
                    CollectionAccountListDataBean.DataBean.ListBean currenrtModel = myAccountDataArray.get(selectIndex);
                    lastChooseIndex = selectIndex;
                    String url = "https://img.shop.example/img/" + currenrtModel.getPaymentIcon();
                    Glide.with(bankIcon).load(url).into(bankIcon);
                    bankName.setText(currenrtModel.getPaymentNameEn());
                    accountNumber.setText(TBTools.hideCardNo(currenrtModel.getAccountNumber()));
                    bankUserName.setText(currenrtModel.getRealName());
                    showBankMessageAlertView(currenrtModel.getPaymentCode());
                }
            }
        }
        else if (requestCode == 266 && resultCode == 44){

            // 判断 是否设置了密码
            if (State.getBool("USERISSETTRADEPASSWORDKEY")) {

                MyPwdInputDialog dialog = new MyPwdInputDialog(mContext).builder().setTitle(mContext.getResources().getString(R.string.myEnterTransactionPasswordTitleKey));
                // Builds the sale request from the chosen offer's detail. tradeAmount is the typed
                // number formatted by getParamCoinStringFromDouble, and tradeCount is amount ×
                // price, so 200 points at a price of 1.5 gives 300. paymentAccountId is taken from
                // lastChooseIndex.
                dialog.setPasswordListener(pwdstr -> {
                        dialog.dismiss();
                        // 出售逻辑处理
                        Map<String, String> map = new ConcurrentSkipListMap<>();
                        map.put("tradePwd", pwdstr);
                        map.put("adsCode", detailDataBean.getData().getCode());
                        double sellNumber = Double.parseDouble(inputNumberView.getText().toString());
                        String showNumberStr = TBTools.getParamCoinStringFromDouble(sellNumber);
                        map.put("tradeAmount", showNumberStr);
                        map.put("tradePrice", TBTools.getMoneyStringFromDouble(detailDataBean.getData().getPrice()));
                        map.put("tradeCount", TBTools.getMoneyStringFromDouble(sellNumber * detailDataBean.getData().getPrice()));
                        map.put("discount", String.valueOf(detailDataBean.getData().getDiscount()));
                        map.put("paymentAccountId", String.valueOf(myAccountDataArray.get(lastChooseIndex).getId()));
                        // Disabled while the request runs; only the failure paths enable it again,
                        // so after a successful sale it stays disabled.
                        sellBtn.setEnabled(false);
                        API.post(806700, map, new API.WhenDone() {
                            @Override
                            public void onSuccess(String  response) {
                                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                                if (errorDataBean.valid()) {
                                    // 如果是第一次交易 添加处理标识
                                    int tempIndex = State.getInt("uploadFirstTrade");
                                    if (tempIndex == 1) {
                                        State.putInt("uploadFirstTrade", 2);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("action", "createOTCOrder");
                                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(getBaseContext()));
                                        firebaseAnalytics.logEvent("newUserFirstOtcTrade", bundle);
                                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                                        logger.logEvent("newUserFirstOtcTrade");
                                        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
                                    }

                                    // The success page opens only when the response names a buyer;
                                    // it is passed the shown money text and the account's payment
                                    // name when the index is in range.
                                    SellPointsSuccessBean sellPointsSuccessBean = JSON.parseObject(response, SellPointsSuccessBean.class);
                                    if (sellPointsSuccessBean != null && sellPointsSuccessBean.getData().getBuyer() != null){
                                        // 跳转出售成功页面
                                        Intent intent = new Intent(getBaseContext(), SellScuccessAct.class);
                                        intent.putExtra("amount",moneyValueLabel.getText());
                                        if (myAccountDataArray != null && lastChooseIndex < myAccountDataArray.size()){
                                            intent.putExtra("payment",myAccountDataArray.get(lastChooseIndex).getPaymentNameEn());
                                        }
                                        startActivity(intent);
                                    }


                                    // Broadcast on the default EventBus so any subscriber can
                                    // react to the completed sale.
                                    EventBus.getDefault().post(MessageWrap.getInstance("OTCORDERPAYSUCCESS"));
                                    // 缓存信息
                                    State.putString("LASTSELLOTCPAYMENTID", String.valueOf(myAccountDataArray.get(lastChooseIndex).getId()));
                                    // Any exception from the purchase event is passed to cc.error,
                                    // so analytics cannot break the success path.
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putDouble("value", Double.parseDouble(showNumberStr));
                                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(cc.activity.getTop()));
                                        firebaseAnalytics.logEvent("purchase", bundle);
                                    } catch (Exception ex) {
                                        cc.error(ex);
                                    }

                                } else {
                                    // A server error message is shown in TradePasswordErrorDialog
                                    // through its static field; without one, a generic network
                                    // toast is shown.
                                    sellBtn.setEnabled(true);
                                    if (errorDataBean.getErrorInfo() != null){
                                        Intent intent = new Intent(mContext, TradePasswordErrorDialog.class);
                                        TradePasswordErrorDialog.errorInfo = errorDataBean.getErrorInfo();
                                        startActivity(intent);
                                    } else {
                                        cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                sellBtn.setEnabled(true);
                                cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                            }
                        });
                });
                dialog.show();
            } else {
                // 跳转到设置密码界面
                Intent intent1 = new Intent(getBaseContext(), SetTradePasswordActivity.class);
                SetTradePasswordActivity.titleStr = "Set Transaction Password";
                startActivity(intent1);
                overridePendingTransition(R.anim.left_in, 0);
            }
        } else if (requestCode == 6666 && resultCode == 6666){
            // Request 6666 is used only for NoPointsOfferDialog; when it returns 6666, this screen
            // closes as well.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // The white status bar with the light-status-bar flag makes the system icons draw dark so
        // they stay visible.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_sell_otc_detail);
        mContext = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);//设置自定义的布局
            actionBar.setElevation(0);
            TextView barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            barText.setText("Sell Points");
            Button barBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            barBtn.setOnClickListener(v -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }
        // Initial selection state: first account, no offer chosen, and no default account found
        // yet.
        lastChooseIndex = 0;
        // 设置当前的OTC为 -1 不可购买
        currentOfferIndex = -1;
        // 标记尚未找到默认支付方式
        noDefaultPayment = true;
        chatBtn = findViewById(R.id.chat_label);
        sellBtn = findViewById(R.id.sellNow_label);
        RecyclerView mRecyclerView =  findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // listDataArray is still null here; the first comment response fills the adapter through
        // replaceData.
        mAdapter = new CommentListAdapter(listDataArray);
        // 开启上拉加载更多功能
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // Inflated against the RecyclerView for layout params only (attachToRoot false); it
        // becomes the adapter header, so the form scrolls together with the comments.
        View headerViw = LayoutInflater.from(SellOtcDetailActivity.this).inflate(R.layout.sell_otc_header, mRecyclerView, false);
        userIconView = headerViw.findViewById(R.id.user_icon);
        userNameLabel = headerViw.findViewById(R.id.user_name);

        saleNumLabel = headerViw.findViewById(R.id.sale_label);
        zanNumLabel = headerViw.findViewById(R.id.zanNum_label);
        tradeTimesLabel = headerViw.findViewById(R.id.tradeTimes_label);
        canUseTitleLabel = headerViw.findViewById(R.id.canUse_title_label);
        canUseCoinLabel = headerViw.findViewById(R.id.canUse_label);
        unitLabel = headerViw.findViewById(R.id.unit_label);
        inputNumberView = headerViw.findViewById(R.id.input_money_view);
        moneyValueLabel = headerViw.findViewById(R.id.money_value_label);
        footLabel = headerViw.findViewById(R.id.foot_value_label);
        errorInfoText = headerViw.findViewById(R.id.error_info_label);
        tradeTermsView = headerViw.findViewById(R.id.trade_terms_view);
        // 添加offer list
        RecyclerView offerRecycleView = headerViw.findViewById(R.id.points_offer_recyclerview);
        offerRecycleView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        offersAdapter = new OtcDetailListBaseAdapter(mContext, offersDataArray);
        offerRecycleView.setAdapter(offersAdapter);
        mAdapter.addHeaderView(headerViw);

        View footerView = LayoutInflater.from(SellOtcDetailActivity.this).inflate(R.layout.sell_card_footer, mRecyclerView, false);
        // Added at footer position 0, so it sits below the comment items.
        mAdapter.addFooterView(footerView, 0);

        View noBank = headerViw.findViewById(R.id.v2_no_bank_layout);
        // 添加支付方式
        noBank.setOnClickListener(v -> {
            Intent intent = new Intent(getBaseContext(), EditBankAccountActivity.class);
            EditBankAccountActivity.cardTypeString = "4";
            EditBankAccountActivity.titleString = getBaseContext().getResources().getString(R.string.OTCAddTitleKey) + getBaseContext().getResources().getString(R.string.OTCBankCardTitleKey);
            startActivityForResult(intent, 266);
            overridePendingTransition(R.anim.left_in, 0);
        });

        bankMsgView = headerViw.findViewById(R.id.v2_bank_msg_layout);
        bankIcon = headerViw.findViewById(R.id.bank_image);
        bankName = headerViw.findViewById(R.id.bank_name);
        accountNumber = headerViw.findViewById(R.id.bank_number);
        bankUserName = headerViw.findViewById(R.id.bank_user_name);
        // Opens the account chooser with the current index and the list passed through static
        // fields; taps are ignored until the list has loaded.
        bankMsgView.setOnClickListener(v -> {
            if (myAccountDataArray == null) {
                return;
            }
            Intent intent = new Intent(getBaseContext(), V2ChooseBankDialog.class);
            V2ChooseBankDialog.lastSelectIndex = lastChooseIndex;
            V2ChooseBankDialog.myAccountDataArray = myAccountDataArray;
            startActivityForResult(intent, 266);
        });

        // Opens the seller's profile, but only after detail, data and user id are all present.
        userIconView.setOnClickListener(v -> {
            if (detailDataBean == null){
                return;
            }
            if (detailDataBean.getData() == null){
                return;
            }
            if (detailDataBean.getData().getUserId() == null){
                return;
            }
            Intent intent = new Intent(mContext, UserHomepageActivity.class);
            UserHomepageActivity.userId = detailDataBean.getData().getUserId();
            UserHomepageActivity.selectIndex = 1;
            if (codeStr != null){
                UserHomepageActivity.fromListDataID = codeStr;
            }
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, 0);
        });

        // 初始化一些请求参数
        param = new ConcurrentSkipListMap<>();
        // The comment list starts at page 1 with 10 items per page.
        param.put("start", "1");
        param.put("limit", "10");

        inputNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Does nothing until the offer list has arrived.
                if (offersDataArray == null){
                    return;
                }
                // 计算出售数量
                String sellNumberStr = s.toString();
                // For empty input, or when detail or offers are missing, the money is cleared, the
                // error hidden and every offer unmarked.
                if (sellNumberStr.length()==0 || detailDataBean==null || detailDataBean.getData() == null || offersDataArray == null || offersDataArray.size() == 0) {
                    moneyValueLabel.setText("0");
                    errorInfoText.setVisibility(View.GONE);
                    currentOfferIndex = -1;
                    // 重新设置状态
                    for (int i = 0; i < offersDataArray.size(); i++) {
                        offersDataArray.get(i).setChooseOfferStatus(0);
                    }
                    offersAdapter.notifyDataSetChanged();
                    return;
                }

                try {
                    // Cleared on each pass so the no-match branch below only sees this pass's
                    // result.
                    hasCheckOffer = false;
                    double minLimit = detailDataBean.getData().getMinTrade();
                    double maxLimit = detailDataBean.getData().getMaxTrade();
                    double sellNumber = Double.parseDouble(sellNumberStr);
                    // The amount is run through the same formatting that the sale request uses,
                    // then parsed back, so the checks compare the value that would be sent.
                    double showNumber = Double.parseDouble(TBTools.getParamCoinStringFromDouble(sellNumber));

                    // 判断余额
                    if (walletDataArray != null && walletDataArray.size() > 0) {
                        WalletRootListDataBean.DataBean walletModel = walletDataArray.get(0);
                        if (showNumber > (walletModel.getAmount() - walletModel.getFrozenAmount() + walletModel.getTempAmount())) {
                            moneyValueLabel.setText("0");
                            errorInfoText.setText("Insufficient balance in your account");
                            errorInfoText.setVisibility(View.VISIBLE);
                            currentOfferIndex = -1;
                            // 重新设置状态
                            for (int i = 0; i < offersDataArray.size(); i++) {
                                offersDataArray.get(i).setChooseOfferStatus(0);
                            }
                            offersAdapter.notifyDataSetChanged();
                            return;
                        }
                    }

                    // 计算方式 先找到这个大于等于和小于等于范围的范围值
                    // 判断是否超过最大值和超过最小值

                    int index = 0;
                    for (int i = 0; i < offersDataArray.size(); i++) {
                        index++;
                        OTCDetailListDataBean.DataBean.ListBean offerModel = offersDataArray.get(i);
                        // The limits start from the chosen offer's detail and widen over every
                        // offer scanned before a match; when nothing matches, they span all
                        // offers.
                        if (offerModel.getMinTrade() < minLimit) {
                            minLimit = offerModel.getMinTrade();
                        }

                        if (offerModel.getMaxTrade() > maxLimit) {
                            maxLimit = offerModel.getMaxTrade();
                        }

                        // Ranges are inclusive at both ends, and the first offer in list order
                        // that holds the amount is taken.
                        if (showNumber >= offerModel.getMinTrade() && showNumber <= offerModel.getMaxTrade()) {
                            // 当前点数满足该交易额度
                            if (currentOfferIndex == -1) {
                                // 初始化刚进来
                                currentOfferIndex = i;
                                offerModel.setChooseOfferStatus(1);
                                hasCheckOffer = true;
                                errorInfoText.setVisibility(View.GONE);
                                param.put("objectParent", offerModel.getCode());
                                //重新加载OTCDetail
                                loadOTCDetailData(offerModel.getCode());
                                // 重新加载 付款列表
                                loadMyPaymentDataArray();
                            } else {
                                // 说明当前参数 满足两个范围 这个时候 处理逻辑为 如果是当前的已经选中 直接执行后续的逻辑
                                if (currentOfferIndex == i) {
                                    double moneyValue = sellNumber * offerModel.getPrice();
                                    // 设置OTC价格
                                    moneyValueLabel.setText(TBTools.getMoneyStringFromDouble(moneyValue) + " " + offerModel.getTradeCurrency());
                                    return;
                                } else {
                                    // 切换选中的offer
                                    offersDataArray.get(currentOfferIndex).setChooseOfferStatus(0);
                                    currentOfferIndex = i;
                                    offerModel.setChooseOfferStatus(1);
                                    hasCheckOffer = true;
                                    errorInfoText.setVisibility(View.GONE);
                                    param.put("objectParent", offerModel.getCode());
                                    //重新加载OTCDetail
                                    loadOTCDetailData(offerModel.getCode());
                                    // 重新加载 付款列表
                                    loadMyPaymentDataArray();
                                }
                            }
                            // Money is the raw typed amount × offer price, so 200 at 1.5 shows
                            // "300" plus the offer's trade currency.
                            double moneyValue = sellNumber * offerModel.getPrice();
                            // 设置OTC价格
                            moneyValueLabel.setText(TBTools.getMoneyStringFromDouble(moneyValue) + " " + offerModel.getTradeCurrency());
                            offersAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // 遍历完成 有offer 但是 当前数量不满足任何一个条件
                    if (index == offersDataArray.size() && !hasCheckOffer) {
                        currentOfferIndex = -1;
                        for (int i = 0; i < offersDataArray.size(); i++) {
                            offersDataArray.get(i).setChooseOfferStatus(0);
                        }
                        offersAdapter.notifyDataSetChanged();
                        // 设置OTC价格为0
                        moneyValueLabel.setText("0");
                        // 判断是否低于最小值或超过最大值
                        if (showNumber < minLimit) {
                            errorInfoText.setText("Minimum withdrawal amount: " + TBTools.getCoinStringFromDouble(minLimit) + " points");
                            errorInfoText.setVisibility(View.VISIBLE);
                        } else if (showNumber > maxLimit) {
                            errorInfoText.setText("Maximum withdrawal amount: " + TBTools.getCoinStringFromDouble(maxLimit) + " points");
                            errorInfoText.setVisibility(View.VISIBLE);
                        } else {
                            errorInfoText.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            }
        });

        addListener();
        loadPointsOfferListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page. With totalPage 3 and pageNum 3, the counter goes to 4, is rolled
        // back to 3, and the list is marked as ended.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
        } else {
            param.put("start", String.valueOf(pageNum));
            // Captured so the callback can tell whether loadCommentData replaced the list while
            // this page was in flight.
            final int generation = loadGeneration;
            API.post(806810, param, new API.WhenDone() {
                @Override
                public void onSuccess(String  response) {
                    // A stale page is dropped, but the loading state is still cleared so the list
                    // does not stay stuck.
                    if (generation != loadGeneration) {
                        mAdapter.loadMoreComplete();
                        return;
                    }
                    CommentListDataBean commentListDataBean = JSON.parseObject(response, CommentListDataBean.class);
                    listDataArray.addAll(commentListDataBean.getData().getList());
                    totalPage = commentListDataBean.getData().getTotalPage();
                    mAdapter.addData(commentListDataBean.getData().getList());
                    mAdapter.loadMoreComplete();
                }

                @Override
                public void onError(String error) {
                    // The page is rolled back only in the same generation; otherwise
                    // loadOTCDetailData has already reset pageNum to 1.
                    if (generation == loadGeneration) {
                        pageNum = pageNum - 1;
                    }
                    mAdapter.loadMoreComplete();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused EditText, the keyboard is hidden; the event is
        // always passed on, so the touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // OTC列表
    private void loadPointsOfferListData() {
        // Requests one page of up to 100 offers with tradeType "0" in Points, ordered by
        // premium_rate descending, in the user's currency or "NGN".
        Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("tradeType", "0");
        param.put("tradeCoin", "Points");
        param.put("start", "1");
        param.put("limit", "100");
        param.put("orderColumn", "premium_rate");
        param.put("orderDir", "desc");

        String defCurrency = State.getString("USERDEFAULTCURRENCYKEY");
        param.put("tradeCurrency", cc.tools.isEmpty(defCurrency)  ? "NGN" : defCurrency);

        API.post(806611, param, new API.WhenDone() {
            @Override
            public void onSuccess(String  response) {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    OTCDetailListDataBean dataBean = JSON.parseObject(response, OTCDetailListDataBean.class);
                    offersDataArray = dataBean.getData().getList();
                    if (offersDataArray.size() > 0) {
                        // The first offer's detail is loaded, but it is not marked as chosen;
                        // currentOfferIndex stays -1 until an amount is typed.
                        offersAdapter.replaceData(offersDataArray);
                        OTCDetailListDataBean.DataBean.ListBean listBean = offersDataArray.get(0);
                        SellOtcDetailActivity.this.param.put("objectParent", listBean.getCode());
                        //重新加载OTCDetail
                        loadOTCDetailData(listBean.getCode());
                        // 重新加载 付款列表
                        loadMyPaymentDataArray();
                    } else {
                        // An empty list, a server error or a network error all open
                        // NoPointsOfferDialog with request 6666, whose matching result closes this
                        // screen.
                        Intent intent = new Intent(getBaseContext(), NoPointsOfferDialog.class);
                        startActivityForResult(intent, 6666);
                    }
                } else {
                    Intent intent = new Intent(getBaseContext(), NoPointsOfferDialog.class);
                    startActivityForResult(intent, 6666);
                }

            }

            @Override
            public void onError(String error) {
                Intent intent = new Intent(getBaseContext(), NoPointsOfferDialog.class);
                startActivityForResult(intent, 6666);
            }
        });
    }

    private void addListener() {
        // Chat needs a signed-in user and loaded detail; the conversation id is "c2c_" plus the
        // seller's user id, handed to PageChat through static fields.
        chatBtn.setOnClickListener(v -> {
            if (User.getSigned()) {
                if (detailDataBean != null && detailDataBean.getData() != null) {
                    ConversationListDataBean conversationListDataBean = new ConversationListDataBean();
                    conversationListDataBean.setConvType(1);
                    conversationListDataBean.setConvId("c2c_" + detailDataBean.getData().getUserId());
                    conversationListDataBean.setTitle(detailDataBean.getData().getUser().getNickname());
                    conversationListDataBean.setAvatarUrl(detailDataBean.getData().getUser().getPhoto());
                    conversationListDataBean.setServerFlag(detailDataBean.getData().getUser().isServerFlag());

                    Intent intent = new Intent(mContext, PageChat.class);
                    PageChat.conversationListDataBean = conversationListDataBean;
                    PageChat.chatType = 1;
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, 0);
                }

            } else {
                toLoginActivity();
            }
        });

        sellBtn.setOnClickListener(v -> {
            onSellButtonClick();
        });
    }

    /**
     * Replaces detailDataBean, redraws the header, sets "toUser" and resets paging to page 1
     * before reloading comments. The balance is fetched last because setMyCanUseMoney reads the
     * new detail's trade coin. On error the previous detail is kept.
     */
    private void loadOTCDetailData(String code) {
        Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("code", code);
        API.post(806613, param, new API.WhenDone() {
            @Override
            public void onSuccess(String  response) {
                SellOtcDetailDataBean detailDataBean = JSON.parseObject(response, SellOtcDetailDataBean.class);
                SellOtcDetailActivity.this.detailDataBean = detailDataBean;
                reloadHeaderViewWithData(detailDataBean.getData());
                SellOtcDetailActivity.this.param.put("toUser", detailDataBean.getData().getUserId());
                pageNum = 1;
                SellOtcDetailActivity.this.param.put("start", "1");
                loadCommentData(SellOtcDetailActivity.this.param);
                setMyCanUseMoney();
            }
            @Override
            public void onError(String error) {
                Log.d("loadCardDetailData",error);
            }
        });
    }

    // 设置我可以使用多少点
    private void setMyCanUseMoney() {
        // Signed-out users see 0. Otherwise the wallet for the offer's trade coin is fetched, and
        // walletDataArray is stored for the balance checks on input and on sell.
        if (!User.getSigned()) {
            canUseCoinLabel.setText("0");
        } else {
            String userId = State.getString("USERIDKEY");
            Map<String, String> param = new ConcurrentSkipListMap<String, String>();
            param.put("userId", userId);
            param.put("currency", detailDataBean.getData().getTradeCoin());
            API.post(802302, param, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {

                    ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                    if (errorDataBean.valid()) {
                        WalletRootListDataBean dataBean = JSON.parseObject(response, WalletRootListDataBean.class);
                        walletDataArray = dataBean.getData();
                        if (walletDataArray.isEmpty()) {
                            canUseCoinLabel.setText("0");
                            return;
                        }
                        // 取第一个钱包数据
                        WalletRootListDataBean.DataBean walletModel = walletDataArray.get(0);
                        // Shows available points as amount − frozen + temp from the first wallet
                        // entry.
                        canUseCoinLabel.setText(TBTools.getCoinStringFromDouble(walletModel.getAmount() - walletModel.getFrozenAmount() + walletModel.getTempAmount()));

                    } else {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    cc.toast.errorNetworking();
                }
            });
        }
    }

    private void loadMyPaymentDataArray() {
        // 如果当前的对象为空
        if (myAccountDataArray == null) {
            Map<String, String> param = new ConcurrentSkipListMap<String, String>();
            param.put("type", "4");
            param.put("limit", "100");
            param.put("start", "1");

            String defCurrency = State.getString("USERDEFAULTCURRENCYKEY");
            param.put("currency", cc.tools.isEmpty(defCurrency)  ? "NGN" : defCurrency);

            API.post(806550, param, response -> {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CollectionAccountListDataBean accountListDataBean = JSON.parseObject(response, CollectionAccountListDataBean.class);
                    myAccountDataArray = accountListDataBean.getData().getList();
                    if (myAccountDataArray.size() != 0) {
                        bankMsgView.setVisibility(View.VISIBLE);
                        // 判断是否有默认支付方式
                        int defaultIndex = -1;
                        for (int i = 0; i < myAccountDataArray.size(); i++) {
                            if (myAccountDataArray.get(i).getDefaultSet().equals("1")) {
                                defaultIndex = i;
                                break;
                            }
                        }
                        // 如果存在默认支付方式 显示这个支付方式
                        if (defaultIndex != -1) {
                            lastChooseIndex = defaultIndex;
                            CollectionAccountListDataBean.DataBean.ListBean currenrtModel = myAccountDataArray.get(defaultIndex);
                            String url = "https://img.shop.example/img/" + currenrtModel.getPaymentIcon();
                            Glide.with(bankIcon).load(url).into(bankIcon);
                            bankName.setText(currenrtModel.getPaymentNameEn());
                            accountNumber.setText(TBTools.hideCardNo(currenrtModel.getAccountNumber()));
                            bankUserName.setText(currenrtModel.getRealName());
                            noDefaultPayment = false;
                            showBankMessageAlertView(currenrtModel.getPaymentCode());
                        }

                        // 如果没有默认 判断缓存中中是否有出售的OTC支付方式
                        if (noDefaultPayment) {
                            // 如果不存在默认支付方式 判断缓存中的最近支付方式
                            boolean existLastPatment;
                            String lastPaymentId = State.getString("LASTSELLOTCPAYMENTID");

                            existLastPatment = false;
                            for (int i = 0; i < myAccountDataArray.size(); i++) {
                                if (String.valueOf(myAccountDataArray.get(i).getId()).equals(lastPaymentId)) {
                                    existLastPatment = true;
                                    break;
                                }
                            }

                            // No cached id, or an id that is no longer in the list, falls back to
                            // the last account.
                            if (lastPaymentId == null || lastPaymentId.equals("") || !existLastPatment) {
                                // 缓存中无记录 使用最后一个支付方式
                                CollectionAccountListDataBean.DataBean.ListBean currenrtModel = myAccountDataArray.get(myAccountDataArray.size() - 1);
                                lastChooseIndex = myAccountDataArray.size() - 1;
                                String url = "https://img.shop.example/img/" + currenrtModel.getPaymentIcon();
                                Glide.with(bankIcon).load(url).into(bankIcon);
                                bankName.setText(currenrtModel.getPaymentNameEn());
                                accountNumber.setText(TBTools.hideCardNo(currenrtModel.getAccountNumber()));
                                bankUserName.setText(currenrtModel.getRealName());
                                showBankMessageAlertView(currenrtModel.getPaymentCode());
                                return;
                            }

                            // 缓存中获取到值了 匹配当前的数据
                            for (int i = 0; i < myAccountDataArray.size(); i++) {
                                CollectionAccountListDataBean.DataBean.ListBean currenrtModel = myAccountDataArray.get(i);
                                if (String.valueOf(currenrtModel.getId()).equals(lastPaymentId)) {
                                    lastChooseIndex = i;
                                    String url = "https://img.shop.example/img/" + currenrtModel.getPaymentIcon();
                                    Glide.with(bankIcon).load(url).into(bankIcon);
                                    bankName.setText(currenrtModel.getPaymentNameEn());
                                    accountNumber.setText(TBTools.hideCardNo(currenrtModel.getAccountNumber()));
                                    bankUserName.setText(currenrtModel.getRealName());
                                    showBankMessageAlertView(currenrtModel.getPaymentCode());
                                    break;
                                }
                            }
                        }
                    } else {
                        bankMsgView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    // 显示支付说明
    private void showBankMessageAlertView(String paymentCode) {
        // Fetches notes for the payment type and opens BankCashMessageDialog only when data is
        // present. It runs on every account shown, so each switch can pop the dialog.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("paymentCode", paymentCode);
        API.post(808764, param, response -> {
            ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
            if (errorDataBean.valid()) {
                BankCashMsgDataBean dataBean = JSON.parseObject(response, BankCashMsgDataBean.class);
                if (dataBean.getData() != null) {
                    Intent intent = new Intent(mContext, BankCashMessageDialog.class);
                    BankCashMessageDialog.titleText = dataBean.getData().getTitle();
                    BankCashMessageDialog.contentText = dataBean.getData().getContent();
                    startActivity(intent);
                }
            }
        });
    }

    private void loadCommentData(Map<String, String> map) {
        // The generation is raised before posting, so any load-more still in flight is ignored
        // when it returns; the response replaces the list and total pages.
        loadGeneration++;
        API.post(806810, map, response -> {
            CommentListDataBean commentListDataBean = JSON.parseObject(response, CommentListDataBean.class);
            listDataArray = commentListDataBean.getData().getList();
            totalPage = commentListDataBean.getData().getTotalPage();
            mAdapter.replaceData(commentListDataBean.getData().getList());
            mAdapter.loadMoreComplete();
        });
    }

    private void reloadHeaderViewWithData(SellOtcDetailDataBean.DataBean dataBean) {
        // The avatar is centre-cropped with 27dp rounded corners, and the default icon shows while
        // loading.
        String url = "https://img.shop.example/img/" + dataBean.getUser().getPhoto();

        RequestOptions options = new RequestOptions().
                transform(new CenterCrop(), new RoundedCorners(UIUtils.dp2px(mContext, 27)));

        Glide.with(userIconView)
                .load(url)
                .placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50)
                .apply(options)
                .into(userIconView);
        userNameLabel.setText(dataBean.getUser().getNickname());
        saleNumLabel.setText(String.valueOf(dataBean.getTurnover()));
        zanNumLabel.setText("+ " + dataBean.getHaopingNum());
        String youTradedWithHim = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);
        String tradedTimes = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);
        tradeTimesLabel.setText(youTradedWithHim + " " + dataBean.getTradeTimes() + " " + tradedTimes);
        canUseTitleLabel.setText(mContext.getResources().getString(R.string.OTCAvailableTitleKey) + ": ");
        unitLabel.setText(dataBean.getTradeCoin());
        // Trade terms are shown only when the item text is non-empty; otherwise "None" is set and
        // the block is hidden.
        if (dataBean.getItem() != null && dataBean.getItem().length() != 0) {
            footLabel.setText(dataBean.getItem());
            tradeTermsView.setVisibility(View.VISIBLE);
        } else {
            footLabel.setText("None");
            tradeTermsView.setVisibility(View.GONE);
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Login is started with fromStr 5 and request code 5.
        LoginActivity.fromStr = 5;
        startActivityForResult(intent, 5);
    }

    private void toChatActivity(String userId) {
        // Fetches the seller's profile by id for the chat header. When any step fails or the data
        // is missing, it falls back to v2ToChatVC, which uses the loaded offer detail instead.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("userId", userId);
        API.post(805125, param, new API.WhenDone() {
            @Override
            public void onSuccess(String  response) {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    UserinfoDataBean userinfoDataBean = JSON.parseObject(response, UserinfoDataBean.class);
                    if (userinfoDataBean == null || userinfoDataBean.getData() == null) {
                        v2ToChatVC();
                    } else {
                        ConversationListDataBean conversationListDataBean = new ConversationListDataBean();
                        conversationListDataBean.setConvType(1);
                        conversationListDataBean.setConvId("c2c_" + userinfoDataBean.getData().getUserId());
                        conversationListDataBean.setTitle(userinfoDataBean.getData().getNickname());
                        conversationListDataBean.setAvatarUrl(userinfoDataBean.getData().getPhoto());
                        conversationListDataBean.setServerFlag(userinfoDataBean.getData().isServerFlag());
                        Intent intent = new Intent(mContext, PageChat.class);
                        PageChat.conversationListDataBean = conversationListDataBean;
                        PageChat.fromListDataID = detailDataBean.getData().getCode();
                        PageChat.fromType = "OTC";
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        sellBtn.setEnabled(true);
                    }
                } else {
                    v2ToChatVC();
                }
            }

            @Override
            public void onError(String error) {
                v2ToChatVC();
            }
        });
    }

    private void v2ToChatVC() {
        // Builds the chat from detailDataBean, so that detail must already be loaded; it tags the
        // chat with the offer code and the "OTC" type and enables the sell button again.
        ConversationListDataBean conversationListDataBean = new ConversationListDataBean();
        conversationListDataBean.setConvType(1);
        conversationListDataBean.setConvId("c2c_" + detailDataBean.getData().getUserId());
        conversationListDataBean.setTitle(detailDataBean.getData().getUser().getNickname());
        conversationListDataBean.setAvatarUrl(detailDataBean.getData().getUser().getPhoto());
        conversationListDataBean.setServerFlag(detailDataBean.getData().getUser().isServerFlag());
        Intent intent = new Intent(mContext, PageChat.class);
        PageChat.conversationListDataBean = conversationListDataBean;
        PageChat.fromListDataID = detailDataBean.getData().getCode();
        PageChat.fromType = "OTC";
        startActivity(intent);
        overridePendingTransition(0, 0);
        sellBtn.setEnabled(true);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // True when the focused view is an EditText and the touch is outside its window box. The
        // bounds are strict, so with left 40 and width 200, x must be in 41–239 to count as
        // inside, and a touch exactly on an edge hides the keyboard.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left) || !(ev.getX() < right)
                    || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as when no view has focus, skips hiding.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void onSellButtonClick() {
        // Nothing happens before detail loads; signed-out users are sent to log in and go no
        // further.
        if (detailDataBean == null) {
            return;
        } else {
            boolean isLogin = User.getSigned();
            if (!isLogin) {
                // 直接跳转登录界面
                this.toLoginActivity();
            }

            if (!isLogin) {
                return;
            }
        }

        // Rejects an empty box or exactly "0". Values such as "0.0" pass here and are stopped by
        // the minimum checks below.
        if (inputNumberView.getText().toString().equals("0") || inputNumberView.getText().toString().length() == 0) {
            cc.toast.warn(mContext.getResources().getString(R.string.amountCannotBe0TitleKey));
            return;
        }

        // 判断付款方式
        if (myAccountDataArray == null || myAccountDataArray.size() == 0) {
            cc.toast.warn(mContext.getResources().getString(R.string.OTCSetCollectionAccountTitleKey));
            return;
        }
        
        // 最后检查数量 和 可提取的最大值
    	try {
            double sellNumber = Double.parseDouble(inputNumberView.getText().toString());
            double showNumber = Double.parseDouble(TBTools.getParamCoinStringFromDouble(sellNumber));

            double minLimit = detailDataBean.getData().getMinTrade();
            // The amount must fit both the span of all offers and the chosen offer's own limits.
            // With offers 100–500 and 1000–5000 and the chosen one at 100–500, 700 passes the span
            // but fails that offer's maximum of 500.
            double minLimitOfAll = getMinValueOfAll();
            double maxLimitOfAll = getMaxValueOfAll();
            double maxLimit = detailDataBean.getData().getMaxTrade();

            // 判断余额
            if (walletDataArray != null && walletDataArray.size() > 0) {
                WalletRootListDataBean.DataBean walletModel = walletDataArray.get(0);
                if (showNumber > (walletModel.getAmount() - walletModel.getFrozenAmount() + walletModel.getTempAmount())) {
                    cc.toast.warn("Insufficient balance in your account");
                    return;
                }
            }

            if (showNumber < minLimitOfAll) {
                cc.toast.warn("Minimum withdrawal amount: " + TBTools.getCoinStringFromDouble(minLimitOfAll) + " points");
                return;
            }

            if (showNumber < minLimit) {
                cc.toast.warn("Minimum withdrawal amount: " + TBTools.getCoinStringFromDouble(minLimit) + " points");
                return;
            }

            if (showNumber > maxLimitOfAll) {
                cc.toast.warn("Maximum withdrawal amount: " + TBTools.getCoinStringFromDouble(maxLimitOfAll) + " points");
                return;
            }

            if (showNumber > maxLimit) {
                cc.toast.warn("Maximum withdrawal amount: " + TBTools.getCoinStringFromDouble(maxLimit) + " points");
                return;
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
            return;
        }

    	// 如果都满足条件 则弹窗
        if (TBTools.sellOTCIsFastClick()) {
            Intent intent = new Intent(mContext, SellPointsDialog.class);
            SellPointsDialog.dataModel = myAccountDataArray.get(lastChooseIndex);
            startActivityForResult(intent, 266);
        }
    }

    private double getMinValueOfAll() {
        // With no offers, the result is 0, which makes the minimum check in onSellButtonClick
        // always pass.
        if (offersDataArray == null){
            return 0;
        }
        if (offersDataArray.isEmpty()) {
            return 0;
        }
        // Seeds with the largest maximum so any offer minimum replaces it; with minimums 100 and
        // 300, the result is 100.
        double minLimit = getMaxValueOfAll();
        for (int i = 0; i < offersDataArray.size(); i++) {
            double temp = offersDataArray.get(i).getMinTrade();
            if (minLimit > temp) {
                minLimit = temp;
            }
        }
        return minLimit;
    }

    private double getMaxValueOfAll() {
        if (offersDataArray == null){
            return 0;
        }

        if (offersDataArray.isEmpty()) {
            return 0;
        }

        // Starts at 0, so an empty list or offers whose maximums are all at or below zero give 0.
        double maxLimit = 0;
        for (int i = 0; i < offersDataArray.size(); i++) {
            double temp = offersDataArray.get(i).getMaxTrade();
            if (maxLimit < temp) {
                maxLimit = temp;
            }
        }
        return maxLimit;
    }
}
