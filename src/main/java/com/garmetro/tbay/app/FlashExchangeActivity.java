/*
 * Runs a two-coin flash exchange screen between USDT and BTC, with a paged history list below a
 * header where the user enters an amount to convert. reloadHeaderIconsAndData reads the static
 * wallet list to set both coins' rates and the spendable balance, then fetches the exchange
 * parameters into flashExchangeModel. The text watcher and the exchange-all button combine those
 * rates and parameters to preview the received amount and fee. loadListData and
 * onLoadMoreRequested share param, pageNum, totalPage and loadGeneration to page the history. The
 * confirm button posts the order and closes the screen on success.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.base.DrawableTextView;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.wallet.adapter.FlashExchangeListAdapter;
import com.garmetro.tbay.wallet.bean.ExchangeDataBean;
import com.garmetro.tbay.wallet.bean.FlashExchangeListDataBean;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class FlashExchangeActivity extends AppCompatPage implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private Activity mContext;
    private FlashExchangeListAdapter mAdapter;
    /**
     * Holds the rows of the last full reload; load-more pages are appended to it as well as to the
     * adapter.
     */
    private List<FlashExchangeListDataBean.DataBean.ListBean> listDataArray;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Shared request body for the history requests: "limit" is fixed at 10 per page and "start" is
     * rewritten with the page number before each post.
     */
    private Map<String, String> param;
    /**
     * One-based page number of the last page requested; it is reset to 1 on each full reload.
     */
    private int pageNum = 1;
    /**
     * Page count taken from the latest successful history response; load-more stops once pageNum
     * would pass it.
     */
    private int totalPage;
    /**
     * Advanced on every full reload, so that a load-more response from before it is not applied.
     */
    private int loadGeneration;
    private String originalCoin;
    private String targetCoin;
    private ImageView headCoinIconView;
    private TextView hasMoneyNumLabel;
    private TextView exchangeAllBtn;
    private TextView priceLabel1;
    private TextView priceLabel2;
    private TextView priceLabel3;
    private EditText inputTextView;
    private TextView getNumLabel;
    private TextView shouxufeiLabel;
    private TextView nowExchangeBtn;
    private ImageView exchangeBtn;
    private DrawableTextView originalCoinButton;
    private DrawableTextView targetCoinButton;
    /**
     * Stays null until the parameter request in reloadHeaderIconsAndData succeeds, and until then
     * previews show only the placeholder text.
     */
    private ExchangeDataBean.DataBean flashExchangeModel;
    /**
     * Spendable balance of originalCoin in whole coins, meaning amount minus frozen amount divided
     * by 1E08.
     */
    private double canUseMoney;
    /**
     * Rate of originalCoin against the user's default currency, copied from the matching wallet
     * entry.
     */
    private double originalCoinhangqing;
    /**
     * Rate of targetCoin against the user's default currency, copied from a wallet entry that does
     * not match originalCoin.
     */
    private double targetCoinhangqing;
    /**
     * Read but never assigned here; it must hold at least one entry before onCreate runs, because
     * reloadHeaderIconsAndData starts from element 0.
     */
    public static List<WalletRootListDataBean.DataBean> walletListDataArray;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_exchange);
        mContext = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_layout);
            TextView textView = actionBar.getCustomView().findViewById(R.id.bar_text);
            textView.setText(mContext.getResources().getString(R.string.walletFlashExchangeTitleKey));
            Button button = actionBar.getCustomView().findViewById(R.id.bar_btn);
            button.setOnClickListener(view -> {
                finish();
                overridePendingTransition(0, R.anim.left_out);
            });
        }

        originalCoin = "USDT";
        targetCoin = "BTC";
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        mAdapter = new FlashExchangeListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.flash_exchange_header, mRecyclerView,false);
        mAdapter.addHeaderView(headerView);
        // Lets the header stay visible while the empty view is shown, so the exchange form remains
        // usable with no history.
        mAdapter.setHeaderAndEmpty(true);
        headCoinIconView = headerView.findViewById(R.id.top_coin_icon);
        hasMoneyNumLabel = headerView.findViewById(R.id.money_label);
        exchangeAllBtn = headerView.findViewById(R.id.all_in_label);
        priceLabel1 = headerView.findViewById(R.id.card_left1_label);
        priceLabel2 = headerView.findViewById(R.id.card_right_label);
        priceLabel3 = headerView.findViewById(R.id.card_right1_label);
        inputTextView = headerView.findViewById(R.id.change_number_label);
        getNumLabel = headerView.findViewById(R.id.get_number_label);
        originalCoinButton = headerView.findViewById(R.id.left_coin_label);
        targetCoinButton = headerView.findViewById(R.id.right_coin_label);
        shouxufeiLabel = headerView.findViewById(R.id.fee_label);
        nowExchangeBtn = headerView.findViewById(R.id.confirm_button);
        TextView listTitleLabel = headerView.findViewById(R.id.list_title_label);
        exchangeBtn = headerView.findViewById(R.id.change_coin_icon);

        // Returning true consumes the editor action after hiding the keyboard, so the default
        // action for the key does not run.
        inputTextView.setOnEditorActionListener((textView, i, keyEvent) -> {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        });

        listTitleLabel.setText(mContext.getResources().getString(R.string.walletFlashExchangeTitleKey) +
                mContext.getResources().getString(R.string.walletRecordTitleKey));

        mSwipeRefresh = findViewById(R.id.swipe_account_list);
        mSwipeRefresh.setColorSchemeColors(
                Color.parseColor("#1FC9C2"),
                Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // A sorted concurrent map, so the request parameters are kept ordered by key.
        param = new ConcurrentSkipListMap<>();
        param.put("limit", "10");
        
        // The list callbacks read both rate fields when a response is handled, not when the
        // request is sent.
        loadListData();
        reloadHeaderIconsAndData();
        // Listeners are attached after the first header reload, so its setText("") does not fire
        // the text watcher.
        addListener();
    }

    @Override
    public void onRefresh() {
        // loadListData advances loadGeneration, so any load-more response still in flight is
        // discarded.
        loadListData();
        // The spinner stops as soon as the request is issued; it does not wait for the response.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advance first and undo if past the end; for example with totalPage 3 and pageNum 3,
        // pageNum becomes 4, exceeds 3, returns to 3 and the adapter is told there is no more.
        pageNum++;
        if (pageNum > totalPage) {
            pageNum--;
            mAdapter.loadMoreEnd();
        } else {
            param.put("start", String.valueOf(pageNum));
            // Captures the generation at request time; a reload before the response arrives makes
            // it differ from loadGeneration.
            final int generation = loadGeneration;
            API.post(802931, param, new API.WhenDone() {
                @Override
                public void onSuccess(String json) {
                    // A stale page belongs to the list that was replaced, so it is dropped, but
                    // loadMoreComplete still clears the adapter's loading state.
                    if (generation != loadGeneration) {
                        mAdapter.loadMoreComplete();
                        return;
                    }
                    ErrorDataBean myErrorBean = JSON.parseObject(json, ErrorDataBean.class);
                    if (myErrorBean.valid()) {
                        FlashExchangeListDataBean myBean = JSON.parseObject(json, FlashExchangeListDataBean.class);
                        totalPage = myBean.getData().getTotalPage();
                        // Each row gets the rate of the coin it paid out, chosen by comparing
                        // symbolOut with the current originalCoin; any other symbol gets the
                        // target rate.
                        if (myBean.getData().getList().size() > 0) {
                            for (FlashExchangeListDataBean.DataBean.ListBean listBean : myBean.getData().getList()) {
                                if (listBean.getSymbolOut().equals(originalCoin)) {
                                    listBean.setHuobihangqing(originalCoinhangqing);
                                } else {
                                    listBean.setHuobihangqing(targetCoinhangqing);
                                }
                            }
                            listDataArray.addAll(myBean.getData().getList());
                            mAdapter.addData(myBean.getData().getList());
                        }
                        mAdapter.loadMoreComplete();
                    } else {
                        // The page was not added, so the counter goes back and the same page is
                        // asked for on the next load-more.
                        pageNum--;
                        cc.toast.error(myErrorBean.getErrorInfo());
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(String error) {
                    // After a reload pageNum was already reset to 1, so decrementing it for a
                    // stale request would push it to 0.
                    if (generation == loadGeneration) {
                        pageNum--;
                    }
                    cc.toast.errorNetworking();
                    mAdapter.loadMoreComplete();
                }
            });
        }
    }

    //点击空白区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, and the event is always passed to super so the
        // touch still reaches its view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    private void addListener() {
        nowExchangeBtn.setOnClickListener(view -> {
            // Only an empty field is rejected here; text that is not a number is sent as
            // countTotal as it stands.
            if (inputTextView.getText().toString().length()==0){
                cc.toast.warn(mContext.getResources().getString(R.string.OTCPleaseEnterTitleKey) +
                        mContext.getResources().getString(R.string.ExchangeQuantityTitleKey));
                return;
            }
            // Disabled until a response arrives so repeated taps do not post the order twice; it
            // stays disabled after success because the screen closes.
            nowExchangeBtn.setEnabled(false);
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("symbolOut", originalCoin);
            map.put("symbolIn", targetCoin);
            // Sent as a fixed value with every order.
            map.put("countDirection", "0");
            map.put("countTotal", inputTextView.getText().toString());
            API.post(802920, map, new API.WhenDone() {
                @Override
                public void onSuccess(String json) {
                    ErrorDataBean myErrorBean = JSON.parseObject(json, ErrorDataBean.class);
                    if (myErrorBean.valid()) {
                        cc.toast.success(mContext.getResources().getString(R.string.walletFlashExchangeTitleKey) +
                                mContext.getResources().getString(R.string.OTCSuccessfullyTitleKey));
                        // The 1500 ms delay leaves the success toast on screen before the activity
                        // finishes with result code 5 and a "str" extra of "Success".
                        new Handler().postDelayed(() -> {
                            setResult(5, new Intent().putExtra("str", "Success"));
                            finish();
                            overridePendingTransition(0, R.anim.left_out);
                        }, 1500);
                    } else {
                        nowExchangeBtn.setEnabled(true);
                        cc.toast.error(myErrorBean.getErrorInfo());
                    }
                }

                @Override
                public void onError(String error) {
                    nowExchangeBtn.setEnabled(true);
                    cc.toast.errorNetworking();
                }
            });
        });

        exchangeBtn.setOnClickListener(view -> {
            // Swapping the coins changes which wallet entry and which rate each side reads, so the
            // whole header is rebuilt afterwards.
            String temp = originalCoin;
            originalCoin = targetCoin;
            targetCoin = temp;
            reloadHeaderIconsAndData();
        });

        exchangeAllBtn.setOnClickListener(view -> {
            // A zero or negative balance leaves the field untouched.
            if (canUseMoney>0) {
                // setText already fires the text watcher below; the lines that follow then
                // recompute the preview from canUseMoney itself rather than from the formatted
                // text.
                inputTextView.setText(TBTools.getMyCoinStringFromDouble(canUseMoney));
                if (flashExchangeModel != null) {
                    // Same formula as the text watcher: spent amount times source rate, divided by
                    // target rate raised by the market control percentage.
                    getNumLabel.setText(TBTools.getMyCoinStringFromDouble(canUseMoney * originalCoinhangqing /
                            (targetCoinhangqing * (1 + flashExchangeModel.getInMarketControlRate()/100.0))));
                    shouxufeiLabel.setText(mContext.getResources().getString(R.string.walletServiceChargeTitleKey) +
                            TBTools.getMyCoinStringFromDouble(canUseMoney*flashExchangeModel.getFeeRate()/100.0)+originalCoin);
                }
            }
        });
        
        inputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input, which includes the clear done by reloadHeaderIconsAndData, puts the
                // labels back to the placeholder and an empty fee.
                if (s.toString().length() == 0) {
                    getNumLabel.setText(mContext.getResources().getString(R.string.QuantityReceivedTitleKey));
                    shouxufeiLabel.setText("");
                    return;
                }
                double inputMoney;
                try {
                    // Reads the field rather than s; both hold the new text at this point.
                    inputMoney = Double.parseDouble(inputTextView.getText().toString());
                } catch (NumberFormatException e) {
                    // NaN marks unparsable input such as "." so it falls into the placeholder
                    // branch below.
                    inputMoney = Double.NaN;
                }
                if (Double.isNaN(inputMoney) || flashExchangeModel == null) {
                    getNumLabel.setText(mContext.getResources().getString(R.string.QuantityReceivedTitleKey));
                    shouxufeiLabel.setText("");
                    return;
                }
                double inMarketControlRate = 1 + flashExchangeModel.getInMarketControlRate()/100.0;
                // For example 100 USDT at rate 7 into BTC at rate 70000 with a control rate of 2
                // gives 700 / (70000 × 1.02) ≈ 0.0098 BTC.
                double num = (inputMoney * originalCoinhangqing)/(targetCoinhangqing * inMarketControlRate);
                getNumLabel.setText(TBTools.getMyCoinStringFromDouble(num));
                // Fee is charged in originalCoin as a percentage of the input; for example 100
                // with a fee rate of 0.5 gives 0.5.
                double feeRate = inputMoney * flashExchangeModel.getFeeRate()/100.0;
                shouxufeiLabel.setText(mContext.getResources().getString(R.string.walletServiceChargeTitleKey) +
                        TBTools.getMyCoinStringFromDouble(feeRate)+originalCoin);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void reloadHeaderIconsAndData() {
        // Clearing the input first keeps the preview from showing an amount computed with the
        // previous coin direction.
        inputTextView.setText("");
        getNumLabel.setText(mContext.getResources().getString(R.string.QuantityReceivedTitleKey));
        shouxufeiLabel.setText("");
        // Any value other than "USDT" is drawn as BTC on the source side, so only these two coins
        // can be displayed.
        if ("USDT".equals(originalCoin)) {
            headCoinIconView.setImageResource(R.drawable.exchange_usdt_icon);
            originalCoinButton.setText("USDT");
            originalCoinButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,
                    R.drawable.exchange_usdt_icon),null,null,null);
            originalCoinButton.setCompoundDrawablePadding(10);
            targetCoinButton.setText("BTC");
            targetCoinButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,
                    R.drawable.exchange_btc_icon),null,null,null);
            targetCoinButton.setCompoundDrawablePadding(10);
        } else {
            headCoinIconView.setImageResource(R.drawable.exchange_btc_icon);
            originalCoinButton.setText("BTC");
            originalCoinButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,
                    R.drawable.exchange_btc_icon),null,null,null);
            originalCoinButton.setCompoundDrawablePadding(10);
            targetCoinButton.setText("USDT");
            targetCoinButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,
                    R.drawable.exchange_usdt_icon),null,null,null);
            targetCoinButton.setCompoundDrawablePadding(10);
        }

        // Element 0 is the fallback when no wallet entry matches originalCoin.
        WalletRootListDataBean.DataBean canUseData = walletListDataArray.get(0);
        // Every entry that does not match originalCoin overwrites priceLabel3 and
        // targetCoinhangqing, so with more than two entries the last non-matching one is what
        // remains.
        for (int i=0; i<walletListDataArray.size(); i++){
            WalletRootListDataBean.DataBean data = walletListDataArray.get(i);
            if (originalCoin.equals(data.getCurrency())) {
                priceLabel2.setText("1 " + originalCoin + "≈" +
                        TBTools.getMoneyStringFromDouble(data.getHuobihangqing()) + " " +
                        State.getString("USERDEFAULTCURRENCYKEY"));
                originalCoinhangqing = data.getHuobihangqing();
                canUseData = data;
            } else {
                priceLabel3.setText("1 " + targetCoin + "≈" +
                        TBTools.getMoneyStringFromDouble(data.getHuobihangqing()) + " " +
                        State.getString("USERDEFAULTCURRENCYKEY"));
                targetCoinhangqing = data.getHuobihangqing();
            }
        }
        // Cross rate through the default currency; for example rates of 7 and 70000 show 1 USDT ≈
        // 0.0001 BTC.
        priceLabel1.setText("1 " + originalCoin + "≈" +
                TBTools.getMyCoinStringFromDouble(originalCoinhangqing/targetCoinhangqing) + " " +
                targetCoin);
        
        // Amounts are scaled by 1E08; for example an amount of 250000000 with 50000000 frozen
        // gives 2.0 spendable.
        canUseMoney = (canUseData.getAmount() - canUseData.getFrozenAmount())/1E08;
        hasMoneyNumLabel.setText(mContext.getResources().getString(R.string.walletBalanceTitleKey) + ": " +
                TBTools.getMyCoinStringFromDouble(canUseMoney)+" " + canUseData.getCurrency());
        
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("symbolOut", originalCoin);
        map.put("symbolIn", targetCoin);
        // flashExchangeModel is replaced only when this request succeeds. The exchange-all button
        // and the text watcher read it.
        API.post(802914, map, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                ErrorDataBean myErrorBean = JSON.parseObject(json, ErrorDataBean.class);
                if (myErrorBean.valid()) {
                    ExchangeDataBean myBean = JSON.parseObject(json, ExchangeDataBean.class);
                    flashExchangeModel = myBean.getData();
                } else {
                    // On failure the previous flashExchangeModel stays, so previews keep using the
                    // parameters of the former coin direction.
                    cc.toast.error(myErrorBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                cc.toast.errorNetworking();
            }
        });
    }
    
    private void loadListData() {
        // Bumped before the request so load-more responses issued earlier are recognised as stale.
        loadGeneration++;
        pageNum = 1;
        param.put("start", "1");
        API.post(802931, param, new API.WhenDone() {
            @Override
            public void onSuccess(String json) {
                ErrorDataBean myErrorBean = JSON.parseObject(json, ErrorDataBean.class);
                if (myErrorBean.valid()) {
                    FlashExchangeListDataBean myBean = JSON.parseObject(json, FlashExchangeListDataBean.class);
                    // The response list replaces the field, which drops any rows appended by
                    // earlier load-more pages.
                    listDataArray = myBean.getData().getList();
                    for (int i=0; i<listDataArray.size(); i++) {
                        FlashExchangeListDataBean.DataBean.ListBean listBean = listDataArray.get(i);
                        if (listBean.getSymbolOut().equals(originalCoin)) {
                            listBean.setHuobihangqing(originalCoinhangqing);
                        } else {
                            listBean.setHuobihangqing(targetCoinhangqing);
                        }
                    }
                    // totalPage is only updated on success; after a failed reload the old value
                    // still limits load-more.
                    totalPage = myBean.getData().getTotalPage();
                    if (listDataArray.size() > 0) {
                        // A non-empty first page replaces the adapter contents; the end-of-list
                        // state is left to the next load-more request.
                        mAdapter.replaceData(listDataArray);
                        mAdapter.loadMoreComplete();
                    } else {
                        // An empty result still clears the adapter and then shows the no-data view
                        // under the header.
                        mAdapter.setNewData(listDataArray);
                        View view = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view,mRecyclerView,false);
                        mAdapter.setEmptyView(view);
                    }
                } else {
                    cc.toast.error(myErrorBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String error) {
                cc.toast.errorNetworking();
            }
        });
    }
    
    /**
     * True only when the focused view is an EditText and the touch falls outside its bounds in
     * window coordinates.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside; for
            // example with left 40 and width 200, x = 240 hides the keyboard.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as from a view no longer attached to a window, is ignored.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
