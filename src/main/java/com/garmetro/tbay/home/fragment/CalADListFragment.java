/*
 * Shows a paged, vertically scrolling list of trade offers for one card type and currency, and
 * posts a message on the event bus when a row is tapped. initView parses the arguments and wires
 * the adapter, and initData starts the first-page request. onLoadMoreRequested appends later pages
 * using the same request map that loadListData built, changing only its start value. pageNum,
 * totalPage and listDataArray are shared between the first-page and load-more callbacks. When the
 * first page comes back empty, a second request decides which single fixed-code row is shown
 * instead, and refreshData narrows the shown rows by a text match on the trade limits.
 */
package com.garmetro.tbay.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.SearchSubRateAdapter;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.SelfTradeDataBean;
import com.garmetro.tbay.home.bean.StopCardDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the adapter's load-more listener, so the list calls onLoadMoreRequested when it needs
 * the next page.
 */
public class CalADListFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private SearchSubRateAdapter mAdapter;
    private TextView rateLabel;
    private TextView saleLabel;
    private TextView timeLabel;
    private TextView zanNumLabel;
    private CardView lineUpView;//排队
    private CardView selfTradeView;//自交易
    private ImageView footerImageView;

    /**
     * Built once per first-page load and reused by load-more, which overwrites only the start
     * entry.
     */
    private Map<String, String> param;//请求参数

    /**
     * 1-based number of the last page loaded; it starts at 1 because loadListData asks for start
     * 1.
     */
    private int pageNum = 1;
    /**
     * Set from each response and 0 until the first page arrives, so an earlier load-more ends at
     * once (pageNum 2 > 0).
     */
    private int totalPage;
    /**
     * Rows fetched so far: replaced by the first-page list, grown by each later page, and used as
     * the source that refreshData filters.
     */
    private List<CardDetailListDataBean.DataBean.ListBean> listDataArray = new ArrayList<>();
    private String cardTypeId;
    private String moneyUnit;
    private boolean lineupSuccess = false;
    private boolean lineupViewIsShow = false;
    private SelfTradeDataBean selfTradeDataBean;//数据模型

    /**
     * Packs the card type id and currency into one DATA argument joined by an underscore, such as
     * "12_USD", which initView splits.
     */
    public static Fragment newInstance(String data) {
        CalADListFragment fragment = new CalADListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    //刷新列表data
    public void refreshData(String info) {
        if (null == listDataArray) {
            return;
        }
        // Filters the loaded rows rather than the rows shown, so each call starts from the full
        // set. For example, info "5" keeps a row with limits 50-500 but drops one with 10-200, and
        // an empty info keeps every row.
        List<CardDetailListDataBean.DataBean.ListBean> filterArray = new ArrayList<>();
        for (CardDetailListDataBean.DataBean.ListBean listBean : listDataArray) {
            if (String.valueOf(listBean.getMinTrade()).contains(info) || String.valueOf(listBean.getMaxTrade()).contains(info)) {
                filterArray.add(listBean);
            }
        }
        // A non-empty match replaces the shown rows; no match shows an empty list.
        if (filterArray.size() > 0) {
            mAdapter.replaceData(filterArray);
        } else {
            filterArray.clear();
            mAdapter.setNewData(filterArray);
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.category_sub_search_list, null);
        // Splits DATA on underscores. With fewer than two parts cardTypeId stays null and initData
        // skips the request; parts after the second are ignored.
        String[] strArray = getArguments().getString("DATA").split("_");
        if (strArray.length >= 2) {
            cardTypeId = strArray[0];
            moneyUnit = strArray[1];
        }
        recyclerView = view.findViewById(R.id.rate_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the still-empty listDataArray; rows appear once loadListData hands
        // it the first page.
        mAdapter = new SearchSubRateAdapter(listDataArray);
        //初始化加载更多 监听器
        mAdapter.setOnLoadMoreListener(CalADListFragment.this, recyclerView);
        recyclerView.setAdapter(mAdapter);

        //item点击
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // position is looked up in the adapter's own data, which holds the rows shown.
            CardDetailListDataBean.DataBean.ListBean listBean = mAdapter.getData().get(position);
            // Builds the range label from the row: symbol "$", min 10 and max 500 give
            // "($10-$500)".
            String money = "(" + listBean.getCurrencySymbol() + listBean.getMinTrade() + "-" + listBean.getCurrencySymbol() + listBean.getMaxTrade() + ")";
            Intent intent = new Intent();
            intent.putExtra("money", money);
            intent.putExtra("code", listBean.getCode());
            // The event text is the range label, then "cal_", then the row code.
            EventBus.getDefault().post(MessageWrap.getInstance(money + "cal_" + listBean.getCode()));
        });

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        //请求数据
        if (cardTypeId != null) {
            // Without a card type id from the arguments no request is sent and the list stays
            // empty.
            loadListData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //加载更多数据
    @Override
    public void onLoadMoreRequested() {
        // Increments first and rolls back past the last page or on a failed request, so pageNum
        // always holds the last page actually loaded. E.g. totalPage 3: 3 becomes 4, goes back
        // to 3, and load-more ends.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }
        //更新参数值
        param.put("start", String.valueOf(pageNum));
        //加载更多网络请求
        API.post(806206, param, new API.WhenDone() {

            @Override
            public void onSuccess(String responseString) {
                // Each response is first read as ErrorDataBean to check valid(); only a valid one
                // is parsed again as the list type.
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CardDetailListDataBean listData = JSON.parseObject(responseString, CardDetailListDataBean.class);
                    // totalPage is taken again from every page, so a changed total moves the point
                    // where load-more stops.
                    totalPage = listData.getData().getTotalPage();
                    if (listData.getData().getList().size() > 0) {
                        // The page is appended to both listDataArray and the adapter, keeping
                        // refreshData's source in step with what was loaded.
                        listDataArray.addAll(listData.getData().getList());
                        mAdapter.addData(listData.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    // The error text is shown only when it is present and non-empty.
                    if (errorDataBean.getErrorInfo() != null && errorDataBean.getErrorInfo().length() > 0) {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                    // Rolling back lets the next load-more ask for the same page again; a network
                    // error does the same below.
                    pageNum = pageNum - 1;
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String error) {
                cc.toast.errorNetworking();
                pageNum = pageNum - 1;
                mAdapter.loadMoreComplete();
            }
        });
    }

    //请求列表数据
    private void loadListData() {
        // Creates a fresh map on each call, which load-more then reuses. As a
        // ConcurrentSkipListMap it keeps its keys in sorted order.
        param = new ConcurrentSkipListMap<>();
        param.put("giftcardType", cardTypeId);
        param.put("start", "1");
        param.put("limit", "10");
        param.put("deviceId", DeviceIdUtil.getDeviceId(mContext));
        // An absent or empty currency from the arguments falls back to USD.
        if (moneyUnit == null || moneyUnit.equals("")) {
            param.put("tradeCurrency", "USD");
        } else {
            param.put("tradeCurrency", moneyUnit);
        }
        param.put("isCalculator", "1");
        param.put("queryIndex", "0");
        param.put("orderColumn", "comprehensive_sort_value");
        param.put("orderDir", "desc");

        API.post(806206, param, new API.WhenDone() {

            @Override
            public void onSuccess(String responseString) {
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);

                if (errorDataBean.valid()) {
                    CardDetailListDataBean listData = JSON.parseObject(responseString, CardDetailListDataBean.class);
                    // listDataArray now points at the response list, so later pages and the
                    // fallback row are added to that list.
                    listDataArray = listData.getData().getList();
                    totalPage = listData.getData().getTotalPage();

                    if (listDataArray.size() > 0) {//每页10条数据
                        mAdapter.replaceData(listDataArray);
                    } else {

                        // An empty first page triggers a second request, keyed by the card type
                        // and a currency read from State under the card type id. This local map
                        // shadows the field, so the field keeps the list request that load-more
                        // reuses.
                        Map<String, String> param = new ConcurrentSkipListMap<>();
                        param.put("giftcardType", cardTypeId);
                        param.put("currency", State.getString(cardTypeId));
                        API.post(808406, param, new API.WhenDone() {
                            @Override
                            public void onSuccess(String responseString) {
                                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                                if (errorDataBean.valid()) {
                                    StopCardDataBean stopCardDataBean = JSON.parseObject(responseString, StopCardDataBean.class);
                                    // A valid reply without data adds a row carrying only code
                                    // "20220704". A reply with data adds a row with code
                                    // "20220810" and the notice text as its payment name.
                                    if (stopCardDataBean.getData() == null) {
                                        CardDetailListDataBean.DataBean.ListBean listDataBean = new CardDetailListDataBean.DataBean.ListBean();
                                        listDataBean.setCode("20220704");
                                        listDataArray.add(listDataBean);
                                        mAdapter.setNewData(listDataArray);
                                    } else {
                                        CardDetailListDataBean.DataBean.ListBean listDataBean = new CardDetailListDataBean.DataBean.ListBean();
                                        listDataBean.setCode("20220810");
                                        listDataBean.setPaymentName(stopCardDataBean.getData().getNotice());
                                        listDataArray.add(listDataBean);
                                        mAdapter.setNewData(listDataArray);
                                    }
                                } else {
                                    // An invalid reply, and a network error below, also fall back
                                    // to the "20220704" row.
                                    CardDetailListDataBean.DataBean.ListBean listDataBean = new CardDetailListDataBean.DataBean.ListBean();
                                    listDataBean.setCode("20220704");
                                    listDataArray.add(listDataBean);
                                    mAdapter.setNewData(listDataArray);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                CardDetailListDataBean.DataBean.ListBean listDataBean = new CardDetailListDataBean.DataBean.ListBean();
                                listDataBean.setCode("20220704");
                                listDataArray.add(listDataBean);
                                mAdapter.setNewData(listDataArray);
                            }
                        });
                    }

                } else {
                    // An invalid first page shows its error text, if any, and leaves the list
                    // unchanged.
                    if (errorDataBean.getErrorInfo() != null && errorDataBean.getErrorInfo().length() > 0) {
                        cc.toast.error(errorDataBean.getErrorInfo());
                    }
                }
            }

            @Override
            public void onError(String error) {
                // A network failure shows a toast and leaves the list unchanged.
                cc.toast.errorNetworking();
            }
        });
    }

}
