/*
 * Shows the offers for one gift card type as a paged, pull-to-refresh list, under a header with
 * that type's details. Dropdowns switch the card type and the currency, and a tap target flips the
 * sort on discount. The caller passes the starting card type and the full type list through static
 * fields before launching it. Every filter change edits the shared param map and calls
 * loadListData, which starts a new generation at page 1 and replaces the rows. onLoadMoreRequested
 * then appends later pages and drops answers from an older generation, while getHeaderData refills
 * the header whenever the card type changes.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.adapter.CardDetailListBaseAdapter;
import com.garmetro.tbay.home.bean.CardDetailDataBean;
import com.garmetro.tbay.home.bean.CardDetailListDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.HomeCardListDataBean;
import com.garmetro.tbay.home.bean.MoneyUnitListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.UIUtils;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.ion.ViewInject;
import fj.dropdownmenu.lib.ion.ViewUtils;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class CardDetailListActivity extends AppCompatPage implements DropdownI.SingleRow, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Card type the page opens on, set by the caller before starting; onCreate finishes at once if
     * it is null.
     */
    public static HomeCardListDataBean.DataBean cardTypeModel;
    /**
     * All card types offered in the type dropdown; it is read without a null check, so the caller
     * must set it along with cardTypeModel.
     */
    public static List<HomeCardListDataBean.DataBean> cardTypesArray;


    private Activity mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private CardDetailListBaseAdapter mAdapter;
    /**
     * One-based page of the list that was last requested; loadListData resets it to 1 and
     * onLoadMoreRequested moves it forward or back.
     */
    private int pageNum = 1;
    /**
     * True while the list is sorted by discount descending, which matches the initial orderDir of
     * desc and the down arrow.
     */
    private boolean isHigh;
    /**
     * English name of the selected card type, compared with each dropdown pick so that choosing
     * the same type again does not reload.
     */
    private String nowChooseCardType;
    /**
     * Selected currency text, where ALL means no currency filter; it is null until the currency
     * response arrives.
     */
    private String nowChooseMoneyType;
    /**
     * Page count from the last list response; it is 0 until the first one arrives, so a load-more
     * before then ends at once.
     */
    private int totalPage;
    /**
     * Advanced on every full reload, so that a load-more response from before it is not applied.
     */
    private int loadGeneration;
    /**
     * Rows currently shown. Each full load swaps it for the response list, each later page extends
     * it, and item clicks read it by position.
     */
    private List<CardDetailListDataBean.DataBean.ListBean> listDataArray;
    /**
     * Shared request parameters for the list endpoint; the sort, card type, currency and start
     * page all live here and persist between requests.
     */
    private Map<String, String> param;
    /**
     * Currencies taken from the response of the currency request in onCreate.
     */
    public static List<MoneyUnitListDataBean.DataBean> moneyTypesArray;

    private ImageView headerImageView;
    private TextView headerName;
    private TextView headerLimit;
    private TextView headerNumber;
    private TextView headerDesc;

    private ImageView rateImageView;


    @BindView(R.id.mask)
    View mask;

    /**
     * Each dropdown field carries both annotations, so ButterKnife and the dropdown library's
     * injector bind the same id.
     */
    @ViewInject(R.id.btnType)
    @BindView(R.id.btnType)
    DropdownButton btnType;

    @ViewInject(R.id.lvType)
    @BindView(R.id.lvType)
    DropdownColumnView lvType;

    /**
     * The Animal button and column hold the currency dropdown.
     */
    @ViewInject(R.id.btnAnimal)
    @BindView(R.id.btnAnimal)
    DropdownButton btnAnimal;

    @ViewInject(R.id.lvAnimal)
    @BindView(R.id.lvAnimal)
    DropdownColumnView lvAnimal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail_list);
        ButterKnife.bind(this);

        mContext = CardDetailListActivity.this;

        //navigation bar
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            actionbar.setCustomView(R.layout.actionbar_layout);
            //navigation bar text
            TextView title = actionbar.getCustomView().findViewById(R.id.bar_text);
            title.setText(title.getResources().getString(R.string.OfferListTitleKey));
            //navigation bar back button
            Button bar_btn = actionbar.getCustomView().findViewById(R.id.bar_btn);
            bar_btn.setOnClickListener(v -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }


        // Matches the desc order that is put into param further down.
        isHigh = true;



        // Navigation bar --end
        DropdownUtils.init(this, mask);
        ViewUtils.injectViews(this, mask);

        TextView rateTextView = findViewById(R.id.rateTextView);
        rateImageView = findViewById(R.id.homeDescImage0);
        rateImageView.setImageResource(R.drawable.rate_down_arrow);

        // Flips the sort between ascending and descending and reloads from page 1; an open
        // dropdown is closed first.
        rateTextView.setOnClickListener(v -> {
            if (btnType.getChecked() || btnAnimal.getChecked()) {
                DropdownUtils.hide();
            }

            if (isHigh) {
                param.put("orderDir", "asc");
                rateImageView.setImageResource(R.drawable.rate_up_arrow);
                isHigh = false;
            } else {
                param.put("orderDir", "desc");
                rateImageView.setImageResource(R.drawable.rate_down_arrow);
                isHigh = true;
            }
            loadListData(param);
        });


        // Without a starting card type there is nothing to show, so the page closes with the back
        // animation before any request is made.
        if ( cardTypeModel == null ) {
            finish();
            overridePendingTransition(0, R.anim.left_out);
            return;
        }

        nowChooseCardType = cardTypeModel.getNameEn();

        List<DropdownItemObject> cardTypeList = new ArrayList<>();
        // The current type goes first with id -1, which setSingleRowList marks as selected. The
        // loop skips the entry with the same code so it is not listed twice, and every other entry
        // keeps its index in cardTypesArray as its id.
        cardTypeList.add(new DropdownItemObject(-1, cardTypeModel.getNameEn(), "cardType"));
        for (int i = 0; i < cardTypesArray.size(); i++) {
            HomeCardListDataBean.DataBean dataStructure = cardTypesArray.get(i);
            if (cardTypeModel.getCode().equals(dataStructure.getCode())) continue;
            cardTypeList.add(new DropdownItemObject(i, dataStructure.getNameEn(), "cardType"));
        }

        lvType.setSingleRow(CardDetailListActivity.this)
                .setSingleRowList(cardTypeList, -1)
                .setButton(btnType)
                .show();
        // card type dropdown menu  --end


        // money type dropdown menu
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("giftcardBuy", "1");
        // Runs asynchronously. Until the response arrives, the currency dropdown is empty and
        // nowChooseMoneyType is null. An error response shows its message and leaves the dropdown
        // empty.
        API.post(806513, params, response -> {
            ErrorDataBean returnError = JSON.parseObject(response, ErrorDataBean.class);
            if (!returnError.valid()) {
                cc.toast.error(returnError.getErrorInfo());
                return;
            }
            moneyTypesArray = JSON.parseObject(response, MoneyUnitListDataBean.class).getData();
            // Starts on ALL, which leaves tradeCurrency out of param.
            nowChooseMoneyType = "ALL";
            List<DropdownItemObject> centralSingleList = new ArrayList<>();
            // ALL comes first with id -1 and is the initial selection; each currency follows with
            // its index as its id.
            centralSingleList.add(new DropdownItemObject(-1, "ALL", "moneyType"));
            for (int j = 0; j < moneyTypesArray.size(); j++) {
                MoneyUnitListDataBean.DataBean dataStructure = moneyTypesArray.get(j);
                centralSingleList.add(new DropdownItemObject(j, dataStructure.getCurrency(), "moneyType"));
            }
            lvAnimal.setSingleRow(CardDetailListActivity.this)
                    .setSingleRowList(centralSingleList, -1)
                    .setButton(btnAnimal)
                    .show();
        });
        // money type dropdown menu  --end


        // swipeRefreshLayout and recyclerView
        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"), Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // listDataArray is still null here; the rows arrive from loadListData once onStart runs.
        mAdapter = new CardDetailListBaseAdapter(listDataArray);
        mRecyclerView.setAdapter(mAdapter);

        // header
        View headerView = LayoutInflater.from(this).inflate(R.layout.card_detail_list_header, mRecyclerView, false);

        mAdapter.addHeaderView(headerView);

        headerImageView = headerView.findViewById(R.id.header_image);
        headerName = headerView.findViewById(R.id.header_name);
        headerLimit = headerView.findViewById(R.id.header_limit);
        headerNumber = headerView.findViewById(R.id.header_number);
        headerDesc = headerView.findViewById(R.id.header_desc);

        TextView headerRuleTextView = headerView.findViewById(R.id.header_rule);
        // The rules link opens the in-app web page, passing its title and URL through that page's
        // static fields before starting it.
        headerRuleTextView.setOnClickListener(v -> {

            Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
            LoadH5AndFileActivity.titleStr = mContext.getResources().getString(R.string.myHelpCenterTitleKey);
            LoadH5AndFileActivity.webUrlStr = "https://act.swap.example/#/appViews/help/en/swap/swap";
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, 0);
        });

        // Scrolling to the end of the list calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(CardDetailListActivity.this, mRecyclerView);
        // Keeps the header visible while the empty view is shown.
        mAdapter.setHeaderAndEmpty(true);

        // recyclerview 的点击事件
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.home_item) {
                // The size check skips clicks while the list is empty. Otherwise the position
                // indexes listDataArray, and the card code goes to the sell page through its
                // static field.
                if (listDataArray.size()>0) {
                    CardDetailListDataBean.DataBean.ListBean dataStructure = listDataArray.get(position);
                    Intent intent = new Intent(mContext, PageSellCard.class);
                    PageSellCard.cardCode = dataStructure.getCode();
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_in, 0);
                }
            }
        });

        // 获取头部的 data
        getHeaderData(cardTypeModel.getCode());

        // Listdata
        param = new ConcurrentSkipListMap<>();
        // param is built only here, after the handlers that use it are set up, and the first list
        // request goes out from onStart after onCreate returns. Rows are sorted by discount
        // descending, 10 per page, starting at page 1.
        param.put("giftcardType", cardTypeModel.getCode());
        param.put("start", String.valueOf(pageNum));
        param.put("limit", "10");
        param.put("orderColumn", "discount");
        param.put("orderDir", "desc");


    }


    /**
     * Runs on every start, including the return from the sell page, so the list reloads from page
     * 1 each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 获取卡片列表
        loadListData(param);
    }


    @Override
    public void onRefresh() {
        // 获取卡片列表
        loadListData(param);

        // The spinner is hidden as soon as the request is sent, not when it returns.
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Requests the next page, or ends loading when none is left. Example: with totalPage 3 and
     * pageNum 3, pageNum becomes 4, which exceeds 3, so it goes back to 3 and loadMoreEnd stops
     * further calls.
     */
    @Override
    public void onLoadMoreRequested() {

        pageNum += 1;
        if (pageNum > totalPage) {
            pageNum -= 1;
            mAdapter.loadMoreEnd();
            return;
        }

        param.put("start", String.valueOf(pageNum));

        // The generation is captured so that a reply arriving after a full reload can be told
        // apart. Example: page 3 is in flight and the user picks a currency, so loadListData
        // raises loadGeneration and resets pageNum to 1. The page 3 reply then only completes the
        // load-more state and does not append old rows to the new list.
        final int generation = loadGeneration;
        API.post(806206, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                if (generation != loadGeneration) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                ErrorDataBean returnError = JSON.parseObject(response, ErrorDataBean.class);
                if (returnError.valid()) {

                    CardDetailListDataBean cardListReturnValue = JSON.parseObject(response, CardDetailListDataBean.class);
                    // totalPage is refreshed from each page, so a changed count takes effect at
                    // once.
                    totalPage = cardListReturnValue.getData().getTotalPage();

                    if (cardListReturnValue.getData().getList().size() > 0) {
                        listDataArray.addAll(cardListReturnValue.getData().getList());
                        mAdapter.addData(cardListReturnValue.getData().getList());
                    }
                    mAdapter.loadMoreComplete();
                } else {
                    // The page number is rolled back so that the next load-more asks for the same
                    // page again.
                    pageNum -= 1;
                    cc.toast.error(returnError.getErrorInfo());
                    mAdapter.loadMoreComplete();
                }

            }

            @Override
            public void onError(String response) {
                // Only a failure from the current generation rolls back pageNum; a stale one would
                // otherwise undo the reset to 1 made by loadListData.
                if (generation == loadGeneration) {
                    pageNum -= 1;
                }
                cc.toast.errorNetworking();
                mAdapter.loadMoreComplete();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button sends a BACK key through Instrumentation on a new thread, because
        // sendKeyDownUpSync may not be called on the main thread.
        if (item.getItemId() == android.R.id.home) {
            new Thread() {
                @Override
                public void run() {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                }
            }.start();
        }
        return super.onOptionsItemSelected(item);
    }


    // Dropdown menu delegate  --start
    @Override
    public void onSingleChanged(DropdownItemObject dropdownItemObject) {
        // The value tag given when the items were built tells the two dropdowns apart: cardType
        // means the type list, and any other tag is treated as a currency pick.
        if (dropdownItemObject.getValue().equals("cardType")) {
            if (dropdownItemObject.getText().equals(nowChooseCardType)) return;
            // Finds the type by its English name. If none matches, the first type in the list is
            // used, so cardTypesArray must not be empty.
            HomeCardListDataBean.DataBean selectModel = cardTypesArray.get(0);
            for (int i = 0; i < cardTypesArray.size(); i++) {
                HomeCardListDataBean.DataBean dataStructure = cardTypesArray.get(i);
                if (dropdownItemObject.getText().equals(dataStructure.getNameEn())) {
                    selectModel = dataStructure;
                    break;
                }
            }
            nowChooseCardType = selectModel.getNameEn();

            // 获取头部的 data
            getHeaderData(selectModel.getCode());

            // 更新 获取卡片类型字段
            param.put("giftcardType", selectModel.getCode());

            // 获取卡片列表
            loadListData(param);
            return;
        }

        // Picking the same currency again does nothing.
        if (dropdownItemObject.getText().equals(nowChooseMoneyType)) return;
        nowChooseMoneyType = dropdownItemObject.getText();

        // ALL drops the tradeCurrency filter; any other pick sends its text as tradeCurrency.
        if (dropdownItemObject.getText().equals("ALL")){
            if ( param.get("tradeCurrency") != null) {
                param.remove("tradeCurrency");
            }
        } else {
            param.put("tradeCurrency", dropdownItemObject.getText());
        }


        // 获取卡片列表
        loadListData(param);

    }


    // Dropdown menu delegate  --end



    //获取头部的 data 数据
    private void getHeaderData(String cardCode){
        // Fetches one card type's details by code and fills the header with a rounded icon, the
        // name, the description, the amount range and the offer count. An error reply shows its
        // message and leaves the header as it was.
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("code", cardCode);
        API.post(806205, params, response -> {
            ErrorDataBean returnError = JSON.parseObject(response, ErrorDataBean.class);
            if (returnError.valid()) {
                CardDetailDataBean cardDetailDataModel = JSON.parseObject(response, CardDetailDataBean.class);

                String imageUrl = "https://img.swap.example/img/" + cardDetailDataModel.getData().getIcon();
                // A corner radius of 5 dp, converted to pixels for this screen.
                RequestOptions options = new RequestOptions().transform(new RoundedCorners(UIUtils.dp2px(mContext, 5.0f)));
                Glide.with(headerImageView).load(imageUrl).apply(options).into(headerImageView);

                String name = cardDetailDataModel.getData().getNameEn();
                String desc = cardDetailDataModel.getData().getDescriptionEn();

                headerName.setText(name);
                headerDesc.setText(desc);

                // Example: a min of 10 and a max of 500 show as "10 - 500".
                headerLimit.setText(cardDetailDataModel.getData().getGiftcardMinAmount() + " - " + cardDetailDataModel.getData().getGiftcardMaxAmount());


                //card number
                String homeCellLastString = headerNumber.getResources().getString(R.string.homeCellLastTitleKey);
                // The count is followed by a space and a localized suffix string.
                headerNumber.setText(cardDetailDataModel.getData().getTotalOfferCount() + " " + homeCellLastString);


            } else {
                cc.toast.error(returnError.getErrorInfo());
            }
        });
    }



    // 获取卡片列表
    private void loadListData(Map param) {

        // Each full load starts a new generation, so any load-more reply still in flight is
        // ignored when it lands.
        loadGeneration++;
        // the list restarts from the first page
        pageNum = 1;
        // param is shared, so this overwrites the start value left behind by load-more.
        param.put("start", "1");

        API.post(806206, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean returnError = JSON.parseObject(response, ErrorDataBean.class);
                if (returnError.valid()) {
                    CardDetailListDataBean cardListReturnValue = JSON.parseObject(response, CardDetailListDataBean.class);

                    // The response list replaces listDataArray, so later load-more pages and item
                    // clicks work on this list.
                    listDataArray = cardListReturnValue.getData().getList();

                    totalPage = cardListReturnValue.getData().getTotalPage();


                    // A non-empty result replaces the adapter rows and completes the load-more
                    // state. An empty result clears the rows and shows the no-data view under the
                    // header.
                    if (listDataArray.size()>0) {
                        // 数据不为空，添加开始的数据
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        // 数据为空﹐刷新列表为空
                        mAdapter.setNewData(listDataArray);
                        View footView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                        mAdapter.setEmptyView(footView);
                    }

                } else {
                    // An error reply leaves the current rows in place.
                    cc.toast.error(returnError.getErrorInfo());
                }
            }

            @Override
            public void onError(String response) {
                // A network failure shows a toast and keeps the current rows.
                cc.toast.errorNetworking();
            }
        });

    }


}
