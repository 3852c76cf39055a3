package com.garmetro.tbay.message.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetro.tbay.R;
import com.garmetro.tbay.message.adapter.SelectKFAdp;
import com.garmetro.tbay.message.bean.SelectKfDataBean;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;

/**
 * The first-visit guide of the support chat: shows the agents row as it will appear, over a mask,
 * until the user taps OK.
 */
public class GuidePopView extends BasePopupView {

    private final Activity activity;
    private final List<SelectKfDataBean.DataBean> kfList;

    public GuidePopView(Activity activity, List<SelectKfDataBean.DataBean> kfList) {
        super(activity);
        this.activity = activity;
        this.kfList = kfList;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.mask_guide;
    }

    @Override
    protected void onCreate() {
        RecyclerView recyclerView = findViewById(R.id.rcl);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Only a picture of the row: taps don't reach it.
        recyclerView.setOnTouchListener((View view, MotionEvent event) -> true);
        SelectKFAdp adapter = new SelectKFAdp(activity);
        adapter.setDataSource(kfList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new KfSpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.kf_left_margin), 0));
        findViewById(R.id.okImg).setOnClickListener(v -> dismiss());
    }
}
