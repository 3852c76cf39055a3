/*
 * Shows a paged list of trade comments for the user held in the static userId, 10 at a time, in a
 * recycler view. The first load and pull to refresh both go through loadListData, which restarts
 * at page 1 and raises requestSeq; scrolling to the end calls onLoadMoreRequested, which fetches
 * the next page and appends it. Every request uses the shared param map, which holds the fixed
 * limit, the user and the current start page. Load-more responses that arrive after a reload are
 * dropped by comparing requestSeq.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.adapter.HisCommentListAdapter;
import com.garmetro.tbay.userCenter.bean.UserTradeCommentListDataBean;
import com.garmetro.tbay.utils.API;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class HisTradeCommentActivity extends AppCompatPage implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private HisCommentListAdapter mAdapter;
    private Activity mContext;
    /**
     * Number of the last requested page, starting at 1; load more raises it before sending and
     * lowers it again if there is no further page or the request fails.
     */
    private int pageNum = 1;
    /**
     * Page count from the last successful response; it is 0 until the first response arrives, so
     * any load more before then ends the list.
     */
    private int totalPage;
    /**
     * Counts full reloads; a load-more request records the value at the time it is sent and
     * ignores its own response if a reload has happened since.
     */
    private int requestSeq;
    private List<UserTradeCommentListDataBean.DataBean.ListBean> listDataArray;

    /**
     * Static, so the caller sets it before starting this screen; it is also saved with instance
     * state and restored in onCreate when the static is null.
     */
    public static String userId;
    /**
     * Shared by every request; "start" is overwritten each time, while "limit" and "toUser" stay
     * as set in onCreate.
     */
    private Map<String, String> param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_his_trade_comment);
        mContext = this;

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(R.layout.actionbar_v2_layout);
            supportActionBar.setElevation(0);

            TextView bar_text = supportActionBar.getCustomView().findViewById(R.id.bar_text);
            bar_text.setText(mContext.getResources().getString(R.string.shareView5TitleKey));

            Button bar_btn = supportActionBar.getCustomView().findViewById(R.id.bar_btn);
            bar_btn.setOnClickListener((view) -> {
                finish();
                this.overridePendingTransition(0, R.anim.left_out);
            });
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HisCommentListAdapter(mContext, listDataArray);
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);

        //下拉刷新
        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);

        /**
         * 配置adapter
         */
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // Restores the user only when the static is null, so a value set by the caller takes
        // precedence over saved state.
        if (userId == null && savedInstanceState != null) {
            userId = savedInstanceState.getString("toUser");
        }

        // userId must be non-null by this point, because ConcurrentSkipListMap rejects null
        // values.
        param = new ConcurrentSkipListMap<String, String>();
        param.put("limit", "10");
        param.put("toUser", userId);

        loadListData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("toUser", userId);
    }

    @Override
    public void onRefresh() {
        loadListData();
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // With totalPage 3 and pageNum 3, the increment gives 4, which exceeds 3, so pageNum goes
        // back to 3 and the adapter shows the end of the list without sending a request.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }

        param.put("start", String.valueOf(pageNum));
        // Example: a page 2 request is sent with seq 3, then a pull to refresh raises requestSeq
        // to 4; when page 2 arrives, 3 != 4, so its rows are dropped instead of being appended to
        // the fresh list.
        final int seq = requestSeq;
        API.post(806810, param, new API.WhenDone() {
            @Override
            public void onSuccess(String ret) {
                if (seq != requestSeq) {
                    // loadMoreComplete is still called, so the adapter's loading footer resets
                    // even when the data is dropped.
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean errorDataBean = JSON.parseObject(ret, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    UserTradeCommentListDataBean dataBean = JSON.parseObject(ret, UserTradeCommentListDataBean.class);
                    totalPage = dataBean.getData().getTotalPage();
                    if (dataBean.getData().getList().size() > 0) {
                        listDataArray.addAll(dataBean.getData().getList());
                        mAdapter.addData(dataBean.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                    // Rolling pageNum back lets the next load more request the same page again.
                    pageNum = pageNum - 1;
                    mAdapter.loadMoreComplete();
                }

            }
            @Override
            public void onError(String message) {
                if (seq == requestSeq) {
                    cc.toast.errorNetworking();
                    pageNum = pageNum - 1;
                }
                mAdapter.loadMoreComplete();
            }
        });
    }

    private void loadListData() {
        // pageNum resets as soon as the reload starts, before its response, so load more counts
        // from page 1 again.
        pageNum = 1;
        requestSeq++;
        param.put("start", "1");
        API.post(806810, param, new API.WhenDone() {
            @Override
            public void onSuccess(String ret) {
                ErrorDataBean errorDataBean = JSON.parseObject(ret, ErrorDataBean.class);
                if ( errorDataBean.valid()) {
                    UserTradeCommentListDataBean dataBean = JSON.parseObject(ret, UserTradeCommentListDataBean.class);
                    // The first page replaces the list field; an empty page shows the no-data view
                    // instead of marking loading as complete.
                    listDataArray = dataBean.getData().getList();
                    totalPage = dataBean.getData().getTotalPage();
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(listDataArray);
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(emptyView);
                    }
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }
            @Override
            public void onError(String message) {
                cc.toast.errorNetworking();
            }
        });
    }

}
