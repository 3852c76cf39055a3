/*
 * Shows the experience records for the user id stored under USERIDKEY as a paged list with
 * pull-to-refresh and load-more. Both paths post API call 808015 with the shared param map, whose
 * "start" entry carries pageNum (1, 2, 3…) and is rewritten before each request. loadRecordList
 * restarts at page 1 and replaces the adapter contents, while onLoadMoreRequested fetches the next
 * page and appends it. pageNum, totalPage and loadGeneration tie the two together, so page
 * counting stays consistent and a late load-more reply is dropped after a reload.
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
import com.garmetro.tbay.userCenter.adapter.MemberXpDetailsAdapter;
import com.garmetro.tbay.userCenter.bean.MemberXpDetailsBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class MemberXpDetailsActivity extends AppCompatPage implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private Activity mContext;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private MemberXpDetailsAdapter mAdapter;

    private int pageNum = 1;        //当前页
    private int totalPage;           //总页码数

    /**
     * Counts page-1 loads, so a load-more response that began before the latest one is not appended.
     */
    private int loadGeneration;

    /**
     * Request body shared by both loaders. ConcurrentSkipListMap rejects null values, so the
     * stored user id must be non-null when it is put here.
     */
    private Map<String, String> param;
    /**
     * Holds the page-1 list from the last successful reload, and load-more pages are appended to
     * it as well as to the adapter. It is still null when the adapter is built.
     */
    private List<MemberXpDetailsBean.DataBean.ListBean> listDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_xp_details);
        mContext = this;

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xffffffff);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0.0f);

            TextView actionTitle = actionBar.getCustomView().findViewById(R.id.bar_text);
            actionTitle.setText("Experience details");

            Button actionBack = actionBar.getCustomView().findViewById(R.id.bar_btn);
            actionBack.setOnClickListener(view -> {

                finish();
                overridePendingTransition(0, R.anim.left_out);

            });

        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MemberXpDetailsAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(
                Color.parseColor("#1FC9C2"),
                Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);   //2.加载条目

        String userId = State.getString("USERIDKEY");

        //初始加载数据
        param = new ConcurrentSkipListMap<>();
        param.put("operator", userId);
        param.put("subsidiaryCode", "tbay000000001");
        param.put("limit", "10");

        loadRecordList();


    }

    @Override
    public void onRefresh() {
        // The spinner is hidden as soon as the request is sent, without waiting for the reply.
        loadRecordList();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {

        // pageNum is advanced first and rolled back when no such page exists. With totalPage 3 and
        // pageNum 3, it becomes 4, exceeds 3, returns to 3, and loadMoreEnd stops further
        // requests. Before the first reply totalPage is 0, so any request ends at once.
        pageNum += 1;
        if (pageNum > totalPage) {
            pageNum -= 1;
            mAdapter.loadMoreEnd();
            return;
        }

        param.put("start", String.valueOf(pageNum));
        // Records the reload count at send time, since a reload in between bumps loadGeneration
        // and resets pageNum to 1.
        final int requestGeneration = loadGeneration;
        API.post(808015, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {

                // Stale reply: for example, page 2 was sent in generation 1 but answered after a
                // refresh started generation 2. It is not appended; only the load-more footer is
                // released.
                if (requestGeneration != loadGeneration) {
                    mAdapter.loadMoreComplete();
                    return;
                }

                ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);

                if (errorDataBean.valid()) {

                    MemberXpDetailsBean memberXpDetailsBean = JSON.parseObject(result, MemberXpDetailsBean.class);
                    // totalPage is refreshed from every reply, so the next end-of-list check uses
                    // the latest count.
                    totalPage = memberXpDetailsBean.getData().getTotalPage();

                    if (memberXpDetailsBean.getData().getList().size() > 0) {
                        listDataArray.addAll(memberXpDetailsBean.getData().getList());
                        mAdapter.addData(memberXpDetailsBean.getData().getList());
                    }

                    mAdapter.loadMoreComplete();

                } else {
                    // Rolling back lets the next load-more request retry the same page.
                    pageNum -= 1;
                    cc.toast.error(errorDataBean.getErrorInfo());
                    mAdapter.loadMoreComplete();
                }

            }

            @Override
            public void onError(String error) {
                // Roll back only if no reload happened since, because a reload has already set
                // pageNum to 1 and decrementing would make it 0.
                if (requestGeneration == loadGeneration) {
                    pageNum -= 1;
                }
                cc.toast.errorNetworking();
                mAdapter.loadMoreComplete();
            }
        });


    }

    private void loadRecordList() {

        pageNum = 1;
        // Bumping the generation here invalidates any load-more request still in flight.
        loadGeneration++;
        param.put("start", "1");
        API.post(808015, param, new API.WhenDone() {

            @Override
            public void onSuccess(String result) {

                ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                if (errorDataBean.valid()) {

                    MemberXpDetailsBean memberXpDetailsBean = JSON.parseObject(result, MemberXpDetailsBean.class);
                    listDataArray = memberXpDetailsBean.getData().getList();
                    totalPage = memberXpDetailsBean.getData().getTotalPage();

                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        // An empty first page gets the empty list plus a "no data" view inflated
                        // without attaching (attachToRoot false), so the adapter places it itself.
                        mAdapter.setNewData(listDataArray);
                        View noDataView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(noDataView);
                    }

                } else {
                    // On an invalid reply or a network error, only a toast is shown and the list
                    // is left as it was.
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
