/*
 * Shows another user's profile page: a header with their name, avatar, bond and trade statistics,
 * above a paged list of either their gift card offers or their points offers. Callers set the
 * static userId, selectIndex and, optionally, fromListDataID before launching it. onCreate copies
 * userId into homeUserId, builds one adapter with its request params and, when userId is set,
 * requests the first list page and the profile together. onLoadMoreRequested reuses the same param
 * map and advances "start" while pageNum stays within the totalPage of the last response. Result
 * codes from the share dialog trigger relation-change posts that refresh the header, or open the
 * comment history.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.CommonUtils;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.dialog.ShareBottomDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.message.widget.CircleImageView;
import com.garmetro.tbay.userCenter.adapter.UserCardListAdapter;
import com.garmetro.tbay.userCenter.adapter.UserOTCListAdapter;
import com.garmetro.tbay.userCenter.bean.UserCardOffersListDataBean;
import com.garmetro.tbay.userCenter.bean.UserOTCOffersListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.TBTools;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class UserHomepageActivity extends Page implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The profile user to show; when it is null, onCreate sends no requests and the header and
     * list stay empty.
     */
    public static String userId;
    /**
     * 0 picks the gift card offer list and endpoint 806206; any other value picks the points offer
     * list and 806611.
     */
    public static int selectIndex;
    /**
     * Code of the offer the caller came from; it is read at tap time, so tapping that same offer
     * closes this page instead of opening its detail a second time. onDestroy resets it to null.
     */
    public static String fromListDataID = null;

    private RecyclerView mRecyclerView;
    private UserCardListAdapter mAdapter;
    private UserOTCListAdapter otcAdapter;

    private List<UserCardOffersListDataBean.DataBean.ListBean> listDataArray;
    private List<UserOTCOffersListDataBean.DataBean.ListBean> otcDataArray;
    private Activity mContext;
    /**
     * The 1-based page sent as "start". Each load more raises it, and it is lowered again when the
     * request fails or would run past totalPage.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest list response; it stays 0 until the first page arrives, so an
     * earlier load more gives pageNum 2 > 0 and ends the list at once.
     */
    private int totalPage;
    /**
     * Query shared by the first page and every later page; only "start" is overwritten between
     * requests.
     */
    private Map<String, String> param;
    /**
     * Copy of userId taken at creation, used for the profile request and the comment history even
     * if the static changes later.
     */
    private String homeUserId;

    private TextView username;
    private CircleImageView userIcon;
    private TextView subTitleLabel;
    private TextView haopingLabel;
    private TextView saleNumLabel;
    private TextView allMoneyLabel;

    /**
     * Profile from the last successful profile response; it is null until that arrives, so
     * onActivityResult ignores dialog results before then.
     */
    private UserinfoDataBean.DataBean userDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lays content under a transparent status bar so the header reaches the top edge of the
        // screen.
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_user_homepage);

        mContext = this;
        homeUserId = userId;
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        View headView;
        // Both branches build the same header layout, load-more hook and child click handling;
        // they differ only in adapter, data list, detail screen and sort params.
        if (selectIndex == 0) {
            mAdapter = new UserCardListAdapter(mContext, listDataArray);
            mAdapter.setHeaderAndEmpty(true);
            mRecyclerView.setAdapter(mAdapter);

            headView = LayoutInflater.from(mContext).inflate(R.layout.user_home_page_header, mRecyclerView, false);
            mAdapter.setHeaderView(headView);

            mAdapter.setOnLoadMoreListener(this, mRecyclerView);

            // Hands the tapped offer's code to PageSellCard through a static field. If that code
            // equals fromListDataID, the user arrived from that offer, so finish returns to it
            // rather than stacking a second copy.
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                UserCardOffersListDataBean.DataBean.ListBean listBean = listDataArray.get(position);
                if (fromListDataID == null) {
                    Intent buyCardIntent = new Intent(mContext, PageSellCard.class);
                    PageSellCard.cardCode = listBean.getCode();
                    startActivity(buyCardIntent);
                    overridePendingTransition(R.anim.left_in, 0);
                } else {
                    if (fromListDataID.equals(listBean.getCode())) {
                        finish();
                    } else {
                        Intent buyCardIntent = new Intent(mContext, PageSellCard.class);
                        PageSellCard.cardCode = listBean.getCode();
                        startActivity(buyCardIntent);
                        overridePendingTransition(R.anim.left_in, 0);
                    }
                }
            });

            // The card list asks for 10 items per page, sorted descending by
            // comprehensive_sort_value.
            param = new ConcurrentSkipListMap<>();
            if (userId != null) {
                param.put("userId", userId);
            }

            param.put("limit", "10");
            param.put("start", "1");
            param.put("orderColumn","comprehensive_sort_value");
            param.put("orderDir","desc");
        } else {
            otcAdapter = new UserOTCListAdapter(mContext, otcDataArray);
            otcAdapter.setHeaderAndEmpty(true);
            mRecyclerView.setAdapter(otcAdapter);

            headView = LayoutInflater.from(mContext).inflate(R.layout.user_home_page_header, mRecyclerView, false);
            otcAdapter.setHeaderView(headView);

            otcAdapter.setOnLoadMoreListener(this, mRecyclerView);

            // Same flow as the card list, but the detail screen is SellOtcDetailActivity, which
            // receives the code through codeStr.
            otcAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                UserOTCOffersListDataBean.DataBean.ListBean listBean = otcDataArray.get(position);
                if (fromListDataID == null) {
                    Intent buyCardIntent = new Intent(mContext, SellOtcDetailActivity.class);
                    SellOtcDetailActivity.codeStr = listBean.getCode();
                    startActivity(buyCardIntent);
                    overridePendingTransition(R.anim.left_in, 0);
                } else {
                    if (fromListDataID.equals(listBean.getCode())) {
                        finish();
                    } else {
                        Intent buyCardIntent = new Intent(mContext, SellOtcDetailActivity.class);
                        SellOtcDetailActivity.codeStr = listBean.getCode();
                        startActivity(buyCardIntent);
                        overridePendingTransition(R.anim.left_in, 0);
                    }
                }
            });

            // The points list sends only userId, page size and start, with no sort columns.
            param = new ConcurrentSkipListMap<>();
            if (userId != null) {
                param.put("userId", userId);
            }

            param.put("limit", "10");
            param.put("start", "1");
        }

        // Header widgets are kept in fields so loadUserInfoData can fill them once the profile
        // arrives.
        username = headView.findViewById(R.id.user_name);
        userIcon = headView.findViewById(R.id.user_icon);
        subTitleLabel = headView.findViewById(R.id.sub_title);
        ImageView moreLabel = headView.findViewById(R.id.more_label);
        haopingLabel = headView.findViewById(R.id.good_number);
        saleNumLabel = headView.findViewById(R.id.sale_number);
        allMoneyLabel = headView.findViewById(R.id.trade_number);
        ImageView backLabel = headView.findViewById(R.id.back_label);
        TextView listTitleLabel = headView.findViewById(R.id.list_title_label);
        listTitleLabel.getPaint().setFakeBoldText(true);

        if (selectIndex == 0) {
            listTitleLabel.setText("Gift Card Offers");
        } else {
            listTitleLabel.setText("Points Offers");
        }

        // Opens the share dialog with request code 3, passing the current profile through statics;
        // the dialog's result code is handled in onActivityResult.
        moreLabel.setOnClickListener(v -> {
            Intent shareDialogIntent = new Intent(getBaseContext(), ShareBottomDialog.class);
            ShareBottomDialog.userDataModel = userDataModel;
            ShareBottomDialog.hasHomepage = false;

            startActivityForResult(shareDialogIntent, 3);
        });

        backLabel.setOnClickListener(v -> {
            finish();
        });

        // With no userId the page shows only the bare header.
        if (userId != null) {
            loadListData();
            loadUserInfoData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the origin offer so that a later launch from elsewhere does not close on tap.
        fromListDataID = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Relation changes need the loaded profile's userId as "toUser", so every result,
        // including code 4, is ignored until the profile has loaded.
        if (userDataModel == null || userDataModel.getUserId() == null) {
            return;
        }
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("toUser", userDataModel.getUserId());
        // Results 0 and 2 post to 805150 and results 1 and 3 post to 805151, with type 1 for 0 and
        // 1 and type 0 for 2 and 3. Result 4 opens the comment history, and any other code does
        // nothing.
        if (requestCode == 3 && resultCode == 0) {
            param.put("type", "1");
            postRelationChange("805150", param);

        } else if (requestCode == 3 && resultCode == 1) {
            param.put("type", "1");
            postRelationChange("805151", param);

        } else if (requestCode == 3 && resultCode == 2) {
            param.put("type", "0");
            postRelationChange("805150", param);

        } else if (requestCode == 3 && resultCode == 3) {
            param.put("type", "0");
            postRelationChange("805151", param);

        } else if (requestCode == 3 && resultCode == 4) {
            // The comment history receives homeUserId through its static field, not the loaded
            // profile's id.
            Intent historyCommentIntent = new Intent(mContext, HisTradeCommentActivity.class);
            HisTradeCommentActivity.userId = homeUserId;
            startActivity(historyCommentIntent);
            overridePendingTransition(R.anim.left_in, 0);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        ++pageNum;
        if (pageNum > totalPage) {
            --pageNum;
            if (mAdapter != null)
                mAdapter.loadMoreEnd();
            else
                otcAdapter.loadMoreEnd();
            return;
        }
        param.put("start", String.valueOf(pageNum));

        // mAdapter is non-null only in card mode, so this picks the same endpoint as the first
        // page did.
        if (mAdapter != null) {
            API.post(806206, param, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    ErrorDataBean dataBean = JSON.parseObject(result, ErrorDataBean.class);
                    if (dataBean.valid()) {
                        UserCardOffersListDataBean bean = JSON.parseObject(result, UserCardOffersListDataBean.class);
                        // totalPage is refreshed on every page, so a changed server count moves
                        // the end point.
                        totalPage = bean.getData().getTotalPage();
                        if (bean.getData().getList().size() > 0) {
                            // Appended to both the field list and the adapter; they are kept
                            // parallel because the click handler reads listDataArray at the
                            // adapter position.
                            listDataArray.addAll(bean.getData().getList());
                            mAdapter.addData(bean.getData().getList());
                        }
                        mAdapter.loadMoreComplete();
                    } else {
                        CommonUtils.toast.error(dataBean.getErrorInfo());
                        // Undoes the increment so the next scroll retries the same page.
                        --pageNum;
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String result) {
                    CommonUtils.toast.errorNetworking();
                    --pageNum;
                    mAdapter.loadMoreComplete();
                }
            });
        } else {
            API.post(806611, param, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    ErrorDataBean dataBean = JSON.parseObject(result, ErrorDataBean.class);
                    if (dataBean.valid()) {
                        UserOTCOffersListDataBean bean = JSON.parseObject(result, UserOTCOffersListDataBean.class);
                        totalPage = bean.getData().getTotalPage();
                        if (bean.getData().getList().size() > 0) {
                            otcDataArray.addAll(bean.getData().getList());
                            otcAdapter.addData(bean.getData().getList());
                        }
                        otcAdapter.loadMoreComplete();
                    } else {
                        CommonUtils.toast.error(dataBean.getErrorInfo());
                        // Undoes the increment so the next scroll retries the same points page.
                        --pageNum;
                        otcAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String result) {
                    CommonUtils.toast.errorNetworking();
                    --pageNum;
                    otcAdapter.loadMoreComplete();
                }
            });
        }
    }

    /**
     * Fetches the profile for homeUserId and fills the header; it runs again after each successful
     * relation change so the shown counts stay current.
     */
    private void loadUserInfoData() {
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("userId", homeUserId);
        API.post(805125, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean dataBean = JSON.parseObject(result, ErrorDataBean.class);
                if (!dataBean.valid()) {
                    CommonUtils.toast.error(dataBean.getErrorInfo());
                    return;
                }
                UserinfoDataBean bean = JSON.parseObject(result, UserinfoDataBean.class);

                // Stored for the share dialog and for onActivityResult, which needs its userId.
                userDataModel = bean.getData();

                String imgUrl = "https://img.marketplace.example/img/" + bean.getData().getPhoto();
                Glide.with(userIcon)
                        .load(imgUrl)
                        .placeholder(R.drawable.user_normal_icon50)
                        .fallback(R.drawable.user_normal_icon50)
                        .into(userIcon);
                username.setText(bean.getData().getNickname());
                // The bond line joins the resource label, the bailAmount formatted by TBTools, and
                // the suffix " Points".
                String bondStr = mContext.getResources().getString(R.string.bondTitleKey) + " " + TBTools.getCoinStringFromDouble(bean.getData().getBailAmount()) + " Points";
                subTitleLabel.setText(bondStr);

                // The header statistics always come from userGiftcardStatistics, whichever list
                // selectIndex picks.
                haopingLabel.setText("+ " + bean.getData().getUserGiftcardStatistics().getHaopingNum());
                saleNumLabel.setText(String.valueOf(bean.getData().getUserGiftcardStatistics().getTradeNum()));
                allMoneyLabel.setText(TBTools.getCoinStringFromDouble(bean.getData().getUserGiftcardStatistics().getUsdtTradeCount()));
            }

            @Override
            public void onError(String result) {
                CommonUtils.toast.errorNetworking();
            }
        });

    }

    /**
     * Parses the code string to an int for API.post; on success it reloads the profile so the
     * header reflects the change.
     */
    private void postRelationChange(String code, Map<String, String> param) {
        API.post(Integer.parseInt(code), param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean bean = JSON.parseObject(result, ErrorDataBean.class);
                if (bean.valid()) {
                    loadUserInfoData();
                } else {
                    CommonUtils.toast.error(bean.getErrorInfo());
                }
            }

            @Override
            public void onError(String result) {
                CommonUtils.toast.errorNetworking();
            }
        });
    }

    /**
     * Loads the first page, using the "start" of 1 set in onCreate, and replaces the adapter
     * contents.
     */
    private void loadListData() {

        if (selectIndex == 0) {
            API.post(806206, param, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    ErrorDataBean dataBean = JSON.parseObject(result, ErrorDataBean.class);
                    if (dataBean.valid()) {
                        UserCardOffersListDataBean bean = JSON.parseObject(result, UserCardOffersListDataBean.class);
                        // Replaces the field list with the response list so that the click handler
                        // and later appends work on this page's data.
                        listDataArray = bean.getData().getList();
                        totalPage = bean.getData().getTotalPage();

                        if (listDataArray.size() > 0) {
                            mAdapter.replaceData(listDataArray);
                        } else {
                            // An empty first page gets a no-data view; setHeaderAndEmpty(true)
                            // keeps the header visible above it.
                            View errorView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                            mAdapter.setEmptyView(errorView);
                        }
                    } else {
                        // On an invalid response the list and totalPage are left as they were.
                        CommonUtils.toast.error(dataBean.getErrorInfo());
                    }

                }

                @Override
                public void onError(String result) {
                    CommonUtils.toast.errorNetworking();
                }
            });
        } else {
            API.post(806611, param, new API.WhenDone() {
                @Override
                public void onSuccess(String result) {
                    ErrorDataBean dataBean = JSON.parseObject(result, ErrorDataBean.class);
                    if (dataBean.valid()) {
                        UserOTCOffersListDataBean bean = JSON.parseObject(result, UserOTCOffersListDataBean.class);
                        // Replaces the field list with the response list so that the click handler
                        // and later appends work on this page's data.
                        otcDataArray = bean.getData().getList();
                        totalPage = bean.getData().getTotalPage();

                        if (otcDataArray.size() > 0) {
                            otcAdapter.replaceData(otcDataArray);
                        } else {
                            View errorView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                            otcAdapter.setEmptyView(errorView);
                        }
                    } else {
                        CommonUtils.toast.error(dataBean.getErrorInfo());
                    }

                }

                @Override
                public void onError(String result) {
                    CommonUtils.toast.errorNetworking();
                }
            });

        }

    }
}
