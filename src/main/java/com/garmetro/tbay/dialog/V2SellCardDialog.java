/*
 * Shows a list that starts empty and fills it from one 808016 post made at the end of onCreate.
 * The success callback parses the same response text twice: first as the ErrorDataBean envelope,
 * stopping with an error toast unless valid() holds, then as PowerDetailDataBean, whose data
 * replaces the adapter rows. A network error only shows a generic toast, so the list stays empty.
 */
package com.garmetro.tbay.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.V2SellCardAdapter;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.bean.PowerDetailDataBean;
import com.garmetro.tbay.utils.API;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * VIP premium info on the sell page: every VIP level with its extra rate (808016 for the
 * premium-rate benefit "-1"), the user's own level highlighted by the adapter. No result.
 */
public class V2SellCardDialog extends Page {

    /**
     * Kept as a field because the asynchronous callback fills it after onCreate has returned.
     */
    private V2SellCardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kTBBlackColor, null));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_v2_sell_card_dialog);

        findViewById(R.id.bg_view).setOnClickListener(v -> finish());
        findViewById(R.id.confirm_button_view).setOnClickListener(v -> finish());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the RecyclerView has an adapter before any answer arrives.
        mAdapter = new V2SellCardAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

        // Runs after mAdapter is assigned, since the callback dereferences it.
        loadLevels();
    }

    private void loadLevels() {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("powerCode", "-1");
        API.post(808016, params, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (!errorDataBean.valid()) {
                    cc.toast.error(errorDataBean.getErrorInfo());
                    return;
                }
                PowerDetailDataBean dataBean = JSON.parseObject(response, PowerDetailDataBean.class);
                // A null data leaves whatever rows are already shown.
                if (dataBean.getData() != null) {
                    mAdapter.replaceData(dataBean.getData());
                }
            }

            @Override
            public void onError(String error) {
                // The error text is ignored; only the generic networking toast appears.
                cc.toast.errorNetworking();
            }
        });
    }
}
