/*
 * Shows an income summary header above a paged list of orders, filtered by two fixed statuses and
 * the trade coin "Points". initData builds the shared request map and then fires the header
 * request and the first list page independently of each other. The header toggles between today's
 * and cumulative figures taken from the last fetched summary. Swipe-refresh reloads page one, and
 * the adapter's load-more callback fetches further pages. loadGeneration ties each load-more
 * answer to the page-one load it followed, so pages from an older list are not appended.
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
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.adapter.OTCTodayIncomeListAdapter;
import com.garmetro.tbay.userCenter.bean.OTCOrderListDataBean;
import com.garmetro.tbay.userCenter.bean.TodayIncomeHeadDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/*
 * 今日收益
 */
public class OtcTodayIncomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefresh;

    private OTCTodayIncomeListAdapter mAdapter;

    /**
     * Null when the adapter is created in initView; each successful page-one load replaces it, and
     * load-more appends to it.
     */
    private List<OTCOrderListDataBean.DataBean.ListBean> listDataArray;


    /**
     * Total page count from the latest list response; 0 before one arrives, so load-more ends at
     * once until then.
     */
    private int totalPage;

    /**
     * Shared list request map, created in initData; every page-one load writes "start" and
     * "tradeCoin" into it and load-more writes "start".
     */
    private Map param;

    private TextView todayIncomeTitleLabel, todayIncomeValueLabel,
            todayNumberTitleLabel, todayIncomeUnitLabel;
    private TextView typeTitleLabel;

    /**
     * 0 shows today's figures and 1 shows cumulative ones; typeTitleLabel always offers the view
     * that is not currently shown.
     */
    private int dataShowType;
    private int pageNum = 1;
    /**
     * Counts page-1 loads, so a load-more answer that belongs to an earlier list can be dropped.
     */
    private int loadGeneration;
    /**
     * Null until the header request succeeds, so taps on the toggle do nothing before that.
     */
    private TodayIncomeHeadDataBean.DataBean headDataBean;
    private String coinType;


    public static Fragment newInstance() {
        return new OtcTodayIncomeFragment();
    }

    @Override
    public View initView() {
        View mView = View.inflate(mContext, R.layout.otc_today_income_fragment, null);

        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OTCTodayIncomeListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefresh = mView.findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        View headerView = View.inflate(mContext, R.layout.today_income_header_list_item, null);
        todayIncomeTitleLabel = headerView.findViewById(R.id.today_income_title_label);
        todayIncomeValueLabel = headerView.findViewById(R.id.today_income_value_label);
        todayNumberTitleLabel = headerView.findViewById(R.id.today_number_title_label);
        todayIncomeUnitLabel = headerView.findViewById(R.id.today_income_unit_label);
        typeTitleLabel = headerView.findViewById(R.id.type_title_label);
        mAdapter.addHeaderView(headerView);
        // Keeps the summary header visible when the empty view is shown.
        mAdapter.setHeaderAndEmpty(true);
        dataShowType = 0;
        typeTitleLabel.setText("View cumulative");
        // The toggle rewrites all four header labels from headDataBean, so the figures switch
        // without any new request.
        typeTitleLabel.setOnClickListener(view -> {
            if (headDataBean == null) {
                return;
            } else {
                if (dataShowType == 0) {
                    dataShowType = 1;
                    typeTitleLabel.setText("View today");
                    todayIncomeTitleLabel.setText("Total's Income");
                    todayIncomeValueLabel.setText(TBTools.getCoinStringFromDouble(headDataBean.getTotalBenefit()) + " Points");
                    todayNumberTitleLabel.setText("TOTAL'S TRANSACTION  " + headDataBean.getTotalTraderCount());
                    float ustdBili = State.getFloat("USDTBILI");
                    // The benefit is formatted as a coin string, parsed back and multiplied by the
                    // float stored under "USDTBILI"; for example "2.5" with a stored 4.0 gives
                    // 10.0, which is then formatted as money.
                    double todayBenefitRMB = Double.parseDouble(TBTools.getCoinStringFromDouble(headDataBean.getTotalBenefit())) * ustdBili;
                    todayIncomeUnitLabel.setText("≈ " + User.getDefaultCurrency() + " " + TBTools.getMoneyStringFromDouble(todayBenefitRMB));
                } else {
                    dataShowType = 0;
                    typeTitleLabel.setText("View cumulative");
                    todayIncomeTitleLabel.setText("Today's Income");
                    todayIncomeValueLabel.setText(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit()) + " Points");
                    todayNumberTitleLabel.setText("TODAY'S TRANSACTION  " + headDataBean.getTodayTraderCount());
                    float ustdBili = State.getFloat("USDTBILI");
                    double todayBenefitRMB = Double.parseDouble(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit())) * ustdBili;
                    todayIncomeUnitLabel.setText("≈ " + User.getDefaultCurrency() + " " + TBTools.getMoneyStringFromDouble(todayBenefitRMB));
                }
            }
        });

        return mView;
    }

    @Override
    public void initData() {
        super.initData();
        param = new ConcurrentSkipListMap();
        String[] status = {"2", "5"};
        param.put("statusList", status);
        param.put("limit", "10");
        coinType = "Points";

        loadHeadDataList();
        loadDataList(coinType);
    }

    @Override
    public void onRefresh() {
        loadDataList(coinType);
        // The spinner is stopped as soon as the request is sent, not when the answer arrives.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        //首先判断请求的页数是否超过总页数
        pageNum += 1;
        if (pageNum > totalPage) {
            pageNum -= 1;
            mAdapter.loadMoreEnd();
            return;
        } else {
            param.put("start", String.valueOf(pageNum));
            // Remembers which page-one load this request follows; loadDataList raises
            // loadGeneration, which marks this answer stale.
            final int requestGeneration = loadGeneration;
            API.post(806722, param, new API.WhenDone() {
                @Override
                public void onSuccess(String msg) {
                    // A stale answer only ends the loading state; pageNum is left alone because
                    // loadDataList has already reset it.
                    if (requestGeneration != loadGeneration) {
                        mAdapter.loadMoreComplete();
                        return;
                    }
                    ErrorDataBean errCode = JSON.parseObject(msg, ErrorDataBean.class);
                    if (errCode.valid()) {
                        OTCOrderListDataBean rsp = JSON.parseObject(msg, OTCOrderListDataBean.class);
                        //记录返回的总页数
                        totalPage = rsp.getData().getTotalPage();
                        // Rows are added both to the fragment's list and to the adapter's data, so
                        // the two stay in step for later pages.
                        if (rsp.getData().getList().size() > 0) {
                            listDataArray.addAll(rsp.getData().getList());
                            mAdapter.addData(rsp.getData().getList());
                        }
                        mAdapter.loadMoreComplete();
                    } else {
                        // On a server-reported error the counter is undone, so the next scroll
                        // asks for the same page again.
                        pageNum -= 1;
                        cc.toast.error(errCode.getErrorInfo());
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    cc.toast.errorNetworking();
                    // The rollback is skipped for a stale answer, because pageNum then belongs to
                    // the newer page-one load.
                    if (requestGeneration == loadGeneration) {
                        pageNum -= 1;
                    }
                    mAdapter.loadMoreComplete();
                }
            });
        }
    }

    private void loadHeadDataList() {
        // A separate map is used so the summary request carries none of the list's paging or
        // status fields.
        Map params = new ConcurrentSkipListMap();
        params.put("symbol", "Points");
        API.post(806725, params, new API.WhenDone() {
            @Override
            public void onSuccess(String msg) {
                ErrorDataBean errCode = JSON.parseObject(msg, ErrorDataBean.class);
                if (errCode.valid()) {
                    TodayIncomeHeadDataBean rsp = JSON.parseObject(msg, TodayIncomeHeadDataBean.class);
                    headDataBean = rsp.getData();
                    todayIncomeTitleLabel.setText("Today's Income");
                    todayIncomeValueLabel.setText(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit()) + " Points");
                    todayNumberTitleLabel.setText("TODAY'S TRANSACTION  " + headDataBean.getTodayTraderCount());
                    float ustdBili = State.getFloat("USDTBILI");
                    double todayBenefitRMB = Double.parseDouble(TBTools.getCoinStringFromDouble(headDataBean.getTodayBenefit())) * ustdBili;
                    todayIncomeUnitLabel.setText("≈ " + User.getDefaultCurrency() + " " + TBTools.getMoneyStringFromDouble(todayBenefitRMB));
                } else {
                    cc.toast.error(errCode.getErrorInfo());
                }
            }

            @Override
            public void onError(String errorMsg) {
                cc.toast.errorNetworking();
            }
        });
    }

    private void loadDataList(String coinType) {
        // Page and generation are reset before sending, so any load-more already in flight is
        // treated as stale when it answers.
        pageNum = 1;
        loadGeneration++;
        param.put("start", "1");
        param.put("tradeCoin", coinType);
        API.post(806722, param, new API.WhenDone() {
            @Override
            public void onSuccess(String msg) {
                ErrorDataBean errCode = JSON.parseObject(msg, ErrorDataBean.class);
                if (errCode.valid()) {
                    OTCOrderListDataBean rsp = JSON.parseObject(msg, OTCOrderListDataBean.class);
                    listDataArray = rsp.getData().getList();
                    totalPage = rsp.getData().getTotalPage();
                    // Non-empty data replaces the adapter's rows and re-enables load-more; an
                    // empty result clears the rows and shows the no-data view under the header.
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(listDataArray);
                        View noData = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(noData);
                    }
                } else {
                    // On a server-reported error the rows already shown are kept.
                    cc.toast.error(errCode.getErrorInfo());
                }
            }

            @Override
            public void onError(String errorMsg) {
                cc.toast.errorNetworking();
            }
        });
    }
}
