/*
 * Shows the daily-rate list of card types fetched from the server and lets the user pick one or
 * open the rate settings. onCreate styles the window and action bar, binds the adapter and starts
 * the first load. loadListData posts request 808960 and fills the adapter, and listDataArray holds
 * the same list the adapter shows, so item clicks can look rows up by position. Coming back from
 * the settings page with result 888 starts a fresh load.
 */
package com.garmetro.tbay.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.DailyRateCardTypeAdapter;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MyFollowCardTypeDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

public class DailyPriceActivity extends AppCompatPage {

    /**
     * Holds the activity itself so lambdas and callbacks can use it as a Context.
     */
    private AppCompatActivity mContext;
    private RecyclerView mRecyclerView;
    private DailyRateCardTypeAdapter mAdapter;
    /**
     * Starts null and is replaced wholesale on each successful load, so it only has rows once
     * loadListData has succeeded.
     */
    private List<MyFollowCardTypeDataBean.DataBean> listDataArray;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 888. DailyRateSetActivity sets 888 only after its
        // follow list is saved, so a plain back that saved nothing skips the reload.
        if (requestCode == 888 && resultCode == 888) {
            loadListData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // A white status bar with the light-status flag makes the system draw dark icons so they
        // stay visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_daily_price);

        mContext = this;

        // The action bar shows only the custom layout. The left button closes the page with a
        // slide-out, and the right icon opens the settings page.
        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            // 显示自定义actionBar的内容 , 隐藏其他类型的内容
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // 设置自定义的 ActionBar 布局
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            View actionBarView = actionBar.getCustomView();
            TextView actionBarTextView = actionBarView.findViewById(R.id.bar_text);
            actionBarTextView.setText("Daily rate");
            Button backBtn = actionBarView.findViewById(R.id.bar_btn);
            backBtn.setOnClickListener(v -> {
                this.finish();
                this.overridePendingTransition(0, R.anim.left_out);
            });

            ImageView rightBarBtn = actionBarView.findViewById(R.id.right_bar_btn);
            rightBarBtn.setVisibility(View.VISIBLE);
            rightBarBtn.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.black_set_icon, null));
            rightBarBtn.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, DailyRateSetActivity.class);
                // Request code 888 pairs with the check in onActivityResult.
                startActivityForResult(intent,888);
            });
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DailyRateCardTypeAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes listDataArray directly, which is why the field must match what
            // was last handed to the adapter.
            MyFollowCardTypeDataBean.DataBean itemDataBean = listDataArray.get(position);
            // A blank simple name is not stored, so any earlier HomeMenuSelectCardTypeName value
            // stays in place when MainActivity opens.
            if (cc.tools.notBlank(itemDataBean.getSimpleName())) {
                State.putString("HomeMenuSelectCardTypeName", itemDataBean.getSimpleName());
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        });

        loadListData();
    }

    private void loadListData(){
        // Request 808960 carries no parameters, only an empty map.
        ConcurrentSkipListMap<String, String> maps = new ConcurrentSkipListMap<>();
        API.post(808960, maps, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                // The reply is parsed twice: first as ErrorDataBean to check validity, then as the
                // typed model. An invalid reply only shows its error text and leaves the list
                // untouched.
                ErrorDataBean baseDataModel = JSON.parseObject(json, ErrorDataBean.class);
                if (!baseDataModel.valid()) {
                    cc.toast.error(baseDataModel.getErrorInfo());
                    return;
                }
                MyFollowCardTypeDataBean dataModel = JSON.parseObject(json, MyFollowCardTypeDataBean.class);
                if (dataModel == null) {
                    return;
                }
                // A null model or null data returns early, so the adapter keeps its previous rows.
                if (dataModel.getData() == null) {
                    return;
                }
                listDataArray = dataModel.getData();

                // A non-empty list replaces the rows. An empty one clears them and installs the
                // no-data view, which is inflated with attachToRoot false so the adapter decides
                // where it goes.
                if (listDataArray.size() > 0) {
                    mAdapter.replaceData(listDataArray);
                } else {
                    mAdapter.setNewData(listDataArray);
                    View mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                    mAdapter.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void onError(String errString) {
                // A network failure only shows a generic toast; the current rows stay.
                cc.toast.errorNetworking();
            }
        });
    }

}
