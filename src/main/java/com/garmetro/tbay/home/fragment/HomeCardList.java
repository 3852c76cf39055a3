/*
 * Shows the offers for one card type as a paged list, under a header with a self-trade card and a
 * line-up card, plus an optional banner footer. The card type comes from the "DATA" argument.
 * initData then starts three independent requests: the first list page (loadListData), the footer
 * banner (getSchoolData) and the header data (getSelfTradeData). Reaching the list end calls
 * onLoadMoreRequested, which reuses the query built by loadListData to append pages, and
 * loadGeneration lets a new page-1 load discard late load-more answers. EventBus messages trigger
 * reloads, and clicks open other screens after setting their static fields.
 */
package com.garmetro.tbay.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.app.CharityMapActivity;
import com.garmetro.tbay.app.DailyAttendanceActivity;
import com.garmetro.tbay.app.DailyPriceActivity;
import com.garmetro.tbay.app.FeedBackActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.PageSellCard;
import com.garmetro.tbay.app.SelfTradeDetailActivity;
import com.garmetro.tbay.app.SelfTradeHomePageActivity;
import com.garmetro.tbay.app.SellOtcDetailActivity;
import com.garmetro.tbay.app.WalletDetailActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.CardDetailListBaseAdapter;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.SelfTradeDataBean;
import com.garmetro.tbay.home.bean.SelfTradeSignDataBean;
import com.garmetro.tbay.home.bean.StopCardDataBean;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeCardList extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Header cards; getSelfTradeData hides or shows both of them from the server answer.
     */
    private CardView selfTradeView;
    private CardView lineUpView;

    private TextView saleLabel;
    private TextView zanNumLabel;
    private TextView rateLabel;
    private TextView timeLabel;

    /**
     * Both are parsed from the "DATA" argument in initView and stay null if it has fewer than two
     * '_' parts; a null cardTypeId makes initData and the message handler skip list loading.
     */
    private String cardTypeId;
    private String cardTypeName;
    /**
     * Page last requested, whether it succeeded or is still in flight; loadListData resets it to
     * 1, and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest list answer; it is 0 until the first answer arrives, so any
     * earlier load-more ends at once.
     */
    private int totalPage;
    /**
     * Counts page-1 loads, so a load-more answer that belongs to an earlier list can be dropped.
     */
    private int loadGeneration;
    /**
     * Query for the list request, built by loadListData and reused by onLoadMoreRequested, which
     * only changes "start".
     */
    private Map<String, String> param;
    /**
     * List that item clicks read by position; loadListData replaces it with each page-1 answer's
     * list, and load-more appends to it.
     */
    private List<CardDetailListDataBean.DataBean.ListBean> listDataArray = new ArrayList<>();
    private CardDetailListBaseAdapter mAdapter;
    private ImageView footerImageView;

    /**
     * lineupSuccess is set by the "queueUpSuccess" message only while the line-up card is visible;
     * lineupViewIsShow mirrors that card's visibility as set by getSelfTradeData.
     */
    private boolean lineupSuccess = false;
    private boolean lineupViewIsShow = false;

    /**
     * Stores the text under "DATA"; initView expects an id and a name joined by '_'.
     */
    public static Fragment newInstance(String text) {
        HomeCardList fragment = new HomeCardList();
        Bundle args = new Bundle();
        args.putString("DATA", text);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Last valid header answer from getSelfTradeData; the self-trade card's click reads its
     * giftcard type.
     */
    private SelfTradeDataBean selfTradeDataBean;

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.home_card_list, null);
        // Example: "7_Steam" splits into id "7" and name "Steam"; any parts after the second are
        // ignored.
        String type_name = getArguments().getString("DATA");
        String[] type_name_array = type_name.split("_");
        if (type_name_array.length >= 2) {
            cardTypeId = type_name_array[0];
            cardTypeName = type_name_array[1];

        }
        RecyclerView recyclerView = view.findViewById(R.id.home_card_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        mAdapter = new CardDetailListBaseAdapter(listDataArray);
        // Registers this fragment as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, recyclerView);

        View head = LayoutInflater.from(mContext).inflate(R.layout.self_trade_header, recyclerView, false);
        mAdapter.setHeaderView(head);

        lineUpView = head.findViewById(R.id.line_up_layout);
        // Clicking the line-up card hides it, refreshes the header and, when a card type is set,
        // fetches sign data to open the self-trade detail screen.
        lineUpView.setOnClickListener(view12 -> {
            // Stored before the header refresh, so getSelfTradeData, which shows this card only
            // for "HasLineUpMsg", hides it.
            State.putString("HOMEHASLINEUPMSGKEY", "NoLineUpMsg");
            getSelfTradeData();

            if (cardTypeId == null) return;
            API.post(808420, null, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                    if (errorDataBean.valid()) {
                        SelfTradeSignDataBean selfTradeSignDataBean = JSON.parseObject(response, SelfTradeSignDataBean.class);
                        // Without a signature the detail screen is not opened and an error toast
                        // is shown instead.
                        if (selfTradeSignDataBean.getData() == null || selfTradeSignDataBean.getData().getSignature() == null) {
                            cc.toast.error("signData is null");
                            return;
                        }
                        Intent myIntent = new Intent(mContext, SelfTradeDetailActivity.class);
                        // Values reach the detail screen through static fields, not intent extras,
                        // so they must be set before startActivity.
                        SelfTradeDetailActivity.signData = selfTradeSignDataBean.getData();
                        SelfTradeDetailActivity.paymentType = cardTypeId;
                        if (lineupSuccess) {
                            lineupSuccess = false;
                        }
                        startActivity(myIntent);
                    } else {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    cc.toast.errorNetworking();
                }
            });
        });

        selfTradeView = head.findViewById(R.id.self_trade_item);
        saleLabel = head.findViewById(R.id.sale_label);
        zanNumLabel = head.findViewById(R.id.zanNum_label);
        rateLabel = head.findViewById(R.id.rate_label);
        timeLabel = head.findViewById(R.id.time_label);
        // Opens the self-trade home page with the giftcard type from the last header answer; this
        // card is only visible after such an answer carried data.
        selfTradeView.setOnClickListener(view1 -> {
            Intent myIntent = new Intent(mContext, SelfTradeHomePageActivity.class);
            SelfTradeHomePageActivity.paymentType = selfTradeDataBean.getData().getGiftcardType();
            startActivity(myIntent);
        });

        // Keeps the header visible while the adapter shows its empty view.
        mAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(mAdapter);

        // Paired with unregister in onDestroy; between the two, MessageWrap events arrive at
        // onGetMessage.
        EventBus.getDefault().register(this);

        mAdapter.setOnItemChildClickListener((adapter, view13, position) -> {
            if (view13.getId() == R.id.home_item) {

                // Clicks are dropped while the list is empty, and also when TBTools.isRepetitive()
                // returns true.
                if (listDataArray.size() <= 0) return;

                if (TBTools.isRepetitive()) return;

                CardDetailListDataBean.DataBean.ListBean listBean = listDataArray.get(position);
                // Code "20220704" marks the placeholder item added by loadListData; it opens the
                // feedback page with this card type's name instead of a sell page.
                if (listBean.getCode().equals("20220704")) {
                    Intent myIntent = new Intent(mContext, FeedBackActivity.class);
                    FeedBackActivity.cardTypeName = cardTypeName;
                    startActivity(myIntent);
                } else {

                    // A promoted item opens no sell page: its payment name is stored and a
                    // "HomeMenuSelectCardTypeNameIsChange" event is posted for other subscribers
                    // to switch card type.
                    if (listBean.getIsPromoted() != null) {
                        if (listBean.getIsPromoted().equals("1")) {
                            State.putString("HomeMenuSelectCardTypeName", listBean.getPaymentName());
                            EventBus.getDefault().post(MessageWrap.getInstance("HomeMenuSelectCardTypeNameIsChange"));
                            return;
                        }
                    }

                    // Any other item opens the sell page for its code.
                    Intent myIntent = new Intent(mContext, PageSellCard.class);
                    PageSellCard.cardCode = listBean.getCode();
                    startActivity(myIntent);
                }
            }
        });

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // With no card type id nothing is loaded, so the list, footer and header stay empty.
        if (cardTypeId != null) {
            loadListData();
            getSchoolData();
            getSelfTradeData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with totalPage 3 and pageNum 3, pageNum becomes 4, exceeds 3, is set back to 3
        // and the adapter is told no more pages exist.
        pageNum += 1;
        if (pageNum > totalPage) {
            pageNum -= 1;
            mAdapter.loadMoreEnd();
            return;
        }
        // Only "start" changes; all other filters stay as loadListData set them.
        param.put("start", String.valueOf(pageNum));
        // The generation is captured now; if loadListData runs before the answer arrives,
        // loadGeneration moves on and this answer is discarded.
        final int requestGeneration = loadGeneration;
        API.post(806206, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                // Stale answer for a list that has since been reloaded: loadListData already reset
                // pageNum to 1, so only the loading footer is cleared.
                if (requestGeneration != loadGeneration) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CardDetailListDataBean listData = JSON.parseObject(response, CardDetailListDataBean.class);
                    // totalPage is refreshed from every page, so a changed count on the server
                    // moves the stop point of later load-mores.
                    totalPage = listData.getData().getTotalPage();
                    if (listData.getData().getList().size() > 0) {
                        // Also appended to listDataArray, because item clicks look items up there
                        // by position.
                        listDataArray.addAll(listData.getData().getList());
                        mAdapter.addData(listData.getData().getList());
                    }

                    mAdapter.loadMoreComplete();
                } else {
                    if (errorDataBean.getErrorInfo() != null && errorDataBean.getErrorInfo().length() > 0) {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }

                    // A rejected page is rolled back so the next load-more asks for the same page
                    // again.
                    pageNum -= 1;
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String error) {
                cc.toast.errorNetworking();
                // Rolled back only for the current list; for a stale request, loadListData has
                // already reset pageNum.
                if (requestGeneration == loadGeneration) {
                    pageNum -= 1;
                }
                mAdapter.loadMoreComplete();
            }
        });

    }

    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap messageWrap) {
        // Runs on the posting thread (ThreadMode.POSTING); "reload" refreshes only the list.
        if (messageWrap.message.equals("reload")) {
            if (cardTypeId != null) loadListData();
        } else if (messageWrap.message.equals("queueUpSuccess")) {
            // Recorded only while the line-up card is visible; the line-up click clears it again.
            if (lineupViewIsShow) {
                lineupSuccess = true;
            }
        } else if (messageWrap.message.equals("queueChange")) {
            // nothing to do on queue changes
        } else if (messageWrap.message.equals("HomeSelfTradeCardNeedReload")) {
            getSelfTradeData();
        } else {
            // Any other message equal to this fragment's card type id reloads both list and
            // header, so a message can target one card-type tab.
            if (cardTypeId != null) {
                if (messageWrap.message.equals(cardTypeId)) {
                    loadListData();
                    getSelfTradeData();
                }
            }

        }
    }


    private void getSelfTradeData() {


        // Currency is whatever State keeps under the card type id; unlike loadListData there is no
        // "USD" fallback here.
        Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("paymentCode", cardTypeId);
        param.put("currency", State.getString(cardTypeId));
        API.post(808442, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    selfTradeDataBean = JSON.parseObject(response, SelfTradeDataBean.class);

                    // A valid answer without data, a server error and a network error all hide
                    // both header cards and clear lineupViewIsShow, so "queueUpSuccess" is ignored
                    // afterwards.
                    if (selfTradeDataBean.getData() == null) {
                        lineUpView.setVisibility(View.GONE);
                        selfTradeView.setVisibility(View.GONE);
                        lineupViewIsShow = false;
                    } else {

                        // The line-up card shows only when the stored flag is exactly
                        // "HasLineUpMsg"; the line-up click resets it to "NoLineUpMsg".
                        if ("HasLineUpMsg".equals(State.getString("HOMEHASLINEUPMSGKEY"))) {
                            lineUpView.setVisibility(View.VISIBLE);
                            lineupViewIsShow = true;
                        } else {
                            lineUpView.setVisibility(View.GONE);
                            lineupViewIsShow = false;
                        }

                        selfTradeView.setVisibility(View.VISIBLE);
                        // Example: turnover 120, symbol "$" with rate 0.85 and speed 5 show "120
                        // Trades", "$0.85" and "5 min".
                        saleLabel.setText(selfTradeDataBean.getData().getTurnover() + " Trades");
                        zanNumLabel.setText(String.valueOf(selfTradeDataBean.getData().getGoodsComments()));
                        rateLabel.setText(selfTradeDataBean.getData().getDefaultCurrencySymbol() + selfTradeDataBean.getData().getRate());
                        timeLabel.setText(selfTradeDataBean.getData().getSpeed() + " min");
                    }


                } else {
                    lineUpView.setVisibility(View.GONE);
                    selfTradeView.setVisibility(View.GONE);
                    lineupViewIsShow = false;
                }
            }

            @Override
            public void onError(String error) {
                lineUpView.setVisibility(View.GONE);
                selfTradeView.setVisibility(View.GONE);
                lineupViewIsShow = false;
            }
        });
    }

    private void getSchoolData() {
        // Loads banner entries for the "schools" location; only the first entry becomes a footer,
        // and an empty list or error answer adds nothing.
        Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("location", "schools");
        API.post(630511, param, response -> {
            ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
            if (errorDataBean.valid()) {
                HomeBannerDataBean homeBannerDataBean = JSON.parseObject(response, HomeBannerDataBean.class);
                if (homeBannerDataBean.getData().size() > 0) {
                    HomeBannerDataBean.DataBean dataBean = homeBannerDataBean.getData().get(0);

                    // The footer is inflated for each answer and inserted at footer index 0, ahead
                    // of any footer already present.
                    View view = getLayoutInflater().inflate(R.layout.v2_home_school_footer, null);
                    footerImageView = view.findViewById(R.id.home_footer_image);
                    // Image address is a fixed prefix plus the entry's English picture name.
                    String picUrlStr = "https://img.shopapp.example/img/" + dataBean.getEnPic();
                    Glide.with(footerImageView).load(picUrlStr).into(footerImageView);

                    mAdapter.addFooterView(view, 0);

                    // action "0": open an in-app page, "1": open a web page, "2": open the url externally
                    footerImageView.setOnClickListener(view14 -> {
                        // For action "0" the url field names an in-app screen; names not matched
                        // below do nothing.
                        if (dataBean.getAction().equals("0")) {
                            if (dataBean.getUrl().equals("Wallet")) {
                                // Signed-out users get the login screen for result with request
                                // code 5 and LoginActivity.fromStr set to 5; coupons, daily rate
                                // and daily reward follow the same rule.
                                if (!User.getSigned()) {
                                    Intent myIntent = new Intent(mContext, LoginActivity.class);
                                    LoginActivity.fromStr = 5;
                                    startActivityForResult(myIntent, 5);
                                } else {
                                    String userId = State.getString("USERIDKEY");
                                    Map<String, String> param1 = new ConcurrentSkipListMap<String, String>();
                                    param1.put("userId", userId);
                                    // Fetches the user's wallets and opens the detail screen of
                                    // the one with currency "Points", or of the first wallet if
                                    // none has it; an empty list opens nothing.
                                    API.post(802302, param1, new API.WhenDone() {
                                        @Override
                                        public void onSuccess(String response) {
                                            ErrorDataBean bean = JSON.parseObject(response, ErrorDataBean.class);
                                            if (bean.getErrorCode().equals("0")) {
                                                WalletRootListDataBean detailListDataBean = JSON.parseObject(response, WalletRootListDataBean.class);
                                                List<WalletRootListDataBean.DataBean> list = detailListDataBean.getData();
                                                if (list.isEmpty()) return;
                                                WalletRootListDataBean.DataBean indexModel = list.get(0);

                                                for (int i = 0; i < list.size(); ++i) {
                                                    WalletRootListDataBean.DataBean model = list.get(i);
                                                    if (model.getCurrency().equals("Points")) {
                                                        indexModel = model;
                                                        break;
                                                    }
                                                }

                                                Intent myIntent = new Intent(mContext, WalletDetailActivity.class);
                                                WalletDetailActivity.walletDataModel = indexModel;
                                                startActivity(myIntent);
                                            } else {
                                                // The error toast appears only when the server sent
                                                // a non-empty message.
                                                if (bean.getErrorInfo() == null) return;
                                                if (bean.getErrorInfo().length() > 0) {

                                                    cc.toast.error(bean.getErrorInfo());

                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            cc.toast.errorNetworking();
                                        }
                                    });
                                }
                            } else if (dataBean.getUrl().equals("OTC_OfferList")) {
                                startActivity(new Intent(mContext, SellOtcDetailActivity.class));
                            } else if (dataBean.getUrl().equals("Bonus Coupon")) {
                                if (!User.getSigned()) {
                                    Intent myIntent = new Intent(mContext, LoginActivity.class);
                                    LoginActivity.fromStr = 5;
                                    startActivityForResult(myIntent, 5);

                                } else {
                                    startActivity(FlutterManager.get(FlutterManager.Scene.couponList));
                                }
                            } else if (dataBean.getUrl() != null && dataBean.getUrl().equals("ReferralDetail")) {
                                startActivity(new Intent(mContext, WebViewActivity.class));
                            } else if (dataBean.getUrl() != null && dataBean.getUrl().equals("CharityMapActivity")) {
                                startActivity(new Intent(mContext, CharityMapActivity.class));
                            } else if (dataBean.getUrl() != null && dataBean.getUrl().equals("DailyRateActivity")) {
                                if (!User.getSigned()) {
                                    Intent myIntent = new Intent(mContext, LoginActivity.class);
                                    LoginActivity.fromStr = 5;
                                    startActivityForResult(myIntent, 5);

                                } else {
                                    startActivity(new Intent(mContext, DailyPriceActivity.class));
                                }
                            } else if (dataBean.getUrl() != null && dataBean.getUrl().equals("DailyRewardActivity")) {
                                if (!User.getSigned()) {
                                    Intent myIntent = new Intent(mContext, LoginActivity.class);
                                    LoginActivity.fromStr = 5;
                                    startActivityForResult(myIntent, 5);

                                } else {
                                    startActivity(new Intent(mContext, DailyAttendanceActivity.class));
                                }
                            }
                        } else if (dataBean.getAction().equals("1")) {

                            // Action "1" opens a web page: signed-out users get the url plus
                            // "en/shopapp/shopapp", signed-in users the url plus "en/", the user
                            // id, "/" and the session token.
                            String token = State.getString("USERTOKENKEY");

                            Intent myIntent = new Intent(mContext, LoadH5AndFileActivity.class);
                            LoadH5AndFileActivity.titleStr = dataBean.getEnName();
                            if (!User.getSigned()) {
                                LoadH5AndFileActivity.webUrlStr = dataBean.getUrl() + "en/shopapp/shopapp";
                            } else {
                                LoadH5AndFileActivity.webUrlStr = dataBean.getUrl() + "en/" + State.getString("USERIDKEY") + "/" + token;
                            }
                            startActivity(myIntent);
                        } else if (dataBean.getAction().equals("2")) {
                            // Action "2" hands the url to an app that handles ACTION_VIEW; an
                            // exception, such as no matching app, is only logged and the click
                            // does nothing.
                            try {
                                Uri uri = Uri.parse(dataBean.getUrl());
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            } catch (Exception e) {
                                LogUtil.d(e.getMessage());
                            }

                        }
                    });
                }
            }
        });
    }

    private void loadListData() {
        // Resets paging and bumps loadGeneration before the request, so any load-more still in
        // flight is discarded when it returns.
        pageNum = 1;
        loadGeneration++;
        // A fresh query with 10 items per page; it stays in param for the pages that follow.
        param = new ConcurrentSkipListMap<String, String>();
        param.put("giftcardType", cardTypeId);
        param.put("start", "1");
        param.put("limit", "10");
        param.put("deviceId", DeviceIdUtil.getDeviceId(mContext));
        // Currency stored for this card type, or "USD" when none is stored or it is empty.
        String currencyCode = State.getString(cardTypeId);
        if (currencyCode == null || currencyCode.equals("")) {
            param.put("tradeCurrency", "USD");
        } else param.put("tradeCurrency", currencyCode);
        param.put("queryIndex", "1");
        param.put("orderColumn", "comprehensive_sort_value");
        param.put("orderDir", "desc");
        API.post(806206, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CardDetailListDataBean listData = JSON.parseObject(response, CardDetailListDataBean.class);
                    // listDataArray is replaced by the answer's list, so later clicks and appends
                    // use the new page-1 items.
                    listDataArray = listData.getData().getList();
                    totalPage = listData.getData().getTotalPage();
                    // A non-empty page replaces the rows and resets the load-more footer.
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        // Empty list: show a placeholder item, either the feedback entry or the stop notice
                        Map<String, String> param2 = new ConcurrentSkipListMap<String, String>();
                        param2.put("giftcardType", cardTypeId);
                        param2.put("currency", State.getString(cardTypeId));
                        // Asks whether this card type is stopped: a notice in the answer adds a
                        // "20220810" item showing the notice as its payment name, while no data, a
                        // server error or a network error adds the "20220704" item that opens the
                        // feedback page.
                        API.post(808406, param2, new API.WhenDone() {
                            @Override
                            public void onSuccess(String response) {
                                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                                if (errorDataBean.valid()) {
                                    StopCardDataBean stopCardDataBean = JSON.parseObject(response, StopCardDataBean.class);
                                    if (stopCardDataBean.getData() == null) {
                                        CardDetailListDataBean.DataBean.ListBean listBean = new CardDetailListDataBean.DataBean.ListBean();
                                        listBean.setCode("20220704");
                                        listDataArray.add(listBean);
                                        mAdapter.setNewData(listDataArray);
                                    } else {
                                        CardDetailListDataBean.DataBean.ListBean listBean = new CardDetailListDataBean.DataBean.ListBean();
                                        listBean.setCode("20220810");
                                        listBean.setPaymentName(stopCardDataBean.getData().getNotice());
                                        listDataArray.add(listBean);
                                        mAdapter.setNewData(listDataArray);
                                    }
                                } else {
                                    CardDetailListDataBean.DataBean.ListBean listBean = new CardDetailListDataBean.DataBean.ListBean();
                                    listBean.setCode("20220704");
                                    listDataArray.add(listBean);
                                    mAdapter.setNewData(listDataArray);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                CardDetailListDataBean.DataBean.ListBean listBean = new CardDetailListDataBean.DataBean.ListBean();
                                listBean.setCode("20220704");
                                listDataArray.add(listBean);
                                mAdapter.setNewData(listDataArray);
                            }
                        });
                    }
                } else {
                    // A failed page-1 answer leaves the current rows as they are and shows the
                    // server message only when it is non-empty.
                    if (errorDataBean.getErrorInfo() != null && errorDataBean.getErrorInfo().length() > 0) {
                        cc.toast.error(errorDataBean.getErrorInfo());

                    }
                }
            }

            @Override
            public void onError(String error) {
                cc.toast.errorNetworking();
            }
        });
    }

}
