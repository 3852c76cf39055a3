/*
 * Shows a paged list of order messages with pull-to-refresh and load-more, and opens a detail
 * screen when an item is tapped. initData builds the shared request map (user id, page size 20,
 * types 6, 8 and 10), and loadListData fetches page 1 into listDataArray. onLoadMoreRequested
 * fetches later pages by rewriting the start key of the same map, then appends the results to the
 * list and the adapter. A tap first posts the item's id with request 805310. Only when that answer
 * is valid does it open a card order, OTC order or web page screen, handing values over through
 * static fields on the target activity. Returning from any of those screens reloads page 1.
 */
package com.garmetro.tbay.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.CardOrderDetailActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.OtcOrderDetailActivity;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.adapter.OrderMessageListAdapter;
import com.garmetro.tbay.message.bean.OrderMessageListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class OrderMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Last page requested or loaded, starting at 1. Load-more advances it and rolls it back when
     * there are no more pages or a request fails.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest valid answer. It is 0 until the first answer arrives, so a
     * load-more before then goes from page 1 to 2, sees 2 > 0, and ends at once.
     */
    private int totalPage;
    /**
     * Counts page-1 loads, so a load-more answer that belongs to an earlier list can be dropped.
     */
    private int loadGeneration;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private OrderMessageListAdapter mAdapter;
    /**
     * Rows read by tap position. Each page-1 load replaces it and each load-more extends it.
     */
    private List<OrderMessageListDataBean.DataBean.ListBean> listDataArray;
    /**
     * Request parameters shared by page-1 and load-more requests. It is created in initData, so
     * loadListData needs initData to have run first.
     */
    private Map param;

    public static Fragment newInstance() {
        return new OrderMessageFragment();
    }

    @Override
    public View initView() {
        //初始化View
        View view = View.inflate(mContext, R.layout.order_message_fragment, null);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置适配器
        mAdapter = new OrderMessageListAdapter(mContext, this.listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        //获取下拉刷新和上拉加载的控件
        mSwipeRefresh = view.findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        //点击cell的回调
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            //取出点击的数据对象
            OrderMessageListDataBean.DataBean.ListBean model = listDataArray.get(position);
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("id", String.valueOf(model.getId()));

            // The detail screen opens only after this answer is valid. On an invalid answer its
            // error text is shown and nothing opens.
            API.post(805310, map, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {

                    ErrorDataBean dataBean2 = JSON.parseObject(response, ErrorDataBean.class);

                    if (dataBean2.valid()) {

                        // Type 6 opens the card order detail, 8 the OTC order detail and 10 a web
                        // page; any other type opens nothing. The detail activities take orderCode
                        // and isFromChatVC from static fields, so these are set before
                        // startActivityForResult.
                        if (model.getSmsInfo().getType().equals("6")) {

                            Intent orderIntent = new Intent(mContext, CardOrderDetailActivity.class);
                            CardOrderDetailActivity.orderCode = model.getSmsInfo().getRefNo();
                            CardOrderDetailActivity.isFromChatVC = false;
                            // Request code 23 is never checked: onActivityResult reloads the list
                            // for any result.
                            startActivityForResult(orderIntent, 23);
                            ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);

                        } else if (model.getSmsInfo().getType().equals("8")) {

                            Intent orderIntent = new Intent(mContext, OtcOrderDetailActivity.class);
                            OtcOrderDetailActivity.orderCode = model.getSmsInfo().getRefNo();
                            OtcOrderDetailActivity.isFromChatVC = false;
                            startActivityForResult(orderIntent, 23);
                            ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);

                        } else if (model.getSmsInfo().getType().equals("10")) {
                            String engLishTitle = model.getSmsInfo().getEnTitle();
                            String webUrl;
                            String str = State.getString("USERTOKENKEY");
                            Intent loadWebVc = new Intent(mContext, LoadH5AndFileActivity.class);
                            LoadH5AndFileActivity.titleStr = engLishTitle;
                            // The page address carries the stored user id and user token as path
                            // segments, and the English title becomes the screen title.
                            webUrl = "https://act.shop.example/#/appViews/marketActivity/en/" + State.getString("USERIDKEY") + "/" + str;
                            LoadH5AndFileActivity.webUrlStr = webUrl;
                            startActivityForResult(loadWebVc, 23);
                            ((Activity) mContext).overridePendingTransition(R.anim.left_in, 0);
                        }
                    } else {
                        CommonUtils2.toast.error(dataBean2.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils2.toast.errorNetworking();
                }
            });
        });

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        param = new ConcurrentSkipListMap<>();
        param.put("userId", State.getString("USERIDKEY"));
        param.put("limit", "20");
        // These are the same three types the tap handler knows how to open.
        String[] typeList = new String[]{"6", "8", "10"};
        param.put("typeList", typeList);
        loadListData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whenever a screen started from this fragment returns, whatever the request or
        // result code, so the list is fetched again from page 1.
        loadListData();
    }

    @Override
    public void onRefresh() {
        loadListData();
        // The spinner is stopped right away rather than when the answer arrives, since
        // loadListData only starts an asynchronous request.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        //当前最大页数大于总页数
        pageNum++;
        // With pageNum 3 and totalPage 3, the increment gives 4, which is past the end, so it is
        // undone and the adapter shows no more. With totalPage 5, it asks for start 4.
        if (pageNum > totalPage) {
            pageNum--;
            mAdapter.loadMoreEnd();
        } else {
            param.put("start", String.valueOf(pageNum));
            API.getInstance();
            // Snapshot of the generation. If a refresh starts before this answer returns, the
            // answer belongs to the older list and is dropped.
            final int requestGeneration = loadGeneration;
            API.post(805315, param, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    if (requestGeneration != loadGeneration) {
                        // The load-more state is still closed, so the adapter can request again
                        // later.
                        mAdapter.loadMoreComplete();
                        return;
                    }
                    ErrorDataBean dataBean2 = JSON.parseObject(response, ErrorDataBean.class);
                    if (dataBean2.valid()) {
                        OrderMessageListDataBean messageListDataBean = JSON.parseObject(response, OrderMessageListDataBean.class);
                        //获取到新添加的数据源
                        totalPage = messageListDataBean.getData().getTotalPage();
                        if (messageListDataBean.getData().getList().size() > 0) {
                            listDataArray.addAll(messageListDataBean.getData().getList());
                            mAdapter.addData(messageListDataBean.getData().getList());
                        }
                        mAdapter.loadMoreComplete();
                    } else {
                        CommonUtils2.toast.error(dataBean2.getErrorInfo());
                        // Undoes the increment so the same page is asked for next time.
                        pageNum--;
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String error) {
                    CommonUtils2.toast.errorNetworking();
                    // A stale failure leaves pageNum alone, because the newer page-1 load has
                    // already reset it to 1.
                    if (requestGeneration == loadGeneration) {
                        pageNum--;
                    }
                    mAdapter.loadMoreComplete();
                }
            });
        }
    }

    private void loadListData() {
        // Paging is reset and the generation bumped before the request goes out, so any load-more
        // still in flight is ignored when it returns.
        pageNum = 1;
        loadGeneration++;
        param.put("start", "1");
        API.getInstance();
        API.post(805315, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean dataBean2 = JSON.parseObject(response, ErrorDataBean.class);
                if (dataBean2.valid()) {
                    OrderMessageListDataBean messageListDataBean = JSON.parseObject(response, OrderMessageListDataBean.class);
                    // listDataArray is replaced by the answer's list. An empty list shows the
                    // no-data placeholder instead of rows.
                    listDataArray = messageListDataBean.getData().getList();
                    totalPage = messageListDataBean.getData().getTotalPage();
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        // Closes any open load-more state so paging can continue from this first
                        // page.
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(listDataArray);
                        //无数据时的占位图
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(emptyView);
                    }
                } else {
                    CommonUtils2.toast.error(dataBean2.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                CommonUtils2.toast.errorNetworking();
            }
        });
    }
}
