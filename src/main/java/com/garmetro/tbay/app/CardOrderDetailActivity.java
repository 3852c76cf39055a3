/*
 * Loads one gift card order from the server by the static orderCode, renders it, and routes the
 * user's follow-up actions on it to chats, dialogs or further requests. onCreate binds the views
 * and, when orderCode is set, calls loadOrderDetailData and addListener; a successful load stores
 * the response in dataModel and hands it to reloadUIWithData. That method fills the labels,
 * requests a currency conversion, rebuilds the timeline, and picks the bottom bar, countdown and
 * dispute panel from the order status. The button handlers read dataModel, so they depend on a
 * load having finished, and incoming IM messages or returning screens trigger fresh loads.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garmetro.tbay.CustomerServiceFunction;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.CardOrderAlertDetailDialog;
import com.garmetro.tbay.dialog.V2CardOrderChatDialog;
import com.garmetro.tbay.home.adapter.GlideImageLoader;
import com.garmetro.tbay.home.bean.CurrencyToCoinDataBean;
import com.garmetro.tbay.home.bean.CustomerServiceDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.show_big_images.ImageDataInfo;
import com.garmetro.tbay.userCenter.adapter.TimeLineListAdapter;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.userCenter.bean.TimeLineListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A screen whose content is rebuilt in place on every reload, so each view-building helper clears
 * its container before adding views.
 */
public class CardOrderDetailActivity extends Page {
    /**
     * Shown only for statuses "2", "5", "7" and "11", and hidden when the status is anything else
     * or null.
     */
    private CardView charityBaseView;
    private TextView tradeTimesLabel, orderIdLabel, orderMoneyLabel, getMoneyLabel, orderDetailButton;
    private TextView getMoneyEndLabel, statusLabel, cardNameLabel, faceValueLabel, rateValueLabel;
    private TextView userNameLabel, saleNumLabel, zanNumLabel, countDownLabel, v2TitleText1, v2TitleText2;
    private TextView v2ValueText0, v2ValueText1, v2ValueText2, v2ValueText3;
    private ImageView userIconView;
    private LinearLayout countDownLayout, dispotLayout, mBottomLayout;
    /**
     * The same object as this, kept so lambdas and anonymous callbacks can reach the activity
     * without qualifying it.
     */
    private Activity mContext;
    /**
     * At most one live timer: reloadCountDownViewWithStatus cancels the previous one before
     * starting another, and onDestroy cancels the last one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Registered with V2TIMManager in addListener and removed in onDestroy; it stays null when the
     * page closes early for a missing orderCode.
     */
    private V2TIMSimpleMsgListener mMsgListener;
    /**
     * Static, so the caller must set them before starting the activity. orderCode is required, or
     * onCreate finishes at once. chatID is compared with either the order code or the buyer id,
     * depending on chatType.
     */
    public static String orderCode, chatID;
    /**
     * Cleared in onDestroy and forwarded to ToCardEvaluateViewActivity; it changes what
     * chatButtonDidClick does.
     */
    public static boolean isFromChatVC;
    /**
     * When 2, chatButtonDidClick compares chatID with the order code; for any other value it
     * compares it with the buyer id. onDestroy resets it to 0.
     */
    public static int chatType;
    /**
     * Null until the first successful load. Some handlers guard against that, and the rest assume
     * a load has already completed.
     */
    private CardOrderDetailBean dataModel;

    private NineGridView mNineGridView;
    /**
     * Kept index-aligned with the nine-grid children: entry i describes thumbnail i, and the list
     * is rebuilt together with the grid.
     */
    private final ArrayList<ImageDataInfo> mThumbViewInfoList = new ArrayList<>();

    /**
     * The same list instance is given to the adapter, and reloadUIWithData refills it before
     * calling replaceData.
     */
    private final List<TimeLineListDataBean> listDataArray = new ArrayList<>();
    private TimeLineListAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lets the layout extend under a transparent status bar, with dark status-bar icons so
        // they stay readable on a light background.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_card_order_detail);

        mContext = this;

        // Closes the page with the slide-out animation that the other exits in this class also
        // use.
        Button cancelBtn = findViewById(R.id.bar_btn);
        cancelBtn.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        });

        userIconView = findViewById(R.id.user_icon);
        userNameLabel = findViewById(R.id.user_name);
        statusLabel = findViewById(R.id.status_label);

        saleNumLabel = findViewById(R.id.sale_label);
        zanNumLabel = findViewById(R.id.zanNum_label);
        tradeTimesLabel = findViewById(R.id.tradeTimes_label);

        orderIdLabel = findViewById(R.id.order_id_label);
        cardNameLabel = findViewById(R.id.card_name_label);
        faceValueLabel = findViewById(R.id.face_value_label);
        rateValueLabel = findViewById(R.id.rate_value_label);
        orderMoneyLabel = findViewById(R.id.order_money_label);
        getMoneyLabel = findViewById(R.id.get_money_label);
        getMoneyEndLabel = findViewById(R.id.get_money_end_label);

        orderDetailButton = findViewById(R.id.order_detail_title);

        countDownLayout = findViewById(R.id.count_down_layout);
        dispotLayout = findViewById(R.id.despot_view_layout);

        mBottomLayout = findViewById(R.id.bottom_bar);

        charityBaseView = findViewById(R.id.charity_base_view);

        v2TitleText1 = findViewById(R.id.v2_title_text1);
        v2TitleText2 = findViewById(R.id.v2_title_text2);
        v2ValueText0 = findViewById(R.id.v2_value_text0);
        v2ValueText1 = findViewById(R.id.v2_value_text1);
        v2ValueText2 = findViewById(R.id.v2_value_text2);
        v2ValueText3 = findViewById(R.id.v2_value_text3);

        ImageView codeCopyBtn = findViewById(R.id.copy_button);
        // Copies the static orderCode, not the code in the response, to the clipboard as plain
        // text labelled "orderId".
        codeCopyBtn.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("orderId", orderCode);
            clipboard.setPrimaryClip(clip);
            String isl = (String) mContext.getResources().getText(R.string.orderCopySucceededTitleKey);
            cc.toast.success(isl);
        });

        userIconView.setOnClickListener(v -> {
            // These guards make taps before the first load, or on a response without a buyer, do
            // nothing.
            if (dataModel == null) { return; }
            if (dataModel.getData() == null) { return; }
            if (dataModel.getData().getBuyUser() == null) { return; }

            Intent intent = new Intent(mContext, UserHomepageActivity.class);
            // UserHomepageActivity takes its arguments through static fields, so they are assigned
            // before startActivity.
            UserHomepageActivity.userId = dataModel.getData().getBuyUser();
            UserHomepageActivity.selectIndex = 0;
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, 0);
        });

        RecyclerView mRecyclerView = findViewById(R.id.time_line_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Built before any data arrives, so it starts with an empty timeline that reloadUIWithData
        // fills later.
        mAdapter = new TimeLineListAdapter(mContext, listDataArray);
        mRecyclerView.setAdapter(mAdapter);

        //logic
        if (orderCode == null) {
            // Without an order code there is nothing to load, so the page closes. addListener is
            // skipped here too, which leaves mMsgListener null for onDestroy.
            finish();
            overridePendingTransition(0, R.anim.left_out);
        } else {
            // The load is asynchronous, so addListener runs straight after it and the buttons it
            // wires can be tapped before dataModel is set.
            loadOrderDetailData(orderCode);
            addListener();
        }
    }

    /**
     * Cancels the timer so it stops writing to views that are gone, and unregisters the IM
     * listener so it stops scheduling reloads. It also clears the static chat context so the next
     * instance doesn't inherit it; orderCode is left unchanged.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) { mCountDownTimer.cancel(); }
        if (mMsgListener != null) { V2TIMManager.getInstance().removeSimpleMsgListener(mMsgListener); }
        isFromChatVC = false;
        chatID = null;
        chatType = 0;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 comes from the evaluation screen opened in anyTypeButtonDidClick; a
        // matching result 4 reloads the order so new comment state shows.
        if (requestCode == 4 && resultCode == 4) {
            loadOrderDetailData(orderCode);
        } else if (requestCode == 7777 && resultCode == 7777) {
            // Request 7777 is the chat-choice dialog opened by v2ReloadBottomBar; result 7777
            // leads to customer support. pDic is used only by the API call below.
            Map<String, String> pDic = new ConcurrentSkipListMap<>();
            pDic.put("ckey", "website_server_user_id");

            // In trade mode "1" the call goes to CustomerServiceFunction instead, with a message
            // holding the order code and "26" joined by the "||**||" separator; no request is
            // sent.
            if ("1".equals(dataModel.getData().tradeMode)) {
                ArrayList<String> paramsString = new ArrayList<>();
                paramsString.add(
                        "This conversation is from fast trading mode, order number: " + orderCode + "||**||" + "26"
                );
                CustomerServiceFunction.invoke(false, paramsString);
                return;
            }

            // The conversation id is built from the returned value with a "c2c_" prefix. If the
            // response is invalid, nothing happens and no error is shown.
            API.post(630047, pDic, (response) -> {
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                if (!errorDataBean.valid()) { return; }
                CustomerServiceDataBean serviceBean = JSON.parseObject(response, CustomerServiceDataBean.class);

                ConversationListDataBean convModel = new ConversationListDataBean();
                convModel.setConvType(1);
                convModel.setConvId("c2c_" + serviceBean.getData().getCvalue());
                convModel.setTitle("Customer Support");
                convModel.setAvatarUrl("https://img.store.example/img/website_server_icon.png");

                // PageChat reads its inputs from static fields, and isCustomerService marks this
                // conversation for it.
                Intent intent = new Intent(mContext, PageChat.class);
                PageChat.conversationListDataBean = convModel;
                PageChat.isCustomerService = true;
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.left_in, 0);
            });
        } else if (requestCode == 7777 && resultCode == 8888) {
            // Result 8888 from the same dialog skips support and opens the one-to-one chat with
            // the buyer.
            toC2CChatVC();
        }
    }

    /**
     * Wires two things that need the page to exist: an IM listener that refreshes the order when a
     * message mentions it, and the order-detail button.
     */
    private void addListener() {
        mMsgListener = new V2TIMSimpleMsgListener() {
            @Override public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                // The text is split on the literal "||**||". Only messages with exactly eight
                // fields whose first field equals orderCode count, so "X||**||…" with eight parts
                // and X equal to the current code schedules a reload.
                String[] paramsArr = text.split("\\|\\|\\*\\*\\|\\|");
                if (paramsArr.length != 8) { return; }
                String orderCodeInText = paramsArr[0];
                if (orderCodeInText.equals(orderCode)) {
                    // The reload runs 500 ms later. Each matching message schedules its own
                    // reload, so a burst of messages causes several requests.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(() -> loadOrderDetailData(orderCode), 500);
                }
            }

            @Override public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender,
                                                         String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                // Same format check as the one-to-one case, so a group message about this order
                // also schedules a reload.
                String[] paramsArr = text.split("\\|\\|\\*\\*\\|\\|");
                if (paramsArr.length != 8) { return; }
                String orderCodeInText = paramsArr[0];
                if (orderCodeInText.equals(orderCode)) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(() -> loadOrderDetailData(orderCode), 500);
                }
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(mMsgListener);

        // Opens the detail dialog only when the order has at least one entry in its gift card
        // detail list. The dialog gets the whole model through a static field set before the
        // start.
        orderDetailButton.setOnClickListener((v) -> {
            if (dataModel == null) { return; }
            if (dataModel.getData() == null) { return; }
            if (dataModel.getData().getGiftcardOrderDetailsList() == null) { return; }
            if (dataModel.getData().getGiftcardOrderDetailsList().size() == 0) { return; }

            Intent dialogIntent = new Intent(getBaseContext(), CardOrderAlertDetailDialog.class);
            CardOrderAlertDetailDialog.cardOrderDetailBean = dataModel;
            startActivity(dialogIntent);
        });

    }

    /**
     * For each grid child, writes the on-screen rectangle of its image into the matching list
     * entry before the list goes to GPreviewBuilder. A missing child leaves an empty Rect, and the
     * list must hold at least as many entries as the grid has children.
     */
    private void computeBoundsBackward(List<ImageDataInfo> mThumbViewInfoList) {
        for (int i = 0; i < mNineGridView.getChildCount(); i++) {
            NineGirdImageContainer imageContainer = (NineGirdImageContainer) mNineGridView.getChildAt(i);
            Rect bounds = new Rect();
            if (imageContainer != null) { imageContainer.getImageView().getGlobalVisibleRect(bounds); }
            mThumbViewInfoList.get(i).setBounds(bounds);
            mThumbViewInfoList.get(i).setUrl(mThumbViewInfoList.get(i).getUrl());
        }
    }

    //MARK: - 加载订单数据
    private void loadOrderDetailData(String orderCode) {
        // Posts the code and, on a valid response, stores the model before rendering. The
        // parameter shadows the static field, and callers pass either orderCode or the order's own
        // code.
        Map<String, String> pDic = new ConcurrentSkipListMap<>();
        pDic.put("code", orderCode);
        API.post(806145, pDic, new API.WhenDone() {
            @Override public void onSuccess(String response) {
                ErrorDataBean errorDataModel = JSON.parseObject(response, ErrorDataBean.class);
                // An invalid response shows its error text and returns, so the screen keeps the
                // previous data and dataModel is unchanged.
                if (!errorDataModel.valid()) {
                    cc.toast.error(errorDataModel.getErrorInfo());
                    return;
                }

                CardOrderDetailBean orderDetailModel = JSON.parseObject(response, CardOrderDetailBean.class);
                // Must be assigned before reloadUIWithData, because the bottom-bar, countdown and
                // button handlers read the field rather than the argument.
                dataModel = orderDetailModel;
                reloadUIWithData(orderDetailModel);
            }

            @Override public void onError(String errorMsg) {
                // Network failures only show a toast; no retry is scheduled.
                cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
            }
        });
    }

    //MARK: - 更新内容
    private void reloadUIWithData(CardOrderDetailBean model) {
        // Rebuilds every part of the screen from the response. The order total shown is the sum of
        // calculateTotalPrice, raiseTicketPoints and coinsToPoints; for example 100 + 5 + 2 gives
        // 107 in the trade coin. The net amount is realTotalPrice.
        CardOrderDetailBean.DataBean orderModel = model.getData();
        String tc = orderModel.getTradeCoin();
        String status = orderModel.getStatus();
        String ticket = "Rate-up coupon+";
        // True only when the rate is exactly zero and the points are positive. For example, rate
        // 0.0 with 50 points switches the coupon title to "Bonus coupon +" instead of a
        // percentage.
        boolean isFixedBonusCoupon =
                orderModel.getRaiseTicketRate() == 0.0 &&
                        orderModel.getRaiseTicketPoints() > 0.0;

        // A null status falls through to hiding the view, so this check is null-safe.
        if (status != null) {
            if (
                    status.equals("2") || status.equals("5") || status.equals("7") || status.equals("11")
            ) {
                charityBaseView.setVisibility(View.VISIBLE);
            } else {
                charityBaseView.setVisibility(View.GONE);
            }
        } else {
            charityBaseView.setVisibility(View.GONE);
        }

        // The status text comes from TBTools, which turns the raw status code into a description.
        statusLabel.setText(TBTools.getStatusDescString(mContext, orderModel.getStatus()));

        //icon
        String iconUrlString = "https://img.store.example/img/" + orderModel.getOppositePhoto();
        // Both the placeholder and the fallback icon cover a missing or failing photo, and the
        // corners are rounded by 27 dp.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(UIUtils.dp2px(mContext, 27)));
        Glide.with(userIconView).load(iconUrlString)
                .placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50).apply(options).into(userIconView);
        //name
        userNameLabel.setText(orderModel.getOppositeNickName());

        //sale
        saleNumLabel.setText(String.valueOf(orderModel.getOppositeTurnover()));
        //zanNum
        zanNumLabel.setText("+ " + orderModel.getOppositeHaopingNum());

        //trade times
        String str1 = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);
        String str2 = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);
        // Reads as the first string, the trade count, then the second string, separated by spaces.
        tradeTimesLabel.setText(str1 + " " + orderModel.getTradeTimes() + " " + str2);

        //orderIdLabel
        orderIdLabel.setText(orderCode);
        //cardNameLabel
        cardNameLabel.setText(orderModel.getPaymentName());
        //faceValueLabel
        faceValueLabel.setText(TBTools.getMoneyStringFromDouble(orderModel.getAmount()) + " " + orderModel.getTradeCurrency());
        //rateValueLabel
        rateValueLabel.setText(TBTools.getRateStringFromDouble(orderModel.getDiscount()) + "%");
        //orderMoneyLabel
        orderMoneyLabel.setText(TBTools.getCoinStringFromDouble(orderModel.getCalculateTotalPrice() + orderModel.getRaiseTicketPoints() + orderModel.getCoinsToPoints()) + " " + tc);
        //getMoneyLabel
        getMoneyLabel.setText(TBTools.getCoinStringFromDouble(orderModel.getRealTotalPrice()) + " " + tc);

        //----------数值显示--------------
        String dStr1 = Double.toString(orderModel.getVipPremiumRate() * 100.0);
        // Formats the rate as a percentage with no trailing zeros. A rate of 0.5 gives 50.0, then
        // "50.0", which strips to 5E+1; toPlainString turns that back into "50", so the title ends
        // in "50%".
        BigDecimal decValue1 = new BigDecimal(dStr1);
        String titleTextStr1 = "Member premium+" + decValue1.stripTrailingZeros().toPlainString() + "%";
        v2TitleText1.setText(titleTextStr1);

        // Uses the same formatting for the rate-up coupon. The percentage title is replaced by a
        // fixed text when isFixedBonusCoupon holds.
        String dStr2 = Double.toString(orderModel.getRaiseTicketRate() * 100.0);
        BigDecimal decValue2 = new BigDecimal(dStr2);
        String titleTextStr2 = ticket + decValue2.stripTrailingZeros().toPlainString() + "%";
        if (isFixedBonusCoupon) { titleTextStr2 = "Bonus coupon +"; }
        v2TitleText2.setText(titleTextStr2);

        // The four breakdown rows: origin amount, member premium, coupon points and converted
        // coins, each followed by the trade coin.
        v2ValueText0.setText(TBTools.getCoinStringFromDouble(orderModel.getOrderOriginAmount()) + " " + tc);
        v2ValueText1.setText(TBTools.getCoinStringFromDouble(orderModel.getVipPremiumAmount()) + " " + tc);
        v2ValueText2.setText(TBTools.getCoinStringFromDouble(orderModel.getRaiseTicketPoints()) + " " + tc);
        v2ValueText3.setText(TBTools.getCoinStringFromDouble(orderModel.getCoinsToPoints()) + " " + tc);

        // 换算为交易货币金额
        Map<String, String> pDic = new ConcurrentSkipListMap<>();
        // A separate request converts the net amount into the card's currency. It finishes after
        // the rest of this method, so the label fills in later.
        pDic.put("symbol", tc);
        pDic.put("referCurrency", orderModel.getTradeCurrency());
        API.post(650102, pDic, (response) -> {
            CurrencyToCoinDataBean dataModel = JSON.parseObject(response, CurrencyToCoinDataBean.class);
            // The local named dataModel shadows the field, so this response does not replace the
            // order model. Missing data leaves the label unchanged.
            if (dataModel == null || dataModel.getData() == null) { return; }
            double mid = dataModel.getData().getMid();
            // The rate times the net amount is divided by 100000000.0. For example, mid 2.5 and
            // realTotalPrice 400000000 give 10.0, shown with a "≈" prefix.
            double price = (mid * orderModel.getRealTotalPrice()) / 100000000.0;
            getMoneyEndLabel.setText("≈ " + TBTools.getMoneyStringFromDouble(price) + " " + orderModel.getTradeCurrency());
        });

        // Each step is added only when its timestamp passes the notBlank check. The if-order fixes
        // the display order, whatever the timestamps are.
        listDataArray.clear();
        if (cc.tools.notBlank(orderModel.getCreateDatetime())) {
            TimeLineListDataBean timeLineModel = new TimeLineListDataBean();
            timeLineModel.setTimeStr(TBTools.strToDateString(orderModel.getCreateDatetime()));
            timeLineModel.setDescStr("You've placed your order");
            // Every entry starts as "0", and the last one is switched to "1" after all steps are
            // added.
            timeLineModel.setLastOne("0");
            listDataArray.add(timeLineModel);
        }
        if (cc.tools.notBlank(orderModel.getViewDatetime())) {
            TimeLineListDataBean timeLineModel = new TimeLineListDataBean();
            timeLineModel.setTimeStr(TBTools.strToDateString(orderModel.getViewDatetime()));
            timeLineModel.setDescStr("The vendor has checked your order");
            timeLineModel.setLastOne("0");
            listDataArray.add(timeLineModel);
        }
        if (cc.tools.notBlank(orderModel.getApplyArbitrationDatetime())) {
            TimeLineListDataBean timeLineModel = new TimeLineListDataBean();
            timeLineModel.setTimeStr(TBTools.strToDateString(orderModel.getApplyArbitrationDatetime()));
            timeLineModel.setDescStr("The vendor has started a negotiation");
            timeLineModel.setLastOne("0");
            listDataArray.add(timeLineModel);
        }
        if (cc.tools.notBlank(orderModel.getInArbitrationDatetime())) {
            TimeLineListDataBean timeLineModel = new TimeLineListDataBean();
            timeLineModel.setTimeStr(TBTools.strToDateString(orderModel.getInArbitrationDatetime()));
            timeLineModel.setDescStr("You've disputed the order");
            timeLineModel.setLastOne("0");
            listDataArray.add(timeLineModel);
        }
        // Reads the first arbitration entry. A result of "0" gives buyer-won text and any other
        // result gives vendor-won text; the dispute status only picks between two wordings.
        if (cc.tools.notBlank(orderModel.getArbitrationHandDatetime())) {
            TimeLineListDataBean timeLineModel = new TimeLineListDataBean();
            CardOrderDetailBean.DataBean.GiftcardArbitrationListBean disputeModel
                    = orderModel.getGiftcardArbitrationList().get(0);
            timeLineModel.setTimeStr(TBTools.strToDateString(orderModel.getArbitrationHandDatetime()));
            if (disputeModel.getResult().equals("0")) {
                if (disputeModel.getStatus().equals("2")) {
                    timeLineModel.setDescStr("You won in the dispute");
                } else {
                    timeLineModel.setDescStr("Dispute won by you");
                }
            } else {
                if (disputeModel.getStatus().equals("2")) {
                    timeLineModel.setDescStr("Vendor won in the dispute");
                } else {
                    timeLineModel.setDescStr("Vendor won in the dispute");
                }
            }
            timeLineModel.setLastOne("0");
            listDataArray.add(timeLineModel);
        }
        if (cc.tools.notBlank(orderModel.getCancelDatetime())) {
            TimeLineListDataBean timeLineModel = new TimeLineListDataBean();
            timeLineModel.setTimeStr(TBTools.strToDateString(orderModel.getCancelDatetime()));
            timeLineModel.setDescStr("The order was cancelled");
            timeLineModel.setLastOne("0");
            listDataArray.add(timeLineModel);
        }
        if (cc.tools.notBlank(orderModel.getReleaseDatetime())) {
            TimeLineListDataBean timeLineModel = new TimeLineListDataBean();
            timeLineModel.setTimeStr(TBTools.strToDateString(orderModel.getReleaseDatetime()));
            timeLineModel.setDescStr("The vendor has released points, the order was completed");
            timeLineModel.setLastOne("0");
            listDataArray.add(timeLineModel);
        }
        // Marks the final timeline entry, so the adapter can tell the last step apart from the
        // others.
        listDataArray.get(listDataArray.size() - 1).setLastOne("1");
        mAdapter.replaceData(listDataArray);

        // With no arbitration-apply time, the status picks the bar. Once arbitration was applied,
        // statuses -1, 2, 5, 6, 7, 8, 11, 15 and 16 get the two-chat bar and any other status
        // falls back to the status bar.
        if (!cc.tools.notBlank(orderModel.getApplyArbitrationDatetime())) {
            reloadBottomBarWithStatus(orderModel.getStatus());
        } else {
            String orStatus = orderModel.getStatus();
            LogUtil.d(orStatus);
            if (
                    orStatus.equals("-1") || orStatus.equals("2") || orStatus.equals("5") ||
                            orStatus.equals("6") ||
                            orStatus.equals("7") || orStatus.equals("8") || orStatus.equals("11") ||
                            orStatus.equals("15") ||
                            orStatus.equals("16")
            ) {
                v2ReloadBottomBar();
            } else {
                reloadBottomBarWithStatus(orderModel.getStatus());
            }
        }
        // The countdown and the dispute panel are rebuilt last, and both read the freshly stored
        // field or argument.
        reloadCountDownViewWithStatus(orderModel.getStatus());
        reloadDepositViewWithData(model);
    }

    /**
     * Two-button bar used after a dispute. The left button opens the chat-choice dialog for
     * request 7777, which onActivityResult handles, and the right button opens the buyer chat
     * directly.
     */
    private void v2ReloadBottomBar() {
        // Clears the bar before adding, so repeated reloads leave only one bar in the container.
        if (mBottomLayout.getChildAt(0) != null) { mBottomLayout.removeAllViews(); }
        View bottomView = View.inflate(this, R.layout.od_two_chat_button_bar, null);
        View sellCardChatLabel = bottomView.findViewById(R.id.left_button);
        sellCardChatLabel.setOnClickListener((v) -> {
            startActivityForResult(new Intent(getBaseContext(), V2CardOrderChatDialog.class), 7777);
        });
        View sellCardNowLabel = bottomView.findViewById(R.id.right_button);
        sellCardNowLabel.setOnClickListener((v) -> toC2CChatVC());
        mBottomLayout.addView(bottomView, 0);
    }

    /**
     * Picks one of three layouts. Status "0" gets a chat button only; status "3" gets chat,
     * dispute and cancel buttons; any other status gets chat plus one action whose label depends
     * on the status. That action always goes to anyTypeButtonDidClick.
     */
    private void reloadBottomBarWithStatus(String status) {
        if (mBottomLayout.getChildAt(0) != null) { mBottomLayout.removeAllViews(); }

        View bottomView;
        if ("0".equals(status)) {
            bottomView = View.inflate(this, R.layout.od_chat_button_bar, null);
            TextView sellCardChatLabel = bottomView.findViewById(R.id.sell_card_chat_label);
            sellCardChatLabel.setOnClickListener((v) -> { chatButtonDidClick(); });
        } else if ("3".equals(status)) {
            bottomView = View.inflate(this, R.layout.od_dispout_bottom_bar, null);
            TextView sellCardChatLabel = bottomView.findViewById(R.id.chat_label);
            sellCardChatLabel.setOnClickListener((v) -> { chatButtonDidClick(); });

            TextView sellCardNowLabel = bottomView.findViewById(R.id.mid_label);
            sellCardNowLabel.setOnClickListener((v) -> { dispoutButtonDidClick(); });

            TextView sellCardCancelLabel = bottomView.findViewById(R.id.cancel_label);
            sellCardCancelLabel.setOnClickListener((v) -> { anyTypeButtonDidClick(); });

        } else {
            bottomView = View.inflate(this, R.layout.od_bottom_bar, null);
            TextView sellCardChatLabel = bottomView.findViewById(R.id.sell_card_chat_label);
            sellCardChatLabel.setOnClickListener((v) -> { chatButtonDidClick(); });

            TextView sellCardNowLabel = bottomView.findViewById(R.id.sell_card_now_label);
            // Status "4" labels the action as cancelling arbitration. The listed statuses label it
            // as writing a comment, or revising it when the order already has one, and all others
            // label it as going back. anyTypeButtonDidClick branches on the same statuses.
            if ("4".equals(status)) {
                sellCardNowLabel.setText(mContext.getResources()
                        .getString(R.string.orderDetailCancelArbitrationTitleKey));
            } else if (status.equals("2") || status.equals("5") || status.equals("7") ||
                    status.equals("11") || status.equals("12") || status.equals("15")) {
                if (dataModel.getData().getOrderComment() == null) {
                    sellCardNowLabel.setText(mContext.getResources()
                            .getString(R.string.orderDetailCommentImmediatelyTitleKey));
                } else {
                    sellCardNowLabel.setText(mContext.getResources()
                            .getString(R.string.orderRevisionCommentsTitleKey));
                }
            } else {
                sellCardNowLabel.setText(mContext.getResources().getString(R.string.orderDetailGoBackTitleKey));
            }

            sellCardNowLabel.setOnClickListener((v) -> { anyTypeButtonDidClick(); });
        }
        mBottomLayout.addView(bottomView, 0);
    }

    //MARK: - 行为
    private void chatButtonDidClick() {
        // Chooses between the group chat, the one-to-one chat and simply finishing, using the
        // status, whether the page was opened from a chat, and that chat's type and id.
        String status = dataModel.getData().getStatus();

        // For these statuses a group chat can exist, and dismissChatGroup "0" means the group is
        // used.
        if (
                status.equals("3") || status.equals("4") || status.equals("5") || status.equals("6") ||
                        status.equals("7") || status.equals("8") || status.equals("10") ||
                        status.equals("11") || status.equals("12")
        ) {

            // When opened from a chat of type 2 whose id equals the order code, which is the id
            // toGroupChatVC would open, the page just finishes. With any other chat type, it
            // finishes once the group is dismissed.
            if (isFromChatVC) {
                if (chatType == 2) {
                    if (chatID.equals(dataModel.getData().getCode())) {
                        finish();
                        overridePendingTransition(0, R.anim.left_out);
                    } else {
                        toGroupChatVC();
                    }
                } else {
                    if (dataModel.getData().getDismissChatGroup().equals("0")) {
                        toGroupChatVC();
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.left_out);
                    }
                }
            } else {
                // Not from a chat: the group opens while it is not dismissed, and the one-to-one
                // chat opens otherwise.
                if (dataModel.getData().getDismissChatGroup().equals("0")) {
                    toGroupChatVC();
                } else {
                    toC2CChatVC();
                }
            }
        } else {
            // For the remaining statuses only the one-to-one chat applies. The page finishes only
            // when it came from a non-group chat whose id equals buyUser, the user toC2CChatVC
            // would open.
            if (isFromChatVC) {
                if (chatType == 2) {
                    toC2CChatVC();
                } else {
                    if (chatID.equals(dataModel.getData().getBuyUser())) {
                        finish();
                        overridePendingTransition(0, R.anim.left_out);
                    } else {
                        toC2CChatVC();
                    }
                }
            } else {
                toC2CChatVC();
            }
        }
    }

    /**
     * Asks for confirmation, then sends the first arbitration entry's code. On success it reloads
     * the order and opens the group chat.
     */
    private void dispoutButtonDidClick() {
        CardOrderDetailBean.DataBean.GiftcardArbitrationListBean disputeModel = dataModel.getData()
                .getGiftcardArbitrationList().get(0);

        // The message names the nickname stored under NICKNAMEKEY and the remaining arbitration
        // amount, with the trade coin appended without a space.
        String nickname = State.getString("NICKNAMEKEY");
        String tipsKey = "Seller " + nickname + " can start the dispute on the adjusted amount ";
        tipsKey = tipsKey + (TBTools.getCoinStringFromDouble(disputeModel.getSurplusArbitrationAmount()) + dataModel.getData().getTradeCoin());

        String cancelBtnKey = mContext.getResources().getString(R.string.cancelButtonTitleKey);
        String okBtnKey = mContext.getResources().getString(R.string.confirmButtonTitleKey);

        new MyAlertDialog(mContext).builder()
                .setTitle(mContext.getResources().getString(R.string.OTCTipsTitleKey))
                .setMsg(tipsKey)
                .setPositiveButton(okBtnKey, view -> {
                    Map<String, String> pDic = new ConcurrentSkipListMap<>();
                    pDic.put("code", disputeModel.getCode());
                    API.post(806150, pDic, new API.WhenDone() {
                        @Override public void onSuccess(String response) {
                            ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                            if (!errorDataBean.valid()) {
                                cc.toast.error(errorDataBean.getErrorInfo());
                                return;
                            }
                            // The reload is asynchronous, so the group chat opens without waiting
                            // for fresh data.
                            loadOrderDetailData(dataModel.getData().getCode());
                            toGroupChatVC();
                        }

                        @Override public void onError(String errorMsg) {
                            cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                        }
                    });
                }).setNegativeButton(cancelBtnKey, view -> { }).show();
    }

    /**
     * For statuses "3" and "4" it confirms cancelling the dispute. For the listed review statuses
     * it opens the evaluation screen, and any other status closes the page.
     */
    private void anyTypeButtonDidClick() {
        String status = dataModel.getData().getStatus();
        if (status.equals("3") || status.equals("4")) {
            CardOrderDetailBean.DataBean.GiftcardArbitrationListBean disputeModel = dataModel.getData()
                    .getGiftcardArbitrationList().get(0);
            String tipsString = "";
            // Type "0" uses a fixed message. Other types build one, for example alert3 + "120
            // COIN" + alert4 + "50 USDGiftName", with the currency and payment name joined without
            // a space.
            if (disputeModel.getType().equals("0")) {
                tipsString = mContext.getResources().getString(R.string.cardOrderAlert2TitleKey);
            } else {
                String disAmount = TBTools.getCoinStringFromDouble(disputeModel.getApplyPrice());
                disAmount = disAmount + " " + dataModel.getData().getTradeCoin();

                tipsString = mContext.getResources().getString(R.string.cardOrderAlert3TitleKey);
                tipsString = tipsString + disAmount;

                String amo1 = mContext.getResources().getString(R.string.cardOrderAlert4TitleKey);
                tipsString = tipsString + amo1;

                String disCap = TBTools.getMoneyStringFromDouble(disputeModel.getApplyAmount());
                disCap = disCap + " " + dataModel.getData().getTradeCurrency() + dataModel.getData().getPaymentName();
                tipsString = tipsString + disCap;
            }

            String cancelBtnKey = mContext.getResources().getString(R.string.cancelButtonTitleKey);
            String okBtnKey = mContext.getResources().getString(R.string.confirmButtonTitleKey);
            new MyAlertDialog(mContext).builder()
                    .setTitle(mContext.getResources().getString(R.string.OTCTipsTitleKey))
                    .setMsg(tipsString)
                    .setPositiveButton(okBtnKey, view -> {
                        // The arbitration entry is read again at confirm time, so a reload while
                        // the dialog is open sends the newest entry's code.
                        CardOrderDetailBean.DataBean.GiftcardArbitrationListBean disputeModel1 = dataModel.getData()
                                .getGiftcardArbitrationList().get(0);
                        Map<String, String> pDic = new ConcurrentSkipListMap<>();
                        pDic.put("code", disputeModel1.getCode());
                        API.post(806149, pDic, new API.WhenDone() {
                            @Override public void onSuccess(String response) {
                                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                                if (!errorDataBean.valid()) {
                                    cc.toast.error(errorDataBean.getErrorInfo());
                                    return;
                                }

                                // Reloads and shows a success toast whose text is the
                                // cancel-arbitration label.
                                loadOrderDetailData(dataModel.getData().getCode());
                                String msgString = mContext.getResources()
                                        .getString(R.string.orderDetailCancelArbitrationTitleKey);
                                cc.toast.success(msgString);
                            }

                            @Override public void onError(String errorMsg) {
                                cc.toast.error(mContext.getResources()
                                        .getString(R.string.networkErrorTitleKey));
                            }
                        });
                    }).setNegativeButton(cancelBtnKey, view -> { }).show();
        } else if (status.equals("2") || status.equals("5") || status.equals("7") || status.equals("11") ||
                status.equals("12") || status.equals("15")) {
            // Request code 4 matches the branch in onActivityResult that reloads the order when
            // the evaluation returns 4.
            Intent intent = new Intent(mContext, ToCardEvaluateViewActivity.class);
            ToCardEvaluateViewActivity.dataModel = dataModel;
            ToCardEvaluateViewActivity.isFromChatVC = isFromChatVC;
            startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.left_in, 0);
        } else {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        }
    }

    /**
     * Only statuses "0", "1" and "3" show a countdown, fed by the cancel, release and arbitration
     * remaining times respectively. Other statuses remove any countdown view.
     */
    private void reloadCountDownViewWithStatus(String status) {
        if (
                status.equals("0") || status.equals("1") || status.equals("3")
        ) {
            long timeInterval = 0;
            if ("3".equals(status)) {
                timeInterval = dataModel.getData().getArbitrationTimeRemaining();
            } else if ("0".equals(status)) {
                timeInterval = dataModel.getData().getCancelTimeRemaining();
            } else {
                timeInterval = dataModel.getData().getReleaseTimeRemaining();
            }

            // The old timer is cancelled and the old view removed before the new one is added, so
            // only one timer writes to countDownLabel.
            if (mCountDownTimer != null) { mCountDownTimer.cancel(); }
            if (countDownLayout.getChildAt(0) != null) {
                countDownLayout.removeAllViews();
            }
            View countDownView = View.inflate(this, R.layout.order_detail_count_down_view, null);
            countDownLabel = countDownView.findViewById(R.id.count_down_label);
            countDownLayout.addView(countDownView, 0);
            // Remaining seconds are turned into milliseconds with a one-second tick; 90 seconds
            // becomes 90000 ms and about 90 label updates.
            mCountDownTimer = new CountDownTimer(timeInterval * 1000, 1000) {
                @Override public void onTick(long millisUntilFinished) {
                    String strTime = TBTools.getCountTimeByLong(millisUntilFinished);
                    countDownLabel.setText(strTime);
                }

                // When the timer ends, the countdown view is removed rather than left showing a
                // stopped time.
                @Override public void onFinish() {
                    mCountDownTimer.cancel();
                    countDownLayout.removeAllViews();
                }
            }.start();
        } else {
            if (countDownLayout.getChildAt(0) != null) { countDownLayout.removeAllViews(); }
        }
    }

    /**
     * Rebuilds the dispute panel from the first arbitration entry. A null list returns at once,
     * and an empty list makes no changes.
     */
    private void reloadDepositViewWithData(CardOrderDetailBean model) {
        if (model.getData().getGiftcardArbitrationList() == null) { return; }
        if (model.getData().getGiftcardArbitrationList().size() > 0) {
            CardOrderDetailBean.DataBean.GiftcardArbitrationListBean disputeModel = model.getData()
                    .getGiftcardArbitrationList().get(0);

            // The container is cleared before the view is inflated, so reloads never stack a
            // second copy.
            dispotLayout.removeAllViews();
            // Cleared together with the grid rebuild, so thumbnail indexes start again at zero.
            mThumbViewInfoList.clear();
            View depositView = View.inflate(this, R.layout.card_deposit_detail_view, null);
            dispotLayout.addView(depositView, 0);

            TextView depositTypeLabel = depositView.findViewById(R.id.deposit_type_label);
            TextView typeRightValLabel = depositView.findViewById(R.id.type_right_value_label);
            TextView fbValueLabel = depositView.findViewById(R.id.fb_value_label);
            TextView fbRightValLabel = depositView.findViewById(R.id.fb_right_value_label);

            TextView typeLeftTittleLabel = depositView.findViewById(R.id.type_right_title_label);
            TextView fbTittleLabel = depositView.findViewById(R.id.fb_title_label);
            TextView fbRightTittleLabel = depositView.findViewById(R.id.fb_right_title_label);

            // Type "0" shows the card amount in fiat and the coin amount. Other types show the
            // settlement total as applyPrice plus surplus, for example 120 + 30 = 150, next to the
            // two parts.
            if (disputeModel.getType().equals("0")) {
                depositTypeLabel.setText(mContext.getResources().getString(R.string.orderArbitrationTypeDetail0TitleKey));
                typeRightValLabel.setText("");

                typeLeftTittleLabel.setText("");
                fbTittleLabel.setText(mContext.getResources().getString(R.string.feedbackTitleKey));
                fbRightTittleLabel.setText(mContext.getResources().getString(R.string.orderConversionLimitTitleKey));

                String fbV1 = TBTools.getMoneyStringFromDouble(disputeModel.getApplyAmount());
                fbV1 = fbV1 + " " + model.getData().getTradeCurrency();
                fbValueLabel.setText(fbV1);

                String fbV2 = TBTools.getCoinStringFromDouble(disputeModel.getApplyPrice());
                fbV2 = fbV2 + " " + model.getData().getTradeCoin();
                fbRightValLabel.setText(fbV2);

            } else {
                depositTypeLabel.setText(mContext.getResources().getString(R.string.orderArbitrationTypeDetail1TitleKey));

                typeLeftTittleLabel.setText(mContext.getResources().getString(R.string.settlementAmountTitleKey));
                fbTittleLabel.setText(mContext.getResources().getString(R.string.settledAmountTitleKey));
                fbRightTittleLabel.setText(mContext.getResources().getString(R.string.disputeAmountTitleKey));

                String typeRightValue = TBTools.getCoinStringFromDouble(
                        (disputeModel.getApplyPrice() + disputeModel.getSurplusArbitrationAmount())
                );
                typeRightValue = typeRightValue + " " + model.getData().getTradeCoin();
                typeRightValLabel.setText(typeRightValue);

                String fbV1 = TBTools.getCoinStringFromDouble(disputeModel.getApplyPrice());
                fbV1 = fbV1 + " " + model.getData().getTradeCoin();
                fbValueLabel.setText(fbV1);

                String fbV2 = TBTools.getCoinStringFromDouble(disputeModel.getSurplusArbitrationAmount());
                fbV2 = fbV2 + " " + model.getData().getTradeCoin();
                fbRightValLabel.setText(fbV2);
            }

            TextView currencyValLabel = depositView.findViewById(R.id.currency_value_label);
            // A blank value shows "None" instead of an empty field.
            if (cc.tools.isEmpty(disputeModel.getApplyCoin())) {
                currencyValLabel.setText("None");
            } else {
                currencyValLabel.setText(disputeModel.getApplyCoin());
            }

            TextView messageValLabel = depositView.findViewById(R.id.message_value_label);
            if (cc.tools.isEmpty(disputeModel.getDescribe())) {
                messageValLabel.setText("None");
            } else {
                messageValLabel.setText(disputeModel.getDescribe());
            }

            TextView uploadTabel = depositView.findViewById(R.id.images_title_label);
            // Without evidence, the title shows "(0)" and the grid is not configured, so
            // mNineGridView keeps whatever it referenced before.
            if (cc.tools.isEmpty(disputeModel.getEvidence())) {
                uploadTabel.setText(mContext.getResources().getString(R.string.orderBuyersUploadPicturesTitleKey) + "(0)");
            } else {
                mNineGridView = depositView.findViewById(R.id.deposit_nine_grid_view);
                mNineGridView.setImageLoader(new GlideImageLoader());
                mNineGridView.setIsEditMode(false);
                // The grid is read-only, shows up to 10 images and uses a spacing of 15.
                mNineGridView.setMaxNum(10);
                mNineGridView.setSpcaeSize(15);

                // Evidence is a "||"-separated list of image paths. For example, "a.png||b.png"
                // gives a count of 2, and each path is prefixed with the image host for both the
                // grid and the preview list.
                String[] images = disputeModel.getEvidence().split("\\|\\|");
                uploadTabel.setText(mContext.getResources().getString(R.string.orderBuyersUploadPicturesTitleKey) + "(" + images.length + ")");

                List<NineGridBean> mDataList = new ArrayList<>();
                for (int i = 0; i < images.length; i++) {
                    String string = "https://img.store.example/img/" + images[i];
                    mThumbViewInfoList.add(new ImageDataInfo(string));
                    mDataList.add(new NineGridBean(string));
                }
                mNineGridView.setDataList(mDataList);
                mNineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
                    @Override
                    public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                        // Bounds are captured at click time so they match where the thumbnails
                        // currently sit on screen. The preview then opens at the tapped position
                        // with a numeric indicator.
                        computeBoundsBackward(mThumbViewInfoList);
                        GPreviewBuilder.from(CardOrderDetailActivity.this)
                                .setData(mThumbViewInfoList)
                                .setCurrentIndex(position)
                                .isDisableDrag(true, 0.5f)
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start();
                    }

                    // These callbacks do nothing because the grid is not in edit mode.
                    @Override
                    public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) { }

                    @Override public void onNineGirdAddMoreClick(int leftPictureNum) { }
                });
            }
        }
    }

    /**
     * Opens a one-to-one chat with the buyer, or customer service in trade mode "1", sending the
     * same "||**||" message as onActivityResult.
     */
    private void toC2CChatVC() {
        if ("1".equals(dataModel.getData().tradeMode)) {
            ArrayList<String> paramsString = new ArrayList<>();
            paramsString.add(
                    "This conversation is from fast trading mode, order number: " + orderCode + "||**||" + "26"
            );
            CustomerServiceFunction.invoke(false, paramsString);
            return;
        }

        ConversationListDataBean convModel = new ConversationListDataBean();
        convModel.setConvType(1);
        // The conversation id uses buyUser while the title and avatar use the opposite party's
        // nickname and photo. The avatar here is the raw photo value, without the host prefix used
        // for the header icon.
        convModel.setConvId("c2c_" + dataModel.getData().getBuyUser());
        convModel.setTitle(dataModel.getData().getOppositeNickName());
        convModel.setAvatarUrl(dataModel.getData().getOppositePhoto());
        Intent intent = new Intent(mContext, PageChat.class);
        PageChat.conversationListDataBean = convModel;
        // Both chat routes mark their origin as "card" for PageChat.
        PageChat.fromType = "card";
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.left_in, 0);
    }

    /**
     * Opens the order's group conversation, whose id is "group_" plus the order code. No title or
     * avatar is set here.
     */
    private void toGroupChatVC() {
        ConversationListDataBean convModel = new ConversationListDataBean();
        convModel.setConvType(2);
        convModel.setConvId("group_" + dataModel.getData().getCode());
        Intent intent = new Intent(mContext, PageChat.class);
        PageChat.conversationListDataBean = convModel;
        PageChat.fromType = "card";
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, 0);
    }
}
