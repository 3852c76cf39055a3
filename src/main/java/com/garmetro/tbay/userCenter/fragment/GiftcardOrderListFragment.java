/*
 * Shows card orders as a paged list with two tabs, Active and Completed; each tab writes its own
 * status codes into the shared param map and reloads page 1. loadCardOrderListData fetches page 1
 * and builds a new adapter over the returned list. loadMoreCardOrderListData appends later pages
 * to that list until totalPage is reached, and drops replies whose list was replaced in the
 * meantime. Pull-to-refresh, load-more, tab taps and a "reloadOrderList" EventBus message all lead
 * into these two methods, and the fragment stays registered with EventBus from initView until
 * onDestroyView.
 */
package com.garmetro.tbay.userCenter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.userCenter.adapter.CardOrderListAdapter;
import com.garmetro.tbay.userCenter.bean.CardOrderListDataBean;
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

public class GiftcardOrderListFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    private XRecyclerView mRecyclerView;
    /**
     * Replaced by each page-1 reply; load-more compares its identity to tell whether a reply still
     * belongs to the shown list.
     */
    private List<CardOrderListDataBean.DataBean.ListBean> listDataArray;
    private CardOrderListAdapter mAdapter;
    private int pageNum = 1;
    private int totalPage;
    private Map param;
    /**
     * Non-null exactly while the empty-state header is attached to the RecyclerView.
     */
    private View noDataView;

    public static Fragment newInstance() {

        return new GiftcardOrderListFragment();
    }

    @Override
    public View initView() {

        View view = View.inflate(mContext, R.layout.giftcard_order_list_fragment, null);

        magicIndicator = view.findViewById(R.id.magic_indicator);

        mRecyclerView = view.findViewById(R.id.card_order_recycler_view);
        mRecyclerView.getDefaultFootView().setNoMoreHint(mContext.getResources().getString(R.string.isToViewBottomTitleKey));

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CardOrderListAdapter(listDataArray,mContext);
        mRecyclerView.setAdapter(mAdapter);

        // 注册接收消息
        EventBus.getDefault().register(this);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode makes the two titles share the indicator's width.
        commonNavigator.setAdjustMode(true);

        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);

        final String[] titles = {"Active",  "Completed"};

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextColor(Color.parseColor("#000001"));
                titleView.setClipColor(Color.WHITE);
                titleView.setOnClickListener(view -> {

                    // No ViewPager drives the indicator, so the tap moves it by hand: it selects
                    // the tab, then scrolls to it with zero offset.
                    magicIndicator.onPageSelected(index);
                    magicIndicator.onPageScrolled(index,0,0);

                    String[] statusIsArrar;
                    if (index == 0) { // 进行中
                        // The same codes that initData sets, so tab 0 matches the list loaded at
                        // start.
                        statusIsArrar = new String[]{"0", "1", "3", "4", "10", "13", "14", "18","19","20"};
                    } else { // 已完成

                        statusIsArrar = new String[]{"2", "5", "6", "7", "8", "9", "11", "12", "15", "16", "17", "21","22","23"};
                    }
                    // Only statusList is replaced; limit stays, and the reload resets "start" to
                    // 1. Tapping the tab that is already selected reloads it too.
                    param.put("statusList", statusIsArrar);

                    loadCardOrderListData();
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float height = context.getResources().getDimension(R.dimen.common_indicator_height);
                indicator.setLineHeight(height);
                indicator.setRoundRadius(height / 2);
                indicator.setColors(Color.parseColor("#00BFBF"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        return view;
    }

    @Override
    public void initData() {
        super.initData();

        param = new ConcurrentSkipListMap();
        param.put("limit", "10");
        String[] statusIsArrar = {"0", "1", "3", "4", "10", "13", "14", "18","19","20"};
        param.put("statusList", statusIsArrar);

        // The loading listener is set before the first request, so pull and load-more work once
        // the list appears.
        initListener();
        loadCardOrderListData();
    }

    /**
     * POSTING runs the handler on whichever thread posted the message; any message text other than
     * "reloadOrderList" is ignored.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap messageWrap) {
        if(messageWrap.message.equals("reloadOrderList")){
            // 请求Data数据
            initListener();
            loadCardOrderListData();
        }
    }

    private void initListener() {

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadCardOrderListData();
            }

            @Override
            public void onLoadMore() {
                loadMoreCardOrderListData();
            }
        });
    }

    private void loadCardOrderListData() {

        pageNum = 1;
        param.put("start", "1");
        API.post(806156, param, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {

                //返回数据成功
                CardOrderListDataBean cardOrderListDataBean = JSON.parseObject(json, CardOrderListDataBean.class);
                listDataArray = cardOrderListDataBean.getData().getList();

                // The empty-state view is added once as a header and kept across further empty
                // replies; the null check on noDataView keeps it from being added twice.
                if(listDataArray.size() == 0){
                    if(noDataView == null){

                        //加载无数据视图
                        noDataView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view,
                                mRecyclerView, false);
                        mRecyclerView.addHeaderView(noDataView);
                    }
                }else {

                    if(noDataView != null){

                        // Drops every header; the empty-state view is the only one this fragment
                        // adds.
                        mRecyclerView.removeAllHeaderView();
                        noDataView = null;
                    }
                }

                totalPage = cardOrderListDataBean.getData().getTotalPage();

                // A new adapter over the new list each time, so rows from the previous tab or
                // pages are gone and pending load-more replies no longer match listDataArray.
                mAdapter = new CardOrderListAdapter(listDataArray,mContext);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh state whether the load came from a pull, a tab tap or a
                // message.
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onError(String reason) {
                //网络异常
                CommonUtils2.toast.errorNetworking();
                mRecyclerView.refreshComplete();
            }
        });
    }

    private void loadMoreCardOrderListData() {

        pageNum = pageNum + 1;
        // E.g. totalPage 2 and pageNum 2: pageNum becomes 3, goes back to 2, and the footer shows
        // the no-more hint without a request.
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mRecyclerView.loadMoreComplete();
            mRecyclerView.setNoMore(true);
            return;
        }
        // Snapshots of the list and page this request extends; a page-1 reload in the meantime
        // replaces listDataArray and resets pageNum.
        final List<CardOrderListDataBean.DataBean.ListBean> targetList = listDataArray;
        final int requestedPage = pageNum;
        param.put("start", String.valueOf(pageNum));
        API.post(806156, param, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {

                //返回数据成功
                CardOrderListDataBean cardOrderListDataBean = JSON.parseObject(json, CardOrderListDataBean.class);
                // Checked by reference: a reply for a list that a reload has replaced is
                // discarded, apart from ending the footer.
                if (targetList != listDataArray) {
                    mRecyclerView.loadMoreComplete();
                    return;
                }
                listDataArray.addAll(cardOrderListDataBean.getData().getList());
                totalPage = cardOrderListDataBean.getData().getTotalPage();

                // Redraws all rows after the append; the adapter was constructed with this list in
                // the page-1 reply.
                mAdapter.notifyDataSetChanged();

                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(String reason) {
                //网络异常
                CommonUtils2.toast.errorNetworking();
                // Rolls back only if nothing has moved pageNum since; e.g. if a reload set it to 1
                // while page 3 was pending, 1 is kept rather than set to 2.
                if (pageNum == requestedPage) {
                    pageNum = requestedPage - 1;
                }
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away; initView registers again when the view is
        // rebuilt.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
