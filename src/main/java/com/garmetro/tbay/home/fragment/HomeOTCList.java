/*
 * Shows the list from request 806680 in a vertical RecyclerView; initData loads it once and each
 * EventBus "reload" message loads it again. Every answer replaces dataSource and installs a new
 * adapter on the same RecyclerView.
 */
package com.garmetro.tbay.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.home.adapter.HomeOTCListAdapter;
import com.garmetro.tbay.home.bean.HomeOTCListDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.utils.API;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeOTCList extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * Rebuilt by each loadListData answer; the first instance only shows the initially empty list.
     */
    private HomeOTCListAdapter mAdapter;

    private List<HomeOTCListDataBean.DataBean> dataSource = new ArrayList<>();

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.home_otc_list, null);

        recyclerView = view.findViewById(R.id.home_otc_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        mAdapter = new HomeOTCListAdapter(dataSource, mContext);
        recyclerView.setAdapter(mAdapter);

        // The guard keeps a repeated initView from registering twice, which EventBus rejects with
        // an exception; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        loadListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap wrap) {
        // Runs on the posting thread; only "reload" is handled and other messages are ignored.
        if (wrap.message.equals("reload")) {
            loadListData();
        }
    }

    private void loadListData() {
        API.post(806680, null, response -> {
            HomeOTCListDataBean homeOTCListDataBean = JSON.parseObject(response, HomeOTCListDataBean.class);

            // The parsed list fully replaces the previous rows instead of being appended, because
            // a new adapter is built around it.
            dataSource = homeOTCListDataBean.getData();
            mAdapter = new HomeOTCListAdapter(dataSource, mContext);
            recyclerView.setAdapter(mAdapter);
        });
    }
}
