/*
 * Shows a paged list of offers fetched with request code 806611, sorted by premium rate, 100 rows
 * per page. loadListData replaces the list with page 1 and runs on every onStart and on
 * pull-to-refresh. onLoadMoreRequested appends the next page until totalPage is reached. Both
 * reuse the shared param map, with "start" carrying the page number, and loadGeneration lets a
 * reload discard load-more results sent before it. Taps on a row or a user icon open detail pages
 * using the entry at the same position in listDataArray.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.OtcDetailListBaseAdapter;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.OTCDetailListDataBean;
import com.garmetro.tbay.utils.API;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class OTCDetailListActivity extends AppCompatPage implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private Activity mContext;
    private OtcDetailListBaseAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Rows in the same order as the adapter's data, so a clicked position indexes the matching
     * entry here.
     */
    private List<OTCDetailListDataBean.DataBean.ListBean> listDataArray;
    /**
     * Built once in onCreate and changed in place; only "start" varies between requests.
     */
    private Map<String, String> param;
    /**
     * One-based number of the last page requested or loaded.
     */
    private int pageNum = 1;

    /**
     * Page count from the most recent successful response; load-more stops past it.
     */
    private int totalPage;
    /**
     * Advanced on every full reload, so that a load-more response from before it is not applied.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_otcdetail_list);
        ButterKnife.bind(this);

        mContext = this;

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.layout.actionbar_v2_layout);
            actionbar.setElevation(0);
            TextView tex = actionbar.getCustomView().findViewById(R.id.bar_text);
            Resources resource = tex.getResources();
            tex.setText(resource.getString(R.string.OfferListTitleKey));
            Button button = actionbar.getCustomView().findViewById(R.id.bar_btn);
            button.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // listDataArray has not been assigned yet. Rows arrive later through setNewData or
        // addData.
        mAdapter = new OtcDetailListBaseAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        this.mAdapter.setOnLoadMoreListener(this, this.mRecyclerView);
        mAdapter.setHeaderAndEmpty(true);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.home_item) {
                OTCDetailListDataBean.DataBean.ListBean dataBean = listDataArray.get(position);
                Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                // The code is handed over through a static field, set before startActivity so the
                // detail page can read it.
                SellOtcDetailActivity.codeStr = dataBean.getCode();
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            } else if (view.getId() == R.id.user_icon) {
                OTCDetailListDataBean.DataBean.ListBean dataBean = listDataArray.get(position);

                Intent intent = new Intent(mContext, UserHomepageActivity.class);
                // The same handover through static fields; selectIndex 1 is passed to the homepage
                // as is.
                UserHomepageActivity.userId = dataBean.getUserId();
                UserHomepageActivity.selectIndex = 1;
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, 0);
            }
        });
        param = new ConcurrentSkipListMap<>();
        param.put("tradeType", "0");
        param.put("tradeCoin", "Points");
        // Page size and sort order are fixed here; "start" is overwritten with the page number
        // before each request.
        param.put("start", "1");
        param.put("limit", "100");
        param.put("orderColumn", "premium_rate");
        param.put("orderDir", "desc");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from page 1 each time the page becomes visible, including on return from the
        // detail pages.
        loadListData();
    }

    @Override
    public void onRefresh() {
        loadListData();
        // Hides the spinner right after sending the request; the list updates whenever the
        // response arrives.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with totalPage 3 and pageNum 3, this makes 4, which exceeds 3, so it goes back
        // to 3 and the adapter is told there is nothing more.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }
        param.put("start", String.valueOf(pageNum));
        // Captured so the callbacks can tell whether a reload started while this page was in
        // flight.
        final int generation = loadGeneration;
        API.post(806611, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                if (generation != loadGeneration) {
                    // A reload has replaced the list, so these rows are dropped, but the adapter
                    // still leaves its loading state.
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean object = JSON.parseObject(response, ErrorDataBean.class);
                if (object.valid()) {

                    OTCDetailListDataBean dataBean = JSON.parseObject(response, OTCDetailListDataBean.class);
                    totalPage = dataBean.getData().getTotalPage();
                    if (dataBean.getData().getList().size() > 0) {
                        // Appended to both lists so that positions in listDataArray keep matching
                        // adapter rows.
                        listDataArray.addAll(dataBean.getData().getList());
                        mAdapter.addData(dataBean.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    // A rejected page is undone, so the next load-more asks for the same page
                    // again.
                    pageNum = pageNum - 1;
                    cc.toast.error(object.getErrorInfo());
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String e) {
                // After a reload pageNum was already reset to 1, so only an unchanged generation
                // rolls it back.
                if (generation == loadGeneration) {
                    pageNum = pageNum - 1;
                }
                cc.toast.errorNetworking();
                mAdapter.loadMoreComplete();
            }
        });
    }

    private void loadListData() {
        // Bumping first invalidates any load-more still in flight before the page counter is
        // reset.
        loadGeneration++;
        pageNum = 1;
        param.put("start", "1");
        API.post(806611, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean object = JSON.parseObject(response, ErrorDataBean.class);
                if (object.valid()) {
                    OTCDetailListDataBean dataBean = JSON.parseObject(response, OTCDetailListDataBean.class);
                    listDataArray = dataBean.getData().getList();
                    totalPage = dataBean.getData().getTotalPage();
                    if (listDataArray.size() > 0) {
                        // The adapter gets its own copy, and load-more appends to both lists
                        // separately.
                        mAdapter.setNewData(new ArrayList<>(listDataArray));
                    } else {
                        // For an empty page the adapter is given the list and an inflated no-data
                        // view to show in its place.
                        mAdapter.setNewData(listDataArray);
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(emptyView);
                    }
                } else {
                    cc.toast.error(object.getErrorInfo());
                }
            }

            @Override
            public void onError(String e) {
                cc.toast.errorNetworking();
            }
        });
    }

}
