/*
 * Shows one wallet's balance and a paged list of its entries. The caller sets the static
 * walletDataModel before starting this screen. onCreate builds the header and the list, fills the
 * shared request parameters, then calls loadHeadData and loadListDataArray. Pull-to-refresh and a
 * returning screen repeat those two calls. loadListDataArray restarts at page 1 and replaces the
 * adapter's rows, while onLoadMoreRequested fetches the next page through the same param map and
 * appends it. pageNum, totalPage and loadGeneration tie the two loaders together so that a stale
 * page is dropped.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.base.DrawableTextView;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.adapter.WalletDetailListAdapter;
import com.garmetro.tbay.wallet.bean.WalletDetailListDataBean;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class WalletDetailActivity extends AppCompatPage implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Static and read by onCreate and both loaders. When it is null, the bar shows "Points" and
     * the screen closes itself before any request is sent.
     */
    public static WalletRootListDataBean.DataBean walletDataModel;
    /**
     * Last page requested, counted from 1. Each full reload resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest successful list response. onLoadMoreRequested stops once pageNum
     * would pass it.
     */
    private int totalPage;
    /**
     * Advanced on every full reload, so that a load-more response from before it is not applied.
     */
    private int loadGeneration;
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private WalletDetailListAdapter mAdapter;

    /**
     * Starts null, so the adapter is created with no rows. A successful full load replaces it with
     * the response's list.
     */
    private List<WalletDetailListDataBean.DataBean.ListBean> listDataArray;

    private TextView headTitleLabel, headTitleValueLabel, headSubTitleLabel;
    /**
     * Request parameters shared by both list requests. Only "start" changes between calls.
     */
    private Map<String, String> param;


    /**
     * Any result from a started screen, such as the withdraw screen opened from the header,
     * reloads the balance and restarts the list at page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadHeadData();
        loadListDataArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_wallet_detail);
        mContext = this;

        ActionBar barView = getSupportActionBar();
        if (barView != null) {
            barView.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            barView.setCustomView(R.layout.actionbar_v2_layout);
            barView.setElevation(0.0f);
            TextView barViewTextView= barView.getCustomView().findViewById(R.id.bar_text);
            if (walletDataModel == null) {
                barViewTextView.setText("Points");
            } else {
                barViewTextView.setText(walletDataModel.getCurrency());
            }
            barView.getCustomView().findViewById(R.id.bar_btn).setOnClickListener(v -> {
                WalletDetailActivity.this.finish();
                WalletDetailActivity.this.overridePendingTransition(0, R.anim.left_out);
            });
        }

        // Inflated without a parent and handed to the adapter as its header, so it scrolls with
        // the rows.
        View headView = getLayoutInflater().inflate(R.layout.wallet_detail_header, null);
        headTitleLabel = headView.findViewById(R.id.title_label);
        headTitleValueLabel = headView.findViewById(R.id.title_value_label);
        headSubTitleLabel = headView.findViewById(R.id.sub_title_label);
        DrawableTextView withdrawLabel = headView.findViewById(R.id.withdraw_label);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WalletDetailListAdapter(listDataArray);
        mAdapter.setHeaderView(headView);
        // Keeps the header visible above the empty view when the list has no rows.
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);

        withdrawLabel.setOnClickListener(view -> {
            WalletDetailActivity.this.startActivity(new Intent(mContext, SellOtcDetailActivity.class));
            WalletDetailActivity.this.overridePendingTransition(R.anim.left_in, 0);
        });

        // This check comes after the views are set up and returns before loadHeadData, which
        // dereferences walletDataModel without a null check.
        if (walletDataModel == null) {
            this.finish();
            this.overridePendingTransition(0, R.anim.left_out);
            return;
        }

        // A sorted map. "limit" stays 10 for every page, and each loader sets "start" itself.
        param = new ConcurrentSkipListMap<>();
        param.put("accountNumber", walletDataModel.getAccountNumber());
        param.put("limit", "10");
        param.put("type", "0");

        loadHeadData();
        loadListDataArray();
    }

    @Override
    public void onRefresh() {
        loadHeadData();
        loadListDataArray();
        // The spinner is cleared as soon as the requests are sent, not when their responses
        // arrive.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter advances first and rolls back if it passes the end. With pageNum 3 and
        // totalPage 3 it becomes 4, returns to 3, and the adapter is told there is no more data.
        // With totalPage 5, page 4 is requested.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }
        param.put("start", String.valueOf(pageNum));
        // Captured so the callbacks can tell whether loadListDataArray ran while this page was in
        // flight.
        final int generation = loadGeneration;
        API.post(802322, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                // A reload started after this request, so these rows belong to the old list. Only
                // the loading footer is cleared.
                if (generation != loadGeneration) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errDataBean.valid()) {
                    WalletDetailListDataBean tmpDataBean = JSON.parseObject(response, WalletDetailListDataBean.class);
                    totalPage = tmpDataBean.getData().getTotalPage();
                    if (tmpDataBean.getData().getList().size() > 0) {
                        listDataArray.addAll(tmpDataBean.getData().getList());
                        mAdapter.addData(tmpDataBean.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    cc.toast.error(errDataBean.getErrorInfo());
                    // Undoes the advance so that the same page is requested next time.
                    pageNum = pageNum - 1;
                    mAdapter.loadMoreComplete();
                }
            }
            @Override
            public void onError(String errorMsg) {
                cc.toast.errorNetworking();
                // After a reload, pageNum has already restarted at 1, so it is left alone here.
                if (generation == loadGeneration) {
                    pageNum = pageNum - 1;
                }
                mAdapter.loadMoreComplete();
            }
        });
    }

    private void loadHeadData() {
        String titleStr = mContext.getResources().getString(R.string.walletBalanceTitleKey);
        // For example, currency BTC gives the title string followed by "(BTC) :".
        titleStr = titleStr + "(" + WalletDetailActivity.walletDataModel.getCurrency() + ") :";
        this.headTitleLabel.setText(titleStr);

        // Available balance is amount minus frozen amount, passed here in its raw stored unit.
        String headTitleValue = TBTools.getCoinStringFromDouble(walletDataModel.getAmount() - walletDataModel.getFrozenAmount());
        this.headTitleValueLabel.setText(headTitleValue);

        // Target currency for the converted estimate, read from State on every reload.
        String referCurrency = State.getString("USERDEFAULTCURRENCYKEY");

        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("symbol", walletDataModel.getCurrency());
        param.put("referCurrency", referCurrency);
        API.post(650102, param, (String ret) -> {
            ErrorDataBean errDataBean = JSON.parseObject(ret, ErrorDataBean.class);
            if (errDataBean.valid()) {
                CurrencyToCoinDataBean tmpDataBean = JSON.parseObject(ret, CurrencyToCoinDataBean.class);
                // Here the same difference is divided by 1e8 before conversion. Amount 250000000
                // with 50000000 frozen gives 2.0, and a mid rate of 30000 yields 60000 before
                // formatting.
                double avaBalance = (walletDataModel.getAmount() - walletDataModel.getFrozenAmount())/1e8;
                double mid = (avaBalance*tmpDataBean.getData().getMid());
                String showValue = "≈ " + TBTools.getMoneyStringFromDouble(mid) + " " + referCurrency;
                this.headSubTitleLabel.setText(showValue);
            } else {
                cc.toast.error(errDataBean.getErrorInfo());
            }
        });
    }

    private void loadListDataArray() {
        // Bumped before sending, so any load-more still in flight is discarded when it returns.
        loadGeneration++;
        pageNum = 1;
        // Overwrites the "start" left in the shared map by a load-more, which would otherwise
        // request a later page.
        param.put("start", "1");
        API.post(802322, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errDataBean.valid()) {
                    WalletDetailListDataBean tmpDataBean = JSON.parseObject(response, WalletDetailListDataBean.class);
                    listDataArray = tmpDataBean.getData().getList();
                    totalPage = tmpDataBean.getData().getTotalPage();

                    if (listDataArray.size() > 0) {
                        // Swaps in the new rows, then marks any pending load-more finished so
                        // scrolling can fetch page 2.
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.replaceData(listDataArray);
                        // The first page was empty. An empty view is inflated against the recycler
                        // view without attaching it, and the header stays above it.
                        View notDataView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(notDataView);
                    }
                } else {
                    cc.toast.error(errDataBean.getErrorInfo());
                }
            }
            @Override
            public void onError(String errorMsg) {
                cc.toast.errorNetworking();
            }
        });
    }
}
