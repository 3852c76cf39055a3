/*
 * Shows a paged list of partners, with two tabs that set the type parameter to 1 or 0 and reload
 * page 1. onCreate builds the action bar, the list and the tab strip, seeds the shared param map
 * with type 1 and loads the first page; the adapter's load-more callback fetches later pages with
 * the same map. Tapping a row's child view opens UserHomepageActivity for that row's toUser,
 * handed over through static fields on that class. loadListData increments listGeneration so that
 * pages arriving after a reload are dropped rather than appended.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.garmetro.tbay.userCenter.adapter.MyPartnerListAdapter;
import com.garmetro.tbay.userCenter.bean.MyPartnerListDataBean;
import com.garmetro.tbay.utils.API;

import java.util.ArrayList;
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

public class TradingPartnerActivity extends AppCompatPage implements BaseQuickAdapter.RequestLoadMoreListener {
    private Activity mContext;
    /**
     * pageNum is the last page requested, starting at 1; totalPage comes from the latest response
     * and caps load-more.
     */
    private int pageNum = 1, totalPage;
    /**
     * Incremented by every reload; load-more callbacks compare a captured copy to detect that the
     * list was reloaded under them.
     */
    private int listGeneration;
    private Map<String, String> param;

    /**
     * Used both to append pages and to look up the tapped row by adapter position.
     */
    private List<MyPartnerListDataBean.DataBean.ListBean> listDataArray;

    private RecyclerView mRecyclerView;
    private MyPartnerListAdapter mAdapter;

    private MagicIndicator magicIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_trading_partner);
        mContext = TradingPartnerActivity.this;
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(R.layout.actionbar_v2_layout);
            supportActionBar.setElevation(0);
            ((TextView) supportActionBar.getCustomView().findViewById(R.id.bar_text)).setText(mContext.getResources()
                    .getString(R.string.myTradingPartnerTitleKey));
            // Back button closes the page with the left_out exit animation.
            supportActionBar.getCustomView().findViewById(R.id.bar_btn).setOnClickListener(v -> {
                finish();
                TradingPartnerActivity.this.overridePendingTransition(0, R.anim.left_out);
            });
        }

        magicIndicator = findViewById(R.id.magic_indicator);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // listDataArray has not been assigned yet here; rows arrive through setNewData after the
        // first reload.
        mAdapter = new MyPartnerListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        // position indexes listDataArray, so that list and the adapter's rows must stay in the
        // same order; reload and load-more update both together.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mContext, UserHomepageActivity.class);
            // The target page is configured through its static fields, set before startActivity
            // because the Intent carries no extras.
            UserHomepageActivity.userId = listDataArray.get(position).getToUser();
            UserHomepageActivity.selectIndex = 0;
            mContext.startActivity(intent);
            // The new page enters with left_in and this page gets no exit animation.
            mContext.overridePendingTransition(R.anim.left_in, 0);
        });


        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        // Index 0 maps to type 1 and index 1 to type 0 in the click handler below.
        final String[] titles = new String[]{"Trusted List", "Blocked List"};
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titles[i]);
                clipPagerTitleView.setTextColor(Color.parseColor("#000001"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                // There is no ViewPager, so the click moves the indicator itself and then reloads
                // page 1 with this tab's type.
                clipPagerTitleView.setOnClickListener(v -> {
                    magicIndicator.onPageSelected(i);
                    magicIndicator.onPageScrolled(i, 0, 0);
                    if (i == 0) {
                        // put overwrites the previous type, so only one type value is ever sent;
                        // limit is kept and start is reset by loadListData.
                        param.put("type", "1");
                    } else {
                        param.put("type", "0");
                    }
                    loadListData();
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                final float mIndicatorHeight = context.getResources().getDimension(R.dimen.common_indicator_height);
                linePagerIndicator.setLineHeight(mIndicatorHeight);
                linePagerIndicator.setRoundRadius(mIndicatorHeight / 2);
                linePagerIndicator.setColors(Color.parseColor("#00BFBF"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        param = new ConcurrentSkipListMap<>();
        param.put("limit", "10");
        // The first load uses type 1, the same value tab 0 sets.
        param.put("type", "1");
        loadListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: pageNum 3 and totalPage 3 gives 4 > 3, so pageNum returns to 3 and loadMoreEnd
        // shows the end state with no request.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }
        param.put("start", String.valueOf(pageNum));
        // Captured so the callbacks can tell whether loadListData ran while this page was in
        // flight.
        final int generation = listGeneration;
        API.post(805155, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                // A page from before the latest reload is dropped, and pageNum, already reset to
                // 1, is left untouched.
                if (generation != listGeneration) {
                    return;
                }
                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errDataBean.valid()) {
                    MyPartnerListDataBean dataBean = JSON.parseObject(response, MyPartnerListDataBean.class);
                    totalPage = dataBean.getData().getTotalPage();
                    if (dataBean.getData().getList().size() > 0) {
                        // Appending to listDataArray as well as to the adapter keeps row positions
                        // valid for the click handler.
                        listDataArray.addAll(dataBean.getData().getList());
                        mAdapter.addData(dataBean.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    cc.toast.error(errDataBean.getErrorInfo());
                    // Rolls pageNum back so the next scroll to the end retries the same page.
                    pageNum = pageNum - 1;
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String error) {
                // A stale failure neither toasts nor changes pageNum, which the reload set to 1;
                // rolling it back would give 0.
                if (generation != listGeneration) {
                    return;
                }
                cc.toast.errorNetworking();
                pageNum = pageNum - 1;
                mAdapter.loadMoreComplete();
            }
        });
    }

    private void loadListData() {
        // Resetting the page and bumping the generation first makes any load-more still in flight
        // count as stale.
        pageNum = 1;
        listGeneration++;
        param.put("start", "1");
        API.post(805155, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errDataBean.valid()) {
                    MyPartnerListDataBean dataBean = JSON.parseObject(response, MyPartnerListDataBean.class);
                    listDataArray = dataBean.getData().getList();
                    totalPage = dataBean.getData().getTotalPage();

                    if (listDataArray.size() > 0) {
                        // The adapter gets its own copy, so later pages are appended to the
                        // adapter and to listDataArray separately.
                        mAdapter.setNewData(new ArrayList<>(listDataArray));
                    } else {
                        // An empty response list is set and the no-data layout becomes the
                        // adapter's empty view.
                        mAdapter.setNewData(listDataArray);
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view,
                                mRecyclerView, false);
                        mAdapter.setEmptyView(emptyView);
                    }
                } else {
                    // A failed reload keeps the previous rows on screen, while paging has already
                    // been reset to page 1.
                    cc.toast.error(errDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                // A network failure only shows a toast and leaves the list unchanged.
                cc.toast.errorNetworking();
            }
        });
    }
}
