/*
 * Lists sell offers for one card type and one user, split into tabs by trade currency. initData
 * first asks for the currencies the user trades, builds one tab per currency, and loads the first
 * currency's list. Tapping a tab sets currency and reloads from page 1. loadListData owns the
 * request map, pageNum and totalPage that onLoadMoreRequested reuses, and load-more replies whose
 * map has since been replaced are dropped. An empty first page is replaced by one fixed-code row
 * chosen by a second request. Tapping a row either opens FeedBackActivity or passes the offer code
 * through State and an event-bus message.
 */
package com.garmetro.tbay.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.FeedBackActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.ChatSellCardListAdapter;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.home.bean.StopCardDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the adapter's load-more listener, so the list calls onLoadMoreRequested when it needs
 * the next page.
 */
public class ChatSellCardList extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private MagicIndicator subMagicIndicator;
    private ChatSellCardListAdapter mAdapter;//适配器
    private String cardTypeId;//卡类id
    private String cardTypeName;//卡类名称
    private String serverId;//用户id
    /**
     * 1-based number of the last page loaded; every loadListData call resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Stays 0 until a list response arrives, so a load-more before that ends at once.
     */
    private int totalPage;
    /**
     * Rows loaded for the current tab; the click handler indexes this list by adapter position.
     */
    private List<CardDetailListDataBean.DataBean.ListBean> listDataArray = new ArrayList<>();
    private String currency;//当前实际币种
    /**
     * Replaced on each loadListData call; load-more compares against it by identity to spot
     * replies that belong to an earlier tab.
     */
    private Map<String, String> param;//请求参数
    private MoneyUnitListDataBean moneyUnitListDataBean;//子类交易币种数据

    /**
     * DATA is expected as cardId_cardName_serverId, so "7_Gift_42" gives id 7, name Gift and
     * server id 42.
     */
    public static Fragment newInstance(String carType) {
        ChatSellCardList fragment = new ChatSellCardList();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", carType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView() {

        View view = View.inflate(mContext, R.layout.chat_sell_card_list, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String[] strArray = bundle.getString("DATA").split("_");//cardId_cardName_serverId
            // Only exactly three parts are accepted, so a name containing an underscore is
            // rejected too. In that case all three fields stay null and initData returns before
            // any request.
            if (strArray.length == 3) {
                cardTypeId = strArray[0];
                cardTypeName = strArray[1];
                serverId = strArray[2];
            }
        }

        subMagicIndicator = view.findViewById(R.id.sub_magic_indicator);
        RecyclerView recyclerView = view.findViewById(R.id.home_card_recyclerview);
        //列表布局管理器 初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        //为RecyclerView 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ChatSellCardListAdapter(mContext, listDataArray);
        mAdapter.setOnLoadMoreListener(ChatSellCardList.this, recyclerView);
        //Empty布局 从上往下
        mAdapter.setHeaderAndEmpty(true);

        recyclerView.setAdapter(mAdapter);

        //item点击
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.home_item:
                    // Taps are ignored while no rows are loaded.
                    if (listDataArray.size() > 0) {
                        // When TBTools.isRepetitive() reports true, the tap is dropped.
                        boolean isRepetitive = TBTools.isRepetitive();
                        if (isRepetitive) {
                            return;
                        }
                        // The position indexes listDataArray, which load-more keeps in step with
                        // the adapter by appending each page to both.
                        CardDetailListDataBean.DataBean.ListBean listDataBean = listDataArray.get(position);
                        // A row with code "20220704", which loadListData adds in place of an empty
                        // page, opens FeedBackActivity. The card type name is set in its static
                        // field before the activity starts.
                        if (listDataBean.getCode().equals("20220704")) {
                            Intent intent = new Intent(mContext, FeedBackActivity.class);
                            FeedBackActivity.cardTypeName = cardTypeName;
                            startActivity(intent);
                        } else {
                            // For any other row the offer code is stored in State before the event
                            // is posted, so it is already there when the event goes out.
                            State.putString("ChatToSellCardOfferCode", listDataBean.getCode());
                            EventBus.getDefault().post(MessageWrap.getInstance("ChatToSellCardItemClick"));
                        }

                    }
                    break;
            }
        });

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Without a server id from the arguments, neither tabs nor list are loaded.
        if (serverId == null) {
            return;
        }
        Map param = new ConcurrentSkipListMap<>();
        param.put("giftcardBuy", "1");
        param.put("serverId", serverId);
        param.put("giftcardType", cardTypeId);
        // Asks for this user's currencies for the card type. An invalid reply or an empty list
        // leaves the fragment without tabs or rows.
        API.post(806513, param, responseString -> {
            ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
            if (errorDataBean.valid()) {
                moneyUnitListDataBean = JSON.parseObject(responseString, MoneyUnitListDataBean.class);

                if (moneyUnitListDataBean != null && moneyUnitListDataBean.getData().size() > 0) {
                    List<MoneyUnitListDataBean.DataBean> dataList = moneyUnitListDataBean.getData();
                    // Tab titles are the currency codes in response order, so tab index i matches
                    // index i of dataList.
                    final List titles = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        titles.add(dataList.get(i).getCurrency());
                    }

                    CommonNavigator commonNavigator = new CommonNavigator(mContext);
                    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                        @Override
                        public int getCount() {
                            return titles.size();
                        }

                        @Override
                        public IPagerTitleView getTitleView(Context context, int index) {
                            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                            simplePagerTitleView.setText((CharSequence) titles.get(index));
                            simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            simplePagerTitleView.setTextSize(12);
                            simplePagerTitleView.setNormalColor(getResources().getColor(R.color.kTBMinGrayColor, null));
                            simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.kTBMainColor, null));
                            // A tab tap moves the indicator, switches currency and reloads.
                            // Because loadListData resets pageNum and replaces param, any
                            // load-more still in flight is discarded.
                            simplePagerTitleView.setOnClickListener(view -> {
                                subMagicIndicator.onPageSelected(index);
                                currency = (String) titles.get(index);
                                loadListData();//刷新
                            });
                            return simplePagerTitleView;
                        }

                        @Override
                        public IPagerIndicator getIndicator(Context context) {
                            // Returns no indicator; the selected tab is marked only by its
                            // selected text color.
                            return null;
                        }
                    });
                    subMagicIndicator.setNavigator(commonNavigator);
                    // The first currency is selected and loaded right away, so a list shows
                    // without a tap.
                    currency = moneyUnitListDataBean.getData().get(0).getCurrency();
                    loadListData();//刷新
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the same rollback as page loads: with totalPage 2, pageNum 2 goes to 3, back to 2,
        // and load-more ends.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }
        //更新参数值
        param.put("start", String.valueOf(pageNum));
        //加载更多网络请求
        final Map<String, String> requestParam = param;
        // requestParam pins this page to the map it was sent with, for the identity checks in both
        // callbacks.
        API.post(806206, param, new API.WhenDone() {

            @Override
            public void onSuccess(String responseString) {
                // A tab switch replaces param, so a page for the previous list is dropped.
                if (requestParam != param) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CardDetailListDataBean listData = JSON.parseObject(responseString, CardDetailListDataBean.class);
                    // totalPage is refreshed from every page of the current list.
                    totalPage = listData.getData().getTotalPage();
                    if (listData.getData().getList().size() > 0) {
                        listDataArray.addAll(listData.getData().getList());
                        mAdapter.addData(listData.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    // The error text is shown as received, and the rollback makes the next
                    // load-more ask for the same page.
                    cc.toast.error(errorDataBean.getErrorInfo());
                    pageNum = pageNum - 1;
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String error) {
                cc.toast.errorNetworking();
                // After a tab switch pageNum already belongs to the new list, so it is rolled back
                // only when the map is unchanged.
                if (requestParam == param) {
                    pageNum = pageNum - 1;
                }
                mAdapter.loadMoreComplete();
            }
        });
    }

    //请求列表数据
    private void loadListData() {
        // Without a card type id no request is made and the current rows stay.
        if (cardTypeId == null || cardTypeId.length() == 0) {
            return;
        }
        // Resetting the page and building a new map together start a new list; the new map's
        // identity is what makes pending load-more replies stale.
        pageNum = 1;
        param = new ConcurrentSkipListMap<>();
        param.put("giftcardType", cardTypeId);
        param.put("start", "1");
        param.put("limit", "10");
        param.put("userId", serverId);
        // tradeCurrency is the currency of the selected tab.
        param.put("tradeCurrency", currency);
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

                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    }else{

                        // An empty page triggers a second request, keyed by the card type and a
                        // currency read from State under the card type id. This local map shadows
                        // the field, so param keeps the list request.
                        Map<String, String> param = new ConcurrentSkipListMap<>();
                        param.put("giftcardType", cardTypeId);
                        param.put("currency", State.getString(cardTypeId));
                        API.post(808406, param, new API.WhenDone() {
                            @Override
                            public void onSuccess(String responseString) {
                                ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                                if (errorDataBean.valid()) {
                                    StopCardDataBean stopCardDataBean = JSON.parseObject(responseString, StopCardDataBean.class);
                                    // A valid reply without data adds a row with code "20220704",
                                    // which the click handler sends to FeedBackActivity. With
                                    // data, the row gets code "20220810" and the notice as its
                                    // payment name.
                                    if(stopCardDataBean.getData() == null){
                                        CardDetailListDataBean.DataBean.ListBean listDataBean = new CardDetailListDataBean.DataBean.ListBean();
                                        listDataBean.setCode("20220704");
                                        listDataArray.add(listDataBean);
                                        mAdapter.setNewData(listDataArray);
                                    }else{
                                        CardDetailListDataBean.DataBean.ListBean listDataBean = new CardDetailListDataBean.DataBean.ListBean();
                                        listDataBean.setCode("20220810");
                                        listDataBean.setPaymentName(stopCardDataBean.getData().getNotice());
                                        listDataArray.add(listDataBean);
                                        mAdapter.setNewData(listDataArray);
                                    }
                                }else{
                                    // An invalid reply, and a network error below, fall back to
                                    // the "20220704" row.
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
                    // An invalid first page shows its error text and leaves the previous rows in
                    // place.
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                // A network failure shows a toast and likewise keeps the previous rows.
                cc.toast.errorNetworking();
            }
        });
    }
}
