/*
 * Shows a paged list of trade comments for the user in the static userId, with two tabs that
 * switch the request between a fromUser filter and a toUser filter. onCreate builds the action
 * bar, the list and the tab strip, seeds the shared param map and loads page 1 through
 * loadListData. The adapter's load-more callback then fetches later pages with the same map. Each
 * reload increments listGeneration, and a page request carries the value it captured, so a page
 * that returns after a reload is not appended to the newer list.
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
import com.garmetro.tbay.userCenter.adapter.HisCommentListAdapter;
import com.garmetro.tbay.userCenter.bean.UserTradeCommentListDataBean;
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

public class TradingEvaluationActivity extends AppCompatPage implements BaseQuickAdapter.RequestLoadMoreListener {
    private Activity mContext;
    /**
     * Static, so callers set it before starting the activity; it is the value sent as fromUser or
     * toUser.
     */
    public static String userId;
    /**
     * pageNum is the last page requested, starting at 1; totalPage comes from the latest response
     * and caps load-more.
     */
    private int pageNum = 1, totalPage;
    /**
     * Incremented by every reload; load-more callbacks compare their captured copy against it to
     * spot results from an earlier list.
     */
    private int listGeneration;
    /**
     * Shared by reload and load-more: limit, start, and either fromUser or toUser, never both once
     * a tab has been clicked.
     */
    private Map<String, String> param;

    /**
     * Unassigned until the first successful reload replaces it with the response's list; load-more
     * appends to it.
     */
    private List<UserTradeCommentListDataBean.DataBean.ListBean> listDataArray;

    private RecyclerView mRecyclerView;
    private HisCommentListAdapter mAdapter;

    private MagicIndicator magicIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the window paint the status bar itself, white with dark icons, to match the page.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_trading_evaluation);
        mContext = TradingEvaluationActivity.this;
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(R.layout.actionbar_v2_layout);
            supportActionBar.setElevation(0);
            ((TextView) supportActionBar.getCustomView().findViewById(R.id.bar_text)).setText(mContext.getResources()
                    .getString(R.string.myTradingEvaluationTitleKey));
            // Back button closes the page with the left_out exit animation and no enter animation.
            supportActionBar.getCustomView().findViewById(R.id.bar_btn).setOnClickListener(v -> {
                finish();
                TradingEvaluationActivity.this.overridePendingTransition(0, R.anim.left_out);
            });
        }

        magicIndicator = findViewById(R.id.magic_indicator);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // listDataArray has not been assigned yet here; rows arrive through replaceData or
        // setNewData after the first reload.
        mAdapter = new HisCommentListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        // Binding the listener to the RecyclerView lets the adapter call onLoadMoreRequested when
        // the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        final String[] titles = new String[]{mContext.getResources().getString(R
                .string.MyCommentsTitleKey), mContext.getResources().getString(R
                .string.CommentsReceivedTitleKey)};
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
                // There is no ViewPager, so the click moves the indicator by hand and then reloads
                // page 1 with this tab's filter.
                clipPagerTitleView.setOnClickListener(v -> {
                    magicIndicator.onPageSelected(i);
                    magicIndicator.onPageScrolled(i, 0, 0);
                    // Tab 0 filters by fromUser and tab 1 by toUser; the other key is removed
                    // first so the request carries only one.
                    if (i == 0) {
                        if (param.get("toUser") != null) {
                            param.remove("toUser");
                        }
                        if (param.get("fromUser") == null) {
                            param.put("fromUser", userId);
                        }
                    } else {
                        if (param.get("fromUser") != null) {
                            param.remove("fromUser");
                        }
                        if (param.get("toUser") == null) {
                            param.put("toUser", userId);
                        }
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
                // A corner radius of half the line height gives the indicator fully rounded ends.
                linePagerIndicator.setRoundRadius(mIndicatorHeight / 2);
                linePagerIndicator.setColors(Color.parseColor("#00BFBF"));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // ConcurrentSkipListMap rejects null values, so userId must be non-null whenever it is put
        // here or on a tab click.
        param = new ConcurrentSkipListMap<>();
        param.put("limit", "10");
        param.put("fromUser", userId);
        // The first load uses the fromUser filter, the same one tab 0 sets.
        loadListData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: pageNum 2 and totalPage 2 gives 3 > 2, so pageNum returns to 2 and the adapter
        // shows its end state without a request.
        pageNum = pageNum + 1;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
            return;
        }
        param.put("start", String.valueOf(pageNum));
        // Captured so the callback can tell whether loadListData ran, from a tab click, while this
        // page was in flight.
        final int generation = listGeneration;
        API.post(806810, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                // A stale page is not appended, but loadMoreComplete still clears the adapter's
                // loading state.
                if (generation != listGeneration) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errDataBean.valid()) {
                    UserTradeCommentListDataBean dataBean = JSON.parseObject(response, UserTradeCommentListDataBean.class);
                    // totalPage is refreshed from every page, so a changed count on the server
                    // moves the load-more cap.
                    totalPage = dataBean.getData().getTotalPage();
                    if (dataBean.getData().getList().size() > 0) {
                        listDataArray.addAll(dataBean.getData().getList());
                        mAdapter.addData(dataBean.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    // Rolls pageNum back so the next scroll to the end asks for the same page
                    // again.
                    pageNum = pageNum - 1;
                    cc.toast.error(errDataBean.getErrorInfo());
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String error) {
                // Only a current-generation failure rolls pageNum back; after a reload pageNum is
                // already 1 and would otherwise drop to 0.
                if (generation == listGeneration) {
                    pageNum = pageNum - 1;
                }
                cc.toast.errorNetworking();
                mAdapter.loadMoreComplete();
            }
        });
    }

    private void loadListData() {
        // Resetting the page and bumping the generation before sending makes any load-more still
        // in flight count as stale.
        pageNum = 1;
        listGeneration++;
        // start is the 1-based page number, the same form load-more sends with
        // String.valueOf(pageNum).
        param.put("start", "1");
        API.post(806810, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (errDataBean.valid()) {
                    UserTradeCommentListDataBean dataBean = JSON.parseObject(response, UserTradeCommentListDataBean.class);
                    // The field now holds the response's list, which later pages are appended to.
                    listDataArray = dataBean.getData().getList();
                    totalPage = dataBean.getData().getTotalPage();

                    // A non-empty first page replaces the adapter's rows and ends any loading
                    // state; an empty one sets the empty list and shows the no-data view.
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(listDataArray);
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view,
                                mRecyclerView, false);
                        mAdapter.setEmptyView(emptyView);
                    }
                } else {
                    // On a failed reload the old rows stay on screen, while pageNum and
                    // listGeneration are already reset.
                    cc.toast.error(errDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                // A network failure only shows a toast and leaves the current rows as they are.
                cc.toast.errorNetworking();
            }
        });
    }
}
