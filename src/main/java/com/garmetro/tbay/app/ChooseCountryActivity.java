/*
 * Lists countries from the server 25 per page and hands the tapped country back to the caller as
 * an activity result, then finishes. onCreate builds the shared param map and loads page 1. The
 * adapter's load-more callback advances pageNum against totalPage, both taken from the latest
 * response. The static fromStr chooses the result: when null it returns "interCode-code" with
 * result code 11, otherwise "interName-code" with result code 9 and resets fromStr.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.home.adapter.CountryListAdapter;
import com.garmetro.tbay.home.bean.CountryListDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ChooseCountryActivity extends AppCompatPage implements BaseQuickAdapter.RequestLoadMoreListener {
    private Activity mContext;

    /**
     * Callers set this static before starting the screen. It is cleared after one use, so the next
     * opening defaults to the code-11 format.
     */
    public static String fromStr;

    private CountryListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Stays 0 until the first response arrives. A load-more before then goes 1→2, finds 2 > 0,
     * steps back to 1 and ends loading.
     */
    private int totalPage;
    private Map<String, String> param;
    private int pageNum = 1;

    /**
     * Null until the first load succeeds; the tap handler returns early while it is null or empty.
     */
    private List<CountryListDataBean.DataBean.ListBean> listDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_layout);
            View customView = actionBar.getCustomView();

            TextView bar_text = customView.findViewById(R.id.bar_text);
            bar_text.setText(bar_text.getResources().getString(R.string.SelectCountryTitleKey));

            Button bar_btn = customView.findViewById(R.id.bar_btn);
            bar_btn.setOnClickListener((v) -> finish());
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // listDataArray is still null at this point; the first response supplies the rows.
        mAdapter = new CountryListAdapter(listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.country_name) {
                if (listDataArray == null) return;
                if (listDataArray.size() == 0) return;

                CountryListDataBean.DataBean.ListBean dataModel = listDataArray.get(position);

                // Example: interCode "1" and code "US" give the extra "1-US", returned with result
                // code 11.
                if (fromStr == null) {
                    String interCode = dataModel.getInterCode() + "-" + dataModel.getCode();
                    setResult(11, new Intent().putExtra("interCode", interCode));
                    ChooseCountryActivity.this.finish();
                } else {
                    String interCode = dataModel.getInterName() + "-" + dataModel.getCode();
                    fromStr = null;
                    setResult(9, new Intent().putExtra("interCode", interCode));
                    ChooseCountryActivity.this.finish();
                }
            }
        });

        // "start" carries a page number, not a row offset: page 1 here, and onLoadMoreRequested
        // sets it to pageNum.
        pageNum = 1;
        param = new ConcurrentSkipListMap<>();
        param.put("start", "1");
        param.put("limit", "25");
        param.put("status", "1");

        loadCountryListData();
    }

    //// 上拉加载后会自动调起onLoadMoreRequested()
    @Override
    public void onLoadMoreRequested() {
        // Example with totalPage 3: from pageNum 3 the increment gives 4, which is over 3, so
        // pageNum goes back to 3 and loadMoreEnd stops further requests. Otherwise page pageNum is
        // fetched with the same limit and status.
        pageNum++;
        if (pageNum > totalPage) {
            pageNum = pageNum - 1;
            mAdapter.loadMoreEnd();
        } else {
            param.put("start", String.valueOf(pageNum));
            API.post(625311, param, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    ErrorDataBean errorModel = JSON.parseObject(result, ErrorDataBean.class);
                    if (errorModel.valid()) {
                        CountryListDataBean model = JSON.parseObject(result, CountryListDataBean.class);
                        // totalPage is refreshed from each page, so a changed total on the server
                        // moves the stop point.
                        totalPage = model.getData().getTotalPage();
                        if (model.getData().getList().size() > 0) {
                            // Rows are added to both listDataArray and the adapter, so a tapped
                            // position indexes the same row in listDataArray.
                            listDataArray.addAll(model.getData().getList());
                            mAdapter.addData(model.getData().getList());
                        }
                        mAdapter.loadMoreComplete();
                    } else {
                        // Failure rolls pageNum back so the next scroll retries the same page.
                        pageNum = pageNum - 1;
                        CommonUtils2.toast.error(errorModel.getErrorInfo());
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String result) {
                    pageNum = pageNum - 1;
                    CommonUtils2.toast.errorNetworking();
                    mAdapter.loadMoreComplete();
                }

            });
        }
    }

    private void loadCountryListData() {
        API.post(625311, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean errorModel = JSON.parseObject(result, ErrorDataBean.class);
                if (!errorModel.valid()) {
                    CommonUtils2.toast.error(errorModel.getErrorInfo());
                    return;
                }
                CountryListDataBean model = JSON.parseObject(result, CountryListDataBean.class);

                // The first page replaces any earlier list and sets the page count used by
                // load-more.
                listDataArray = model.getData().getList();
                totalPage = model.getData().getTotalPage();

                if (listDataArray.size() > 0) {
                    mAdapter.replaceData(listDataArray);
                } else {
                    // An empty first page clears the adapter and shows list_no_data_view as its
                    // empty view.
                    mAdapter.setNewData(listDataArray);

                    // 列表无数据时显示空视图
                    View emptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                    mAdapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onError(String result) {
                CommonUtils2.toast.errorNetworking();
            }
        });
    }

}
