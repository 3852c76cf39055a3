/*
 * Shows the assistant message list in a RecyclerView, ten items per page. onCreate sets up the
 * action bar, binds the adapter to listDataArray and then requests page 1. A valid first page
 * replaces the adapter data and then sends a mark-read request. When the list is scrolled to the
 * end, onLoadMoreRequested moves pageNum forward, stops at totalPage, and appends each later page.
 * Taps on a row's child views expand that row's menu, delete the message on the server, or open
 * the coupon screen or the main screen's cart.
 */
package com.garmetro.tbay.app;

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
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.adapter.AssistantAdp;
import com.garmetro.tbay.message.bean.AssistantDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.CommonUtils;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements the adapter's load-more listener so that the adapter calls onLoadMoreRequested when
 * the user scrolls past the last row.
 */
public class TbayAssistantAct extends AppCompatPage implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rcl;
    private AssistantAdp adp;
    /**
     * Backing list for the rows. The click handler looks up the tapped position here, and
     * deleteMsg removes items from it, so it has to stay in step with the rows the adapter shows.
     */
    private List<AssistantDataBean.DataBean.ListBean> listDataArray = new ArrayList<>();
    /**
     * 1-based number of the last page requested. It starts at 1 because loadList always fetches
     * page 1.
     */
    private int pageNum = 1;
    /**
     * Page count reported by the server. It is 0 until the first valid response, so a load-more
     * before then ends at once: pageNum becomes 2, and 2 > 0.
     */
    private int totalPage;
    private View noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbay_assistant);
        commonConfiguration();
        findView();
        // Must run after findView, because the success callback writes into adp.
        loadList(); //读取数据
    }

    private void findView() {
        rcl = findViewById(R.id.recycler_view);
        LinearLayoutManager mManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcl.setLayoutManager(mManager);
        adp = new AssistantAdp(listDataArray);
        rcl.setAdapter(adp);

        // Passing the RecyclerView lets the adapter detect the scroll to the end and call back
        // into onLoadMoreRequested.
        adp.setOnLoadMoreListener(this, rcl);
        // Nothing has loaded yet at this point, so this branch always runs on first setup and
        // installs the empty view. The null check keeps it from being inflated twice.
        if (listDataArray.size() == 0) { //设置列表无数据时的样式
            if (noDataView == null) {
                noDataView = LayoutInflater.from(this).inflate(R.layout.list_no_data_view, rcl, false);
                adp.setEmptyView(noDataView);
            }
        }

        // position is the adapter row that was tapped, and it indexes listDataArray directly.
        adp.setOnItemChildClickListener((adapter, view, position) -> {
            AssistantDataBean.DataBean.ListBean listBean = listDataArray.get(position);
            if (view.getId() == R.id.more_view) {
                // Only one row can be expanded at a time. Tapping row 2's more view while row 0 is
                // open closes row 0 and opens row 2. Tapping row 2 again closes it, because its
                // flag is toggled.
                for (AssistantDataBean.DataBean.ListBean bean : listDataArray) {
                    if (bean != listBean) {
                        bean.setClickMore(false);
                    } else {
                        bean.setClickMore(!bean.isClickMore());
                    }
                }
                // Needs a full refresh because two rows can change at once.
                adp.notifyDataSetChanged();
            } else if (view.getId() == R.id.delete_view) {
                deleteMsg(listBean.getId(), listBean);

            } else if (view.getId() == R.id.view_now) {
                // A row with no type does nothing when view_now is tapped.
                if (listBean.getType() == null) {
                    return;
                }
                if (listBean.getType().equals("coupon")) {
                    startActivity(FlutterManager.get(FlutterManager.Scene.couponList));
                } else {
                    startActivity(new Intent(TbayAssistantAct.this, MainActivity.class));
                    // The switch goes through the static MainActivity.instance, so it runs 500 ms
                    // after the start call instead of straight away.
                    TimeUtils.delay(500, () -> MainActivity.instance.switchToCart());
                }
            }
        });
    }

    private void commonConfiguration() {
        CommonUtils.setStatusBar(getWindow());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows only the custom bar layout, hiding the default title and home arrow.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            TextView barText = actionBar.getCustomView().findViewById(R.id.bar_text);
            barText.setText("Tbay Assistant");

            Button barBtn = actionBar.getCustomView().findViewById(R.id.bar_btn);
            barBtn.setOnClickListener(v -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }
    }

    /**
     * 标记已读(我这边进去就走一次)
     */
    private void markReadMsg() {
        Map<String, String> param = new HashMap<>();
        // The request sends an empty parameter map, and both callbacks are empty, so a failed
        // mark-read changes nothing on screen.
        API.post(809058, param, new API.WhenDone() {
            @Override
            public void onSuccess(String res) {
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * @param ids 消息id
     *            删除消息
     */
    private void deleteMsg(String ids, AssistantDataBean.DataBean.ListBean bean) {
        if (TBTools.isCollectionEmpty(listDataArray)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        // The message id is sent under the key idStr.
        param.put("idStr", ids);
        API.post(809060, param, new API.WhenDone() {
            @Override
            public void onSuccess(String res) {
                // The row is removed only when the response parses as a valid ErrorDataBean.
                if (!JSON.parseObject(res, ErrorDataBean.class).valid()) {
                    return;
                }
                if (listDataArray.size() > 0) {
                    // Removes the item by object reference, so the bean captured at tap time is
                    // removed even if rows were added while the request was in flight.
                    listDataArray.remove(bean);
                    adp.replaceData(listDataArray);
                    adp.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * @description 读取数据
     */
    private void loadList() {
        Map<String, String> param = new HashMap<>();
        // Always asks for page 1 of 10, whatever pageNum holds.
        param.put("start", "1");
        param.put("limit", "10");
        param.put("timeZone", TimeZone.getDefault().getID());   // "EST", "PST"
        API.post(809059, param, new API.WhenDone() {
            @Override
            public void onSuccess(String res) {
                if (!JSON.parseObject(res, ErrorDataBean.class).valid()) {
                    return;
                }
                AssistantDataBean bean = JSON.parseObject(res, AssistantDataBean.class);
                // Takes the list and totalPage from the same response. totalPage is the limit that
                // onLoadMoreRequested checks.
                listDataArray = bean.getData().getList();
                totalPage = bean.getData().getTotalPage();

                // An empty first page leaves the adapter showing its empty view.
                if (listDataArray.size() > 0) {
                    adp.replaceData(listDataArray);
                }
                // Mark-read is sent only after a valid first page.
                markReadMsg();
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Moves forward first and steps back on every path that loads nothing. For example, with
        // totalPage 3 and pageNum 3, pageNum becomes 4 > 3, drops back to 3, and loadMoreEnd stops
        // further requests.
        pageNum += 1;
        if (pageNum > totalPage) {
            pageNum -= 1;
            adp.loadMoreEnd();
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("start", String.valueOf(pageNum));
        param.put("limit", "10");
        param.put("timeZone", TimeZone.getDefault().getID());   // "EST", "PST"

        API.post(809059, param, new API.WhenDone() {
            @Override
            public void onSuccess(String res) {
                ErrorDataBean error = JSON.parseObject(res, ErrorDataBean.class);
                if (error.valid()) {
                    AssistantDataBean bean = JSON.parseObject(res, AssistantDataBean.class);
                    // totalPage is refreshed from each page, so the end check follows the server's
                    // latest count.
                    totalPage = bean.getData().getTotalPage();
                    if (bean.getData().getList().size() > 0) {
                        // Items are added to listDataArray as well as to the adapter, because the
                        // click handler and deleteMsg look rows up in listDataArray.
                        listDataArray.addAll(bean.getData().getList());
                        adp.addData(bean.getData().getList());
                    }
                    // Called even when the page is empty, so the load-more footer goes back to
                    // idle.
                    adp.loadMoreComplete();
                } else {
                    // A toast appears only when the server returns a non-empty message.
                    if (error.getErrorInfo() != null && error.getErrorInfo().length() > 0) {
                        cc.toast.error(error.getErrorInfo());
                    }
                    // Undoes the increment so the next scroll asks for the same page again.
                    pageNum -= 1;
                    adp.loadMoreComplete();
                }
            }

            @Override
            public void onError(String err) {
                cc.toast.errorNetworking();
                // After a network failure the increment is undone too, so the page is retried on
                // the next scroll.
                pageNum -= 1;
                adp.loadMoreComplete();

            }
        });
    }

}
