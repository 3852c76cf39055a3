/*
 * Shows coin records as a paged list filtered by three tabs: ALL, Earn and Used. A tab click sets
 * or removes the "type" entry in the shared param map and calls loadListData, which swaps in a
 * fresh adapter, resets to page 1 and posts API call 808955. onLoadMoreRequested then fetches the
 * following pages and appends them. The adapter instance doubles as a marker of the current load,
 * so a load-more reply arriving after a tab switch is dropped. The tab strip is a MagicIndicator
 * that nothing else drives, so clicks move its indicator by hand.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.adapter.MyCoinsListAdapter;
import com.garmetro.tbay.userCenter.bean.MyCoinsListDataBean;
import com.garmetro.tbay.utils.API;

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

public class MyCoinsActivity extends AppCompatPage implements BaseQuickAdapter.RequestLoadMoreListener {

    private Activity mContext;
    private RecyclerView mRecyclerView;
    private MyCoinsListAdapter mAdapter;

    private int pageNum = 1;        //当前页
    private int totalPage;           //总页码数

    /**
     * Request body for every call: "limit" 10, "start" the page number, and "type" only while Earn
     * or Used is chosen. It is assigned after the tab adapter is set up, which relies on clicks
     * arriving only once onCreate has returned.
     */
    private Map<String, String> param;
    private MagicIndicator magicIndicator;
    /**
     * List from the last successful page-1 load; load-more pages are appended both to it and to
     * the adapter. It is null until that first reply.
     */
    private List<MyCoinsListDataBean.DataBean.ListBean> listDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xffffffff);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_my_coins);
        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0.0f);

            TextView actionTitle = actionBar.getCustomView().findViewById(R.id.bar_text);
            actionTitle.setText("My Coins");

            Button actionBack = actionBar.getCustomView().findViewById(R.id.bar_btn);
            actionBack.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });

        }

        magicIndicator = findViewById(R.id.magic_indicator);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);

        String[] titleList = {
                "ALL",
                "Earn",
                "Used"
        };

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);  // 自适应，每个table平分宽度
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(titleList[index]);
                // ClipPagerTitleView draws the title near-black and switches to the clip colour,
                // white, where the indicator covers it, so the selected tab reads white on the
                // indicator.
                simplePagerTitleView.setTextColor(Color.parseColor("#000001"));
                simplePagerTitleView.setClipColor(Color.WHITE);
                simplePagerTitleView.setOnClickListener(view -> {
                    // Nothing else feeds the indicator, so the click reports the selection and a
                    // zero scroll offset to move the line onto the tapped tab.
                    magicIndicator.onPageSelected(index);
                    magicIndicator.onPageScrolled(index, 0.0f, 0);
                    // Index 0 (ALL) drops "type" so no filter is sent, index 1 (Earn) sends "0",
                    // and index 2 (Used) sends "1".
                    if (index == 0) {
                        param.remove("type");
                    } else if (index == 1) {
                        param.put("type", "0");
                    } else {
                        param.put("type", "1");
                    }
                    // Every tap reloads from page 1, including a tap on the tab that is already
                    // selected.
                    loadListData();

                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_indicator_height);
                indicator.setLineHeight(navigatorHeight);
                // A radius of half the line height gives the line fully rounded ends.
                indicator.setRoundRadius(navigatorHeight / 2);
                indicator.setColors(Color.parseColor("#00BFBF"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        //初始加载数据
        param = new ConcurrentSkipListMap<>();
        // loadListData has to run after param exists, since it writes "start" into it.
        param.put("limit", "10");

        loadListData();

    }

    @Override
    public void onLoadMoreRequested() {

        // pageNum is advanced first and undone when past the end. With totalPage 2 and pageNum 2,
        // it becomes 3, exceeds 2, goes back to 2, and loadMoreEnd stops further requests. Before
        // the first reply totalPage is 0, so any request ends at once.
        pageNum += 1;
        if (pageNum > totalPage) {
            pageNum -= 1;
            mAdapter.loadMoreEnd();
            return;
        }

        param.put("start", String.valueOf(pageNum));
        // Records which adapter this page belongs to, because a tab switch creates a new adapter
        // before the reply comes back.
        final MyCoinsListAdapter requestAdapter = mAdapter;
        API.post(808955, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {

                // Reply for a list no longer shown: it is discarded, since loadListData has
                // already reset pageNum and replaced the adapter.
                if (requestAdapter != mAdapter) {
                    return;
                }

                ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);

                if (errorDataBean.valid()) {
                    MyCoinsListDataBean myCoinsListDataBean = JSON.parseObject(result, MyCoinsListDataBean.class);
                    // totalPage follows every reply, so the next end-of-list check uses the latest
                    // count.
                    totalPage = myCoinsListDataBean.getData().getTotalPage();
                    if (myCoinsListDataBean.getData().getList().size() > 0) {
                        listDataArray.addAll(myCoinsListDataBean.getData().getList());
                        mAdapter.addData(myCoinsListDataBean.getData().getList());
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
                // Roll back only while still on the same load, because after a tab switch pageNum
                // is already 1 and would drop to 0.
                if (requestAdapter == mAdapter) {
                    pageNum -= 1;
                }
                cc.toast.errorNetworking();
                mAdapter.loadMoreComplete();
            }
        });

    }


    private void loadListData() {
        // A new adapter per load is what lets the identity check in onLoadMoreRequested tell
        // replies for the old list apart. The load-more listener must be attached again to each
        // new adapter.
        mAdapter = new MyCoinsListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);   //2.加载条目

        // Page numbering restarts at 1 for the newly chosen filter.
        pageNum = 1;
        param.put("start", "1");
        API.post(808955, param, new API.WhenDone() {

            @Override
            public void onSuccess(String result) {

                ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);

                if (errorDataBean.valid()) {

                    MyCoinsListDataBean myCoinsListDataBean = JSON.parseObject(result, MyCoinsListDataBean.class);
                    listDataArray = myCoinsListDataBean.getData().getList();
                    totalPage = myCoinsListDataBean.getData().getTotalPage();

                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        // An empty first page gets the empty list plus a "no data" view inflated
                        // unattached (attachToRoot false) for the adapter to place.
                        mAdapter.setNewData(listDataArray);
                        View noDataView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(noDataView);
                    }

                } else {
                    // On an invalid reply or a network error, only a toast is shown and no data is
                    // replaced.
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
