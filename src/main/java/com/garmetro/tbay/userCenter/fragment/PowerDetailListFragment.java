/*
 * Lists the power detail rows for one code passed in as a fragment argument. newInstance stores
 * the code under "DATA", initView reads it back, and initData then sends a single request with it
 * as "powerCode". Each returned row is flagged with showRate "1" when the code is "-1" and "0"
 * otherwise, before the rows go to the adapter. There is no paging or refresh: the list loads once
 * per initData call.
 */
package com.garmetro.tbay.userCenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.adapter.PowerDetailsAdapter;
import com.garmetro.tbay.userCenter.bean.PowerDetailDataBean;
import com.garmetro.tbay.utils.API;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class PowerDetailListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    private PowerDetailsAdapter mAdapter;

    /**
     * Null when the adapter is built, then replaced by the response list on a successful request.
     */
    private List<PowerDetailDataBean.DataBean> dataArray;
    private String powerId;

    public static Fragment newInstance(String coinId) {
        PowerDetailListFragment fragment = new PowerDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", coinId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView() {
        View mView = View.inflate(mContext, R.layout.power_detail_list_fragment, null);

        // Read here in initView, so it is set before initData sends the request that uses it.
        powerId = getArguments().getString("DATA");

        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new PowerDetailsAdapter(mContext, dataArray);
        mRecyclerView.setAdapter(mAdapter);


        return mView;
    }

    @Override
    public void initData() {
        super.initData();
        loadListData();
    }


    private void loadListData() {
        // powerId must be non-null here, because a ConcurrentSkipListMap rejects null values.
        Map params = new ConcurrentSkipListMap();
        params.put("powerCode", powerId);
        API.post(808016, params, new API.WhenDone() {
            @Override
            public void onSuccess(String msg) {
                ErrorDataBean errCode = JSON.parseObject(msg, ErrorDataBean.class);
                if (errCode.valid()) {
                    PowerDetailDataBean rsp = JSON.parseObject(msg, PowerDetailDataBean.class);
                    dataArray = rsp.getData();
                    if (dataArray.size() > 0) {
                        // The code "-1" marks every row with showRate "1", and any other code
                        // marks them "0"; the loops cover each row of the response.
                        if (powerId.equals("-1")) {
                            for (int i = 0; i < dataArray.size(); i++) {
                                dataArray.get(i).setShowRate("1");
                            }
                        } else {
                            for (int i = 0; i < dataArray.size(); i++) {
                                dataArray.get(i).setShowRate("0");
                            }
                        }
                        // Only a non-empty result replaces the adapter's rows.
                        mAdapter.replaceData(dataArray);
                    } else {
                        // An empty result shows the no-data view, and the adapter keeps whatever
                        // rows it already had.
                        View noData = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(noData);
                    }
                } else {
                    // A server-reported error only shows its message, and the list is left
                    // unchanged.
                    cc.toast.error(errCode.getErrorInfo());
                }
            }

            @Override
            public void onError(String errorMsg) {
                cc.toast.errorNetworking();
            }
        });
    }

}
