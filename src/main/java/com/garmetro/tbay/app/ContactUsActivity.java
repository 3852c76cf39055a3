/*
 * Shows contact entries fetched once from the server when the screen is created. A custom action
 * bar's button closes the screen with a slide-out animation. The request asks for records at
 * location "community" and parses them with the same bean as home banners before handing them to
 * ContactUsListAdapter.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeBannerDataBean;
import com.garmetro.tbay.userCenter.adapter.ContactUsListAdapter;
import com.garmetro.tbay.utils.API;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ContactUsActivity extends AppCompatPage {
    private Activity mContext;

    private ContactUsListAdapter mAdapter;

    /**
     * Null until the response arrives; the adapter is created with this null value.
     */
    private List<HomeBannerDataBean.DataBean> listDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // 设置状态栏字体为黑色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_contact_us);
        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);

            View customView = actionBar.getCustomView();

            TextView bar_text = customView.findViewById(R.id.bar_text);
            bar_text.setText(bar_text.getResources().getString(R.string.myContactUsTitleKey));

            Button bar_btn = customView.findViewById(R.id.bar_btn);
            bar_btn.setOnClickListener((v -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            }));
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactUsListAdapter(mContext, listDataArray);
        recyclerView.setAdapter(mAdapter);

        // The only request parameter is location=community.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("location", "community");
        API.post(630506, param, result -> {
            ErrorDataBean errorDataModel = JSON.parseObject(result, ErrorDataBean.class);
            // An invalid response shows the server's error text, and the list stays as it was.
            if (errorDataModel.valid()) {
                HomeBannerDataBean model = JSON.parseObject(result, HomeBannerDataBean.class);
                listDataArray = model.getData();
                // setNewData replaces the adapter contents with the server list.
                mAdapter.setNewData(listDataArray);
            } else {
                CommonUtils2.toast.error(errorDataModel.getErrorInfo());
            }
        });
    }

}
