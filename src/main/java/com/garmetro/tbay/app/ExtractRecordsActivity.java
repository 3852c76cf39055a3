/*
 * Shows the current user's records, ten per page, fetched from request 802355 with pull-to-refresh
 * and load-more paging. onCreate sets up the bar, list and fixed request parameters, then calls
 * loadListData for page one. A pull-to-refresh repeats that full reload, and scrolling to the end
 * calls onLoadMoreRequested, which appends the next page. Both paths share the param map, pageNum
 * and totalPage. loadGeneration lets a load-more response that arrives after a newer full reload
 * be dropped.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.wallet.adapter.ExtractRecordsListAdapter;
import com.garmetro.tbay.wallet.bean.ExtractRecordsDataBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ExtractRecordsActivity extends AppCompatPage implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private Activity mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private ExtractRecordsListAdapter mAdapter;
    /**
     * Records from the latest full load, with load-more pages appended; null until the first valid
     * response arrives.
     */
    private List<ExtractRecordsDataBean.DataBean.ListBean> listDataArray;
    /**
     * Parameters shared by every request; later calls only overwrite "start", so the user id, page
     * size and currency set in onCreate stay fixed, and the skip-list map keeps keys sorted.
     */
    private Map<String, String> param;
    /**
     * One-based number of the last page requested; it is sent as "start" directly, as a page
     * number rather than a row offset.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest valid response; it stays 0 until one arrives, so a load-more
     * before that ends at once.
     */
    private int totalPage;
    /**
     * Advanced on every full reload, so that a load-more response from before it is not applied.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_records);

        mContext = this;
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_layout);
            TextView titleView = actionBar.getCustomView().findViewById(R.id.bar_text);
            String titleStr = mContext.getResources().getString(R.string.walletTransferAccounts0TitleKey) +
                    mContext.getResources().getString(R.string.walletRecordTitleKey);
            titleView.setText(titleStr);
            Button backBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            // Closes the page with no enter animation and the left_out exit animation.
            backBtn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        //初始化RecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // listDataArray is still null here; the adapter gets real rows later through replaceData
        // or setNewData.
        mAdapter = new ExtractRecordsListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // Only "start" is missing here; loadListData and onLoadMoreRequested set it before each
        // post.
        param = new ConcurrentSkipListMap<>();
        param.put("applyUser", State.getString("USERIDKEY"));
        param.put("limit", "10");
        param.put("currency", "Points");
        loadListData();
    }

    @Override
    public void onRefresh() {
        loadListData();
        // The spinner is hidden as soon as loadListData returns, without waiting for its callback.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances first and rolls back when past the end: with totalPage 3 and pageNum 3, it
        // becomes 4, 4 > 3, so it returns to 3 and the adapter shows the end marker.
        pageNum++;
        if (pageNum > totalPage){
            pageNum--;
            mAdapter.loadMoreEnd();
        } else {
            param.put("start", String.valueOf(pageNum));
            // Captures the reload count at send time, so the callback can tell whether a full
            // reload started meanwhile.
            final int generation = loadGeneration;
            API.post(802355, param, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    // A reload already replaced the list and reset pageNum, so this page is
                    // discarded, but the adapter's loading state is still cleared.
                    if (generation != loadGeneration) {
                        mAdapter.loadMoreComplete();
                        return;
                    }
                    ErrorDataBean error = JSON.parseObject(result, ErrorDataBean.class);
                    if (error.valid()) {
                        ExtractRecordsDataBean dataBean = JSON.parseObject(result, ExtractRecordsDataBean.class);
                        totalPage = dataBean.getData().getTotalPage();

                        // An empty page adds nothing; the same rows go both into listDataArray and
                        // the adapter.
                        if (dataBean.getData().getList().size() > 0) {
                            listDataArray.addAll(dataBean.getData().getList());
                            mAdapter.addData(dataBean.getData().getList());
                        }
                        mAdapter.loadMoreComplete();
                    } else {
                        // Rolling back lets the next load-more request the same page again.
                        pageNum--;
                        cc.toast.error(error.getErrorInfo());
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String er) {
                    // The rollback is skipped after a reload, which already reset pageNum to 1;
                    // decrementing then would give 0.
                    if (generation == loadGeneration) {
                        pageNum--;
                    }
                    cc.toast.errorNetworking();
                    mAdapter.loadMoreComplete();
                }
            });
        }
    }

    private void loadListData() {
        // Makes any load-more still in flight stale before the page resets to one.
        loadGeneration++;
        pageNum = 1;
        param.put("start", String.valueOf(pageNum));
        API.post(802355, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean error = JSON.parseObject(result, ErrorDataBean.class);
                if (error.valid()) {
                    ExtractRecordsDataBean dataBean = JSON.parseObject(result, ExtractRecordsDataBean.class);
                    // The whole list is replaced by page one; earlier appended pages are dropped.
                    listDataArray = dataBean.getData().getList();
                    totalPage = dataBean.getData().getTotalPage();
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        // With no rows, the adapter is cleared and the no-data layout is shown in
                        // their place.
                        mAdapter.setNewData(listDataArray);
                        View errView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(errView);
                    }
                } else {
                    cc.toast.error(error.getErrorInfo());
                }
            }

            @Override
            public void onError(String er) {
                // On failure the rows already shown stay in place.
                cc.toast.errorNetworking();
            }
        });
    }
}
