/*
 * Shows the user's orders in a pull-to-refresh, load-more list, with a two-tab header that swaps
 * the status filter and reloads from page one. initData builds one shared request map holding the
 * page size and status list, and every later request reuses and changes that same map. The tabs,
 * refresh, load-more and the EventBus "reloadOrderList" message therefore all act on one filter
 * state. A first-page load replaces the list and the adapter, while load-more appends to the
 * current list and drops answers that arrive after the page or filter changed. Each load also
 * sends a separate request that refreshes a static URL field on the adapter class.
 */
package com.garmetro.tbay.userCenter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.userCenter.adapter.OTCOrderListAdapter;
import com.garmetro.tbay.userCenter.bean.OTCOrderListDataBean;
import com.garmetro.tbay.utils.API;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OTCOrderListFragment extends BaseFragment {

    private XRecyclerView mRecyclerView;

    private OTCOrderListAdapter mAdapter;

    private MagicIndicator magicIndicator;

    /**
     * Null when the first adapter is built in initView, then replaced by the list from each
     * successful first-page load; load-more appends to whichever list is current.
     */
    private List<OTCOrderListDataBean.DataBean.ListBean> listDataArray;

    private View noDataView;

    /**
     * One-based number of the last page requested: reset to 1 by every first-page load, raised by
     * load-more and lowered again when the page is out of range or the request fails.
     */
    private int pageNum = 1;
    /**
     * Shared request map created in initData; the tab click handlers write into it, so they depend
     * on initData having run first.
     */
    private Map param;
    /**
     * Total page count from the latest response; it stays 0 until one arrives, so an early
     * load-more makes pageNum 2 > 0 and ends at once.
     */
    private int totalPage;

    public static Fragment newInstance() {
        return new OTCOrderListFragment();
    }

    @Override
    public View initView() {
        View mView = View.inflate(mContext, R.layout.otc_order_list_fragment, null);

        this.magicIndicator = mView.findViewById(R.id.magic_indicator);

        mRecyclerView = mView.findViewById(R.id.otc_order_recycler_view);
        // This hint text is what the footer shows once setNoMore(true) is called in
        // loadMoreOTCOrderListData.
        mRecyclerView.getDefaultFootView().setNoMoreHint(mContext.getResources().getString(R.string.isToViewBottomTitleKey));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OTCOrderListAdapter(listDataArray, mContext);
        mRecyclerView.setAdapter(mAdapter);

        // Registration is paired with the unregister call in onDestroyView, so events are only
        // received while this view exists.
        EventBus.getDefault().register(this);

        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        String[] titles = {"Active", "Completed"};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);

        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                ClipPagerTitleView titleClip = new ClipPagerTitleView(context);
                titleClip.setText(titles[i]);
                titleClip.setTextColor(Color.parseColor("#000001"));
                titleClip.setClipColor(Color.WHITE);
                // No ViewPager drives the indicator, so the click moves it by hand: onPageSelected
                // marks the tab and onPageScrolled with offset 0 snaps the line under it.
                titleClip.setOnClickListener(v -> {
                    magicIndicator.onPageSelected(i);
                    magicIndicator.onPageScrolled(i, 0, 0);
                    // Tab 0 writes the same status list that initData starts with, so the first
                    // tab matches the initial load.
                    if(i == 0){
                        String[] statusArr = {"0", "1", "4", "8", "9", "10", "11"};
                        param.put("statusList", statusArr);
                    }else {
                        String[] statusArr = {"2", "3", "5", "6", "7"};
                        param.put("statusList", statusArr);
                    }
                    // Putting a new statusList array into param also makes any pending load-more
                    // answer stale, because that answer compares the array by identity.
                    loadOTCOrderListData();
                });
                return titleClip;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // 控制Indicator
                float indicatorHeight = context.getResources().getDimension(R.dimen.common_indicator_height);
                indicator.setLineHeight(indicatorHeight);
                // Half the line height as the corner radius gives the line fully rounded ends.
                indicator.setRoundRadius(indicatorHeight / 2);
                indicator.setColors(Color.parseColor("#00BFBF"));

                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        return mView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView so no event reaches the view while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initData() {
        super.initData();
        // A ConcurrentSkipListMap keeps its keys in sorted order and rejects null keys and values.
        param = new ConcurrentSkipListMap();
        param.put("limit", "10");
        String[] statusArr = {"0", "1", "4", "8", "9", "10", "11"};
        param.put("statusList", statusArr);
        loadOTCOrderListData();
        initListener();
    }

    /**
     * POSTING runs the handler on whichever thread posts the event, so the view calls in
     * loadOTCOrderListData also start on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    public void onGetMessage(MessageWrap messageWrap) {
        if (messageWrap.message.equals("reloadOrderList")) {
            // Setting the listener again replaces the previous one; the reload then restarts at
            // page one with whatever tab filter is current.
            initListener();
            loadOTCOrderListData();
        }
    }

    private void initListener() {
        // Pull-to-refresh restarts the list at page one, and scrolling to the end fetches the next
        // page.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadOTCOrderListData();
            }

            @Override
            public void onLoadMore() {
                loadMoreOTCOrderListData();
            }
        });
    }

    /**
     * Posts a request with no parameters and, only when errorCode is 0, stores the "data" string
     * in a static field that every OTCOrderListAdapter instance shares, then runs the callback;
     * both callers pass null, so nothing waits for it.
     */
    private void syncUSDTURL(Runnable then){
        API.post(900020, null, rsp -> {
            JSONObject rspJson = JSON.parseObject(rsp);
            cc.log(rspJson);
            int errorCode = rspJson.getInteger("errorCode");
            if (errorCode != 0) {
                return;
            }

            OTCOrderListAdapter.ustdURL = rspJson.getString("data");

            if(then != null){
                then.run();
            }
        });
    }

    private void loadOTCOrderListData() {
        syncUSDTURL(null);
        // Resetting both the counter and "start" makes refresh, tab change and reload always begin
        // at page one.
        pageNum = 1;
        param.put("start", "1");
        API.post(806722, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                OTCOrderListDataBean rsp = JSON.parseObject(result, OTCOrderListDataBean.class);
                // With no usable data, only the refresh spinner is stopped and the rows already
                // shown stay as they are.
                if (rsp == null || rsp.getData() == null) {
                    mRecyclerView.refreshComplete();
                    return;
                }
                listDataArray = rsp.getData().getList();
                // noDataView doubles as a marker that the empty-state header is attached: it is
                // added only once however many empty loads occur, and is cleared when rows arrive.
                if (listDataArray.size() == 0) {
                    if (noDataView == null) {
                        noDataView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mRecyclerView.addHeaderView(noDataView);
                    }
                } else {
                    if (noDataView != null) {
                        mRecyclerView.removeAllHeaderView();
                        noDataView = null;
                    }
                }

                totalPage = rsp.getData().getTotalPage();
                // listDataArray is now the list from this response, so a new adapter is built
                // around it; later load-more calls append to this list and notify this adapter.
                mAdapter = new OTCOrderListAdapter(listDataArray, mContext);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onError(String errorCode) {
                mRecyclerView.refreshComplete();
                cc.toast.errorNetworking();
            }
        });
    }

    private void loadMoreOTCOrderListData() {
        syncUSDTURL(null);
        //首先判断请求的页数是否超过总页数
        pageNum += 1;
        if (pageNum > totalPage) {
            pageNum -= 1;
            mRecyclerView.loadMoreComplete();
            mRecyclerView.setNoMore(true);
            return;
        }
        param.put("start", String.valueOf(pageNum));
        // The page number and the statusList array object are captured so the answer can tell
        // whether a refresh or tab change happened in the meantime.
        final int requestedPage = pageNum;
        final Object requestedStatus = param.get("statusList");
        API.post(806722, param, new API.WhenDone() {
            @Override
            public void onSuccess(String msg) {
                // Example: page 3 is requested, then the user taps "Completed"; pageNum is now 1
                // and statusList is a new array, so this page-3 answer is ignored.
                if (pageNum != requestedPage || param.get("statusList") != requestedStatus) {
                    return;
                }
                OTCOrderListDataBean rsp = JSON.parseObject(msg, OTCOrderListDataBean.class);
                // New rows are added to the list the current first-page load produced, then the
                // same adapter is told to redraw.
                listDataArray.addAll(rsp.getData().getList());
                totalPage = rsp.getData().getTotalPage();
                mAdapter.notifyDataSetChanged();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(String errorMsg) {
                // The counter is only rolled back when this request is still current, so the next
                // scroll retries the same page; the network toast shows either way.
                if (pageNum == requestedPage && param.get("statusList") == requestedStatus) {
                    pageNum -= 1;
                    mRecyclerView.loadMoreComplete();
                }
                cc.toast.errorNetworking();
            }
        });
    }
}
