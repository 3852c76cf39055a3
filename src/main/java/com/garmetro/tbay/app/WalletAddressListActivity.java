/*
 * Lists the user's saved wallet addresses ten per page, with pull-to-refresh and
 * scroll-to-load-more, both backed by request 802015. A full reload resets to page 1 and advances
 * a generation counter; each load-more captures the counter and drops its reply if a reload began
 * in the meantime, so an old page is never appended to fresh data. Tapping an item either returns
 * its address to the caller when toChooseAddress is set, or opens the add/delete screen for that
 * item; the header plus button opens the same screen with no item. That screen is started with
 * request code 5, and a result of 5 carrying "Success" reloads the list.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.wallet.adapter.WalletAddressListAdapter;
import com.garmetro.tbay.wallet.bean.WalletAddressListDataBean;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class WalletAddressListActivity extends AppCompatPage implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Static, so its value outlives any single instance; when true, tapping an item returns its
     * address instead of opening the editor.
     */
    public static boolean toChooseAddress = false;
    private WalletAddressListAdapter mAdapter;
    /**
     * One-based page index, sent as the "start" parameter.
     */
    private int pageNum = 1;
    private List<WalletAddressListDataBean.DataBean.ListBean> listDataArray;
    /**
     * Passed as-is to the add/delete screen for both adding and editing; nothing in this screen
     * fills it.
     */
    public static List<WalletRootListDataBean.DataBean> walletDataArray;
    /**
     * Shared by every request; "limit" stays at 10 while "start" is rewritten before each call.
     */
    private Map<String, String> param;
    /**
     * Refreshed from every valid reply; load-more ends once the next page would pass it.
     */
    private int totalPage;
    /**
     * Advanced on every full reload, so that a load-more response from before it is not applied.
     */
    private int loadGeneration;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5 with result code 5 and "Success" reloads; any other result leaves
        // the list as it is.
        if (requestCode == 5 && resultCode == 5) {
            if ("Success".equals(data.getStringExtra("str"))) {
                loadMyWalletAddressListData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_address_list);
        mContext = WalletAddressListActivity.this;

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(R.layout.actionbar_layout);
            TextView headerTextView = supportActionBar.getCustomView().findViewById(R.id.bar_text);
            headerTextView.setText(mContext.getResources().getString(R.string.walletAddressBookTitleKey));

            Button headerLeftBtn = supportActionBar.getCustomView().findViewById(R.id.bar_btn);
            headerLeftBtn.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });

            ImageView headerRightBtn = supportActionBar.getCustomView().findViewById(R.id.right_bar_btn);
            headerRightBtn.setVisibility(View.VISIBLE);
            headerRightBtn.setImageDrawable(mContext.getDrawable(R.drawable.right_bar_add_icon));
            headerRightBtn.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, AddAndDeleteAddressActivity.class);
                // dataModel is cleared so the editor does not receive an item left over from an
                // earlier tap; data goes across through static fields rather than the intent.
                AddAndDeleteAddressActivity.dataModel = null;
                AddAndDeleteAddressActivity.walletDataArray = walletDataArray;
                startActivityForResult(intent, 5);
                this.overridePendingTransition(R.anim.left_in, 0);
            });
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new WalletAddressListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Keeps load-more from firing while the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (toChooseAddress) {
                Intent intent = new Intent();
                // position indexes listDataArray, which is kept in step with the adapter by
                // reloads and by load-more appends.
                intent.putExtra("address", listDataArray.get(position).getAddress());
                // Result code 4 with an "address" extra is what the caller receives on selection.
                this.setResult(4, intent);
                this.finish();
                this.overridePendingTransition(0, R.anim.left_out);
            } else {
                Intent intent = new Intent(mContext, AddAndDeleteAddressActivity.class);
                AddAndDeleteAddressActivity.dataModel = listDataArray.get(position);
                AddAndDeleteAddressActivity.walletDataArray = walletDataArray;
                startActivityForResult(intent, 5);
                this.overridePendingTransition(R.anim.left_in, 0);
            }
        });

        String userId = State.getString("USERIDKEY");
        param = new ConcurrentSkipListMap<>();
        param.put("userId", userId);
        param.put("limit", "10");
        loadMyWalletAddressListData();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden straight away rather than when the reload reply arrives.
        loadMyWalletAddressListData();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // With pageNum 2 and totalPage 2, the increment gives 3, which is past the end, so it
        // steps back to 2 and tells the adapter there is no more; with totalPage 3 it requests
        // start=3.
        ++pageNum;
        if (pageNum > totalPage) {
            --pageNum;
            mAdapter.loadMoreEnd();
        } else {
            param.put("start", String.valueOf(pageNum));
            // Captured now so the callback can tell whether a full reload has started since this
            // request went out.
            final int generation = loadGeneration;
            API.post(802015, param, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    // A stale reply still completes the adapter's loading state, but appends
                    // nothing and leaves pageNum to the reload.
                    if (generation != loadGeneration) {
                        mAdapter.loadMoreComplete();
                        return;
                    }
                    ErrorDataBean error = JSON.parseObject(response, ErrorDataBean.class);
                    if (error.valid()) {
                        WalletAddressListDataBean walletAddressListData = JSON.parseObject(response, WalletAddressListDataBean.class);
                        totalPage = walletAddressListData.getData().getTotalPage();
                        if (walletAddressListData.getData().getList().size() > 0) {
                            // listDataArray is extended too, because item clicks read entries from
                            // it by position.
                            listDataArray.addAll(walletAddressListData.getData().getList());
                            mAdapter.addData(walletAddressListData.getData().getList());
                        }
                        mAdapter.loadMoreComplete();
                    } else {
                        // Rolls the page back so the next load-more asks for the same page again.
                        --pageNum;
                        cc.toast.error(error.getErrorInfo());
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String putErrorMsg) {
                    // Rolls back only for the current generation; after a reload, pageNum was
                    // already reset to 1 and must not drop to 0.
                    if (generation == loadGeneration) {
                        --pageNum;
                    }
                    cc.toast.errorNetworking();
                    mAdapter.loadMoreComplete();
                }
            });
        }
    }

    private void loadMyWalletAddressListData() {
        // Advancing the generation first makes any load-more still in flight discard its reply.
        loadGeneration++;
        pageNum = 1;
        param.put("start", "1");
        API.post(802015, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean error = JSON.parseObject(response, ErrorDataBean.class);
                if (error.valid()) {
                    WalletAddressListDataBean walletAddressListData = JSON.parseObject(response, WalletAddressListDataBean.class);
                    // Replaces the list outright; totalPage from this reply then limits later
                    // load-more calls.
                    listDataArray = walletAddressListData.getData().getList();
                    totalPage = walletAddressListData.getData().getTotalPage();

                    // A non-empty first page replaces the adapter's rows; an empty one clears them
                    // and shows the no-data view instead.
                    if (listDataArray.size() > 0) {
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.setNewData(listDataArray);
                        View listNoDataView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(listNoDataView);
                    }
                } else {
                    // An invalid reply leaves the current rows and totalPage untouched, though
                    // pageNum is already back at 1.
                    cc.toast.error(error.getErrorInfo());
                }
            }

            @Override
            public void onError(String putErrorMsg) {
                // On a network failure only a toast is shown, and the rows from before the reload
                // stay on screen.
                cc.toast.errorNetworking();
            }
        });
    }
}
