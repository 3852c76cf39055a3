/*
 * Shows the user's card orders for a fixed set of statuses as a paged list, under a header with
 * income figures. initData fills the shared param map and sends two independent requests.
 * loadHeadDataList fills the header and keeps headDataBean, which the header's toggle later reads
 * to switch between today's and cumulative figures; loadDataList loads page 1. Pull-to-refresh
 * reloads page 1, and scrolling to the end calls onLoadMoreRequested, which steps pageNum up to
 * totalPage while loadGeneration lets it drop replies overtaken by a newer page-1 load. The reply
 * callbacks write to views built in initView, so initView has to have run before initData.
 */
package com.garmetro.tbay.userCenter.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.User;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.adapter.CardTodayIncomeListAdapter;
import com.garmetro.tbay.userCenter.bean.CardOrderListDataBean;
import com.garmetro.tbay.userCenter.bean.TodayIncomeHeadDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Serves as its own pull-to-refresh and load-more listener; initView registers it on the
 * SwipeRefreshLayout and on the adapter.
 */
public class CardTodayIncomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Null until the first successful page-1 reply replaces it with the parsed list; load-more
     * replies then append to that same list object.
     */
    private List<CardOrderListDataBean.DataBean.ListBean> listDataArray;
    private CardTodayIncomeListAdapter mAdapter;
    /**
     * Zero until a list reply sets it, so a load-more before any reply computes page 2, which
     * exceeds 0, and only ends the footer.
     */
    private int totalPage;
    /**
     * One-based number of the last page requested and not rolled back; loadDataList resets it to
     * 1.
     */
    private int pageNum = 1;
    /**
     * Shared by page-1 and load-more requests, so both send the same statusList and limit and
     * differ only in "start", which each request overwrites before posting.
     */
    private Map param;
    /**
     * Counts page-1 loads, so a load-more answer that belongs to an earlier list can be dropped.
     */
    private int loadGeneration;

    private TextView typeTitleLabel;
    private TextView todayIncomeTitleLabel;
    private TextView todayIncomeValueLabel;
    private TextView todayNumberTitleLabel;
    private TextView todayIncomeUnitLabel;

    /**
     * Null until the header reply succeeds; the toggle ignores clicks until then.
     */
    private TodayIncomeHeadDataBean.DataBean headDataBean;
    /**
     * 0 shows today's figures, 1 the cumulative ones; after initView only the toggle's click
     * handler changes it.
     */
    private int dataShowType;

    public static Fragment newInstance() {

        return new CardTodayIncomeFragment();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.card_today_income_fragment, null);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CardTodayIncomeListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh = view.findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"),Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        // Keeps the income header visible while the empty view is shown.
        mAdapter.setHeaderAndEmpty(true);

        View headerView = View.inflate(mContext, R.layout.today_income_header_list_item, null);

        todayIncomeTitleLabel = headerView.findViewById(R.id.today_income_title_label);
        todayIncomeValueLabel = headerView.findViewById(R.id.today_income_value_label);
        todayNumberTitleLabel = headerView.findViewById(R.id.today_number_title_label);
        todayIncomeUnitLabel = headerView.findViewById(R.id.today_income_unit_label);
        typeTitleLabel = headerView.findViewById(R.id.type_title_label);

        // Added as an adapter header, so it scrolls with the orders and also shows above the empty
        // view.
        mAdapter.addHeaderView(headerView);

        // 默认 今日视图
        dataShowType = 0;
        // The label names the view that a tap switches to, so it reads the opposite of what is
        // shown.
        typeTitleLabel.setText("View cumulative");

        typeTitleLabel.setOnClickListener(v -> {

            if (headDataBean == null) {
                return;
            }

            // 切换视图
            if (dataShowType == 0) {

                // 切换为累计视图
                dataShowType = 1;

                // 累计收益
                typeTitleLabel.setText("View today");
                todayIncomeTitleLabel.setText("Total's Income");
                todayIncomeValueLabel.setText(TBTools.getCoinStringFromDouble(headDataBean.getTotalBenefit()) + " Points");

                todayNumberTitleLabel.setText("TOTAL'S TRANSACTION " +" " + headDataBean.getTotalTraderCount());
                float coinToMoneyValue = State.getFloat("USDTBILI");
                // Converts the amount as getCoinStringFromDouble formats it, parsed back to a
                // double, times the float State holds under "USDTBILI"; e.g. formatted text "12.5"
                // with 2.0 stored gives 25.0, which getMoneyStringFromDouble then formats.
                double sum = coinToMoneyValue * Double.parseDouble(TBTools.getCoinStringFromDouble(headDataBean.getTotalBenefit()));
                todayIncomeUnitLabel.setText("≈ " + User.getDefaultCurrency() + " " + TBTools.getMoneyStringFromDouble(sum));

            } else {

                // 切换为今日视图
                dataShowType = 0;

                // 今日收益
                typeTitleLabel.setText("View cumulative");
                todayIncomeTitleLabel.setText("Today's Income");
                todayIncomeValueLabel.setText(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit()) + " Points");

                todayNumberTitleLabel.setText("TODAY'S TRANSACTION "  +" " + headDataBean.getTodayTraderCount());
                float coinToMoneyValue = State.getFloat("USDTBILI");
                double sum = coinToMoneyValue * Double.parseDouble(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit()));
                todayIncomeUnitLabel.setText("≈ " + User.getDefaultCurrency() + " " + TBTools.getMoneyStringFromDouble(sum));
            }
        });

        return view;
    }

    @Override
    public void initData() {
        super.initData();

        // Iterates its keys in sorted order: limit, start, statusList.
        param = new ConcurrentSkipListMap();
        String[] statusIsArrar = {"2", "5", "7", "11", "12", "15"};
        param.put("statusList", statusIsArrar);
        param.put("limit", "10");

        // Both requests are in flight at once and their replies may arrive in either order; each
        // touches separate views.
        loadHeadDataList();
        loadDataList();
    }

    @Override
    public void onRefresh() {
        loadDataList();
        // Stops the spinner as soon as the request is posted, not when its reply arrives; the list
        // updates later.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        pageNum = pageNum + 1;
        // E.g. totalPage 3 and pageNum 3: pageNum becomes 4, exceeds 3, is put back to 3, and the
        // adapter shows its end-of-list footer without a request.
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }
        param.put("start", String.valueOf(pageNum));
        // Snapshot of the counter; a pull-to-refresh posted while this request is pending raises
        // loadGeneration, so the reply below no longer matches.
        final int requestGeneration = loadGeneration;
        API.post(806156, param, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                // A stale reply only releases the footer: no rows are added, and pageNum, already
                // reset to 1 by the reload, is left alone.
                if (requestGeneration != loadGeneration) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                // Parsed first only to check valid(); the full list bean is parsed from the same
                // text only on success.
                ErrorDataBean errorDataBean = JSON.parseObject(json, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    //返回数据成功
                    CardOrderListDataBean cardOrderListDataBean = JSON.parseObject(json, CardOrderListDataBean.class);
                    totalPage = cardOrderListDataBean.getData().getTotalPage();
                    // An empty page adds nothing but still completes loading, so a later scroll
                    // can request again.
                    if (cardOrderListDataBean.getData().getList().size() > 0) {
                        listDataArray.addAll(cardOrderListDataBean.getData().getList());
                        mAdapter.addData(cardOrderListDataBean.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    //返回数据异常
                    pageNum = pageNum - 1;
                    CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String reason) {
                //网络异常
                CommonUtils2.toast.errorNetworking();

                // Skipped after a reload: loadDataList already set pageNum to 1, and rolling back
                // would give 0, so the next load-more would request page 1 again.
                if (requestGeneration == loadGeneration) {
                    pageNum = pageNum - 1;
                }
                mAdapter.loadMoreComplete();
            }
        });
    }

    private void loadHeadDataList() {

        // A separate map from the field, carrying only the symbol; the field's status list and
        // paging keys are not sent here.
        Map param = new ConcurrentSkipListMap();
        param.put("symbol", "Points");

        API.post(806152, param, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                ErrorDataBean errorDataBean = JSON.parseObject(json, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    TodayIncomeHeadDataBean dataBean = JSON.parseObject(json, TodayIncomeHeadDataBean.class);
                    headDataBean = dataBean.getData();

                    // 今日收益
                    todayIncomeTitleLabel.setText("Today's Income");
                    todayIncomeValueLabel.setText(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit()) + " Points");

                    todayNumberTitleLabel.setText("TODAY'S TRANSACTION " +" "+ headDataBean.getTodayTraderCount());
                    float coinToMoneyValue = State.getFloat("USDTBILI");
                    double sum = coinToMoneyValue * Double.parseDouble(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit()));
                    todayIncomeUnitLabel.setText("≈ " + User.getDefaultCurrency() + " " + TBTools.getMoneyStringFromDouble(sum));

                } else {
                    //返回数据异常
                    CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String reason) {
                //网络异常
                CommonUtils2.toast.errorNetworking();
            }
        });
    }

    private void loadDataList() {

        pageNum = 1;
        // Raised before posting, so every load-more already waiting holds an older value and its
        // reply is dropped.
        loadGeneration++;
        param.put("start", "1");
        API.post(806156, param, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                ErrorDataBean errorDataBean = JSON.parseObject(json, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    //返回数据成功
                    CardOrderListDataBean cardOrderListDataBean = JSON.parseObject(json, CardOrderListDataBean.class);
                    // The field now points to the reply's list object, which later load-more
                    // replies extend.
                    listDataArray = cardOrderListDataBean.getData().getList();
                    totalPage = cardOrderListDataBean.getData().getTotalPage();
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        // Puts the load-more footer back to its idle state after a page-1 reload.
                        mAdapter.loadMoreComplete();
                    } else {
                        // With no rows, the list is cleared and a fresh empty view is inflated and
                        // attached on each empty reply.
                        mAdapter.setNewData(listDataArray);
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(emptyView);
                    }
                } else {
                    //返回数据异常
                    CommonUtils2.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String reason) {
                //网络异常
                CommonUtils2.toast.errorNetworking();
            }
        });
    }
}
