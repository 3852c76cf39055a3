/*
 * Shows the user's collection accounts of one type, fetched in a single request of up to 100 rows.
 * It supports pull-to-refresh, a footer image that adds a bank card, per-row editing and a
 * default-account toggle. Callers set the statics collectionAccountType and titleString before
 * starting it; with no type the activity finishes at once. Add and edit open
 * EditBankAccountActivity for result with request code 5, and a result of 5 carrying "Success"
 * reloads the list. The default toggle posts an update and reloads the list when it succeeds.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.CommonUtils2;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.userCenter.adapter.CollectionAccountListAdapter;
import com.garmetro.tbay.userCenter.bean.CollectionAccountListDataBean;
import com.garmetro.tbay.utils.API;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class CollectionAccountListActivity extends AppCompatPage implements SwipeRefreshLayout.OnRefreshListener {
    private Activity mContext;

    /**
     * Read in onCreate: the type becomes the "type" request parameter and is passed on to
     * EditBankAccountActivity, and the title fills the action bar.
     */
    public static String collectionAccountType;     // 收款账号类型
    public static String titleString;

    private CollectionAccountListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;

    private Map<String, String> param;
    private List<CollectionAccountListDataBean.DataBean.ListBean> listDataArray;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs both request code 5 and result code 5, and the "str" extra must equal
        // "Success".
        if (requestCode == 5 && resultCode == 5) {
            if ("Success".equals(data.getStringExtra("str"))) {
                loadListData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_account_list);
        mContext = this;

        // 设置状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // 设置状态栏字体为黑色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //设置标题
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);
            actionBar.setElevation(0);
            View customView = actionBar.getCustomView();
            TextView bar_text = customView.findViewById(R.id.bar_text);
            bar_text.setText(titleString);

            Button bar_btn = customView.findViewById(R.id.bar_btn);
            bar_btn.setOnClickListener((v) -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // listDataArray is null here; loadListData supplies the rows.
        mAdapter = new CollectionAccountListAdapter(mContext, listDataArray);
        recyclerView.setAdapter(mAdapter);

        //设置刷新的颜色
        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);

        // Load-more is switched off when the rows don't fill the screen; the list is fetched in
        // one request anyway.
        mAdapter.disableLoadMoreIfNotFullPage(recyclerView);

        // 自定义Foot
        View view = getLayoutInflater().inflate(R.layout.collection_account_footer, null);
        mAdapter.addFooterView(view);
        
        ImageView my_image = view.findViewById(R.id.my_image);
        my_image.setOnClickListener((v) -> {
            Intent intent = new Intent(getBaseContext(), EditBankAccountActivity.class);
            // The add path sets only the type and title statics on EditBankAccountActivity; the
            // edit path below also sets dataModel.
            EditBankAccountActivity.cardTypeString = collectionAccountType;
            EditBankAccountActivity.titleString = "Add Bank Card";
            CollectionAccountListActivity.this.startActivityForResult(intent, 5);
            CollectionAccountListActivity.this.overridePendingTransition(R.anim.left_in, 0);
        });

        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            int id = view1.getId();
            if (id == R.id.account_list_item) {
                // Only type "4" (bank card) opens the editor from a row tap; types "2" and "3" do
                // nothing.
                if ("2".equals(collectionAccountType)) {

                } else if ("3".equals(collectionAccountType)) {

                } else if ("4".equals(collectionAccountType)) {     // 银行卡
                    Intent intent = new Intent(getBaseContext(), EditBankAccountActivity.class);
                    EditBankAccountActivity.dataModel = listDataArray.get(position);
                    EditBankAccountActivity.cardTypeString = collectionAccountType;
                    EditBankAccountActivity.titleString = getBaseContext().getResources().getString(R.string.OTCEditTitleKey) +
                            getBaseContext().getResources().getString(R.string.OTCBankCardTitleKey);
                    CollectionAccountListActivity.this.startActivityForResult(intent, 5);
                    CollectionAccountListActivity.this.overridePendingTransition(R.anim.left_in, 0);
                }
            } else if (id == R.id.set_default_label) {

                // New defaultSet value: null or "0" gives "1", and any other value gives "0", so a
                // current "1" toggles to "0".
                CollectionAccountListDataBean.DataBean.ListBean dataModel = listDataArray.get(position);
                String status = "1";
                if (dataModel.getDefaultSet() != null) {
                    status = dataModel.getDefaultSet().equals("0") ? "1" : "0";
                }

                // A local map, so the list query's field param is left unchanged. The request
                // resends the row's paymentCode, accountNumber, realName and id along with the new
                // flag.
                Map<String, String> param = new ConcurrentSkipListMap<>();
                param.put("paymentCode", dataModel.getPaymentCode());
                param.put("accountNumber", dataModel.getAccountNumber());
                param.put("realName", dataModel.getRealName());
                param.put("defaultSet", status);
                param.put("id", String.valueOf(dataModel.getId()));

                // A successful update reloads the whole list so the new default shows.
                API.post(806546, param, new API.WhenDone() {
                    @Override
                    public void onSuccess(String result) {
                        ErrorDataBean errorDataModel = JSON.parseObject(result, ErrorDataBean.class);
                        if (errorDataModel.valid()) {
                            loadListData();
                        } else {
                            CommonUtils2.toast.error(errorDataModel.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String result) {
                        CommonUtils2.toast.errorNetworking();
                    }
                });
            }
        });

        // This check comes after listener setup. Without a type, param stays null and loadListData
        // is never called, because the screen is closing.
        if (collectionAccountType == null) {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        } else {
            param = new ConcurrentSkipListMap<>();
            param.put("type", collectionAccountType);
            // No paging here: one request with limit 100 and, from loadListData, start 1.
            param.put("limit", "100");

            loadListData();
        }
    }

    @Override
    public void onRefresh() {
        loadListData();
        // The spinner is hidden as soon as the request is sent, not when the response arrives.
        mSwipeRefresh.setRefreshing(false);
    }

    private void loadListData() {
        // start is reset to 1 on every load, so refreshes and reloads always fetch the first 100
        // rows.
        param.put("start", "1");
        API.post(806550, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean errorDataModel = JSON.parseObject(result, ErrorDataBean.class);
                if (errorDataModel.valid()) {
                    CollectionAccountListDataBean model = JSON.parseObject(result, CollectionAccountListDataBean.class);
                    listDataArray = model.getData().getList();

                    // A non-empty list replaces the adapter data; an empty one clears it through
                    // setNewData.
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                    } else {
                        mAdapter.setNewData(listDataArray);
                    }
                } else {
                    CommonUtils2.toast.error(errorDataModel.getErrorInfo());
                }
            }

            @Override
            public void onError(String result) {
                CommonUtils2.toast.errorNetworking();
            }
        });
    }

}
