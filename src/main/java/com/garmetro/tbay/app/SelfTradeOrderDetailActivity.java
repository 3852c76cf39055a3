/*
 * Shows the detail screen for one card trade order. It fetches the order by its code, fills the
 * labels and a timeline, and swaps in a bottom bar of action buttons chosen by the order status.
 * The caller passes its inputs through the static fields before starting the activity, and
 * onDestroy resets the chat-related ones. Data flows from onCreate to loadOrderDetailData, then
 * reloadUIWithData, then reloadBottomBarWithStatus; dataModel holds the last good response, and
 * every click handler reads it. A reload also runs when an IM text message names this order, and
 * when the upload dialog or the evaluation screen returns its matching result code.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.SelfTradeOrderAlertDetailDialog;
import com.garmetro.tbay.dialog.UploadSelfTradeCardImageDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.userCenter.adapter.TimeLineListAdapter;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.userCenter.bean.TimeLineListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class SelfTradeOrderDetailActivity extends Page {
    /**
     * Order code set by the caller before launch. If it is null, onCreate closes the screen at
     * once. Otherwise it is used for the detail request, the copy button, the order id label and
     * matching incoming IM messages.
     */
    public static String orderCode;
    /**
     * True when this screen was opened from a chat. Together with chatType and chatID, it decides
     * whether the chat button opens a new chat or just finishes back to the one underneath.
     * onDestroy resets it to false.
     */
    public static boolean isFromChatVC = false;
    /**
     * Conversation id of the opening chat. When chatType is 2 it is compared with the order code;
     * otherwise it is compared with the buyer user id.
     */
    public static String chatID;
    /**
     * The value 2 matches the conversation type that toGroupChatVC sets for group chats; any other
     * value is handled on the one-to-one path in chatButtonDidClick.
     */
    public static int chatType = 0;

    /**
     * Container that holds only the status bar of buttons, built at index 0.
     * reloadBottomBarWithStatus empties and refills it on every successful reload.
     */
    private LinearLayout mBottomLayout;
    /**
     * Last valid response from loadOrderDetailData, null until the first success. The avatar,
     * upload and detail handlers check it for null; the bottom bar handlers can only run after it
     * is set, because the bar is built from it.
     */
    private CardOrderDetailBean dataModel;
    private TimeLineListAdapter mAdapter;
    private ImageView userIconView;
    private TextView userNameLabel;
    private TextView statusLabel;
    private TextView saleNumLabel;
    private TextView zanNumLabel;
    private TextView tradeTimesLabel;
    private TextView orderIdLabel;
    private TextView cardNameLabel;
    private TextView faceValueLabel;
    private TextView rateValueLabel;
    private TextView orderMoneyLabel;
    private TextView getMoneyLabel;
    private TextView orderDetailButton;
    private TextView uploadImageText;
    private TextView statusDescLabel;

    /**
     * The same list instance is handed to mAdapter in loadTimeLineListView, then cleared and
     * refilled in reloadUIWithData before replaceData is called.
     */
    private final List<TimeLineListDataBean> listDataArray = new ArrayList<>();
    private Activity mContext;
    /**
     * Kept in a field so that onDestroy can remove it from the V2TIMManager singleton. Otherwise
     * the singleton would keep calling it and reloading the order after this screen is gone.
     */
    private V2TIMSimpleMsgListener msgListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lays the content out behind a transparent status bar with dark status icons, so the
        // layout itself must leave room at the top.
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_self_trade_order_detail);

        mContext = this;

        // 返回
        Button backButton = findViewById(R.id.bar_btn);
        // Back closes the screen with the same exit animation used by every other finish in this
        // class.
        backButton.setOnClickListener(v -> {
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
        orderDetailButton = findViewById(R.id.order_detail_title);
        uploadImageText = findViewById(R.id.upload_image_text);
        statusDescLabel = findViewById(R.id.status_desc_label);

        mBottomLayout = findViewById(R.id.bottom_bar);

        // 复制
        ImageView copyButton = findViewById(R.id.copy_button);
        copyButton.setOnClickListener(v -> {
            // Copies only when an order code exists. The clip label is fixed, and the copied text
            // is the raw code.
            if (orderCode != null) {
                ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("orderId", orderCode);
                clipboardManager.setPrimaryClip(mClipData);
                cc.toast.success((String) mContext.getResources().getText(R.string.orderCopySucceededTitleKey));
            }
        });

        // 点击头像，进入用户Home页面
        userIconView.setOnClickListener(v -> {
            // Tapping the avatar needs a loaded model and a buyer user id. Before the first
            // response arrives, or if the buyer is missing, the tap does nothing.
            if (dataModel == null) return;
            if (dataModel.getData() == null) return;
            if (dataModel.getData().getBuyUser() == null) return;

            Intent intent = new Intent(mContext, UserHomepageActivity.class);
            // UserHomepageActivity takes its inputs from static fields, so they must be assigned
            // before startActivity.
            UserHomepageActivity.userId = dataModel.getData().getBuyUser();
            UserHomepageActivity.selectIndex = 0;
            startActivity(intent);
            overridePendingTransition(R.anim.left_in,0);
        });

        // The adapter is set up before any request goes out, so that reloadUIWithData always finds
        // mAdapter ready when the response arrives.
        loadTimeLineListView();

        // With no code there is nothing to load, so the screen closes. In that case the listener
        // is never registered, and the null check in onDestroy covers this.
        if (orderCode == null) {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        } else {
            loadOrderDetailData(orderCode);
            addListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the IM listener so it stops triggering reloads for a finished screen.
        if (msgListener != null) V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
        // Clears the static chat context so that a later launch not made from a chat starts from
        // the defaults rather than stale values.
        isFromChatVC = false;
        chatID = null;
        chatType = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 4 pairs with the evaluation screen started in anyTypeButtonDidClick, and 11111 with
        // the upload dialog started in addListener. Each returns the same code as its result, and
        // both cases simply refetch the order.
        if (requestCode == 4 && resultCode == 4) {
            loadOrderDetailData(orderCode);
        } else if (requestCode == 11111 && resultCode == 11111) {
            loadOrderDetailData(orderCode);
        }
    }

    // 监听OTC消息
    private void addListener() {

        // Watches both one-to-one and group text messages, because an order update can arrive in
        // either kind of conversation.
        msgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);

                // Splits on the literal separator "||**||"; the regex escapes the pipes and stars.
                // A message counts only if it has exactly 8 fields and the first equals orderCode.
                // For example, with orderCode "A1", a text of eight fields starting "A1||**||"
                // causes a reload, while seven fields or another code is ignored.
                String[] splits = text.split("\\|\\|\\*\\*\\|\\|");
                if (splits.length != 8) return;

                if (splits[0].equals(orderCode)) {
                    // Posts the reload half a second later instead of calling it inline; each
                    // matching message schedules its own reload.
                    new Handler().postDelayed(()-> loadOrderDetailData(orderCode), 500);
                }
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);

                // Same 8-field rule as the one-to-one case; the group id is not checked, only the
                // first field.
                String[] splits = text.split("\\|\\|\\*\\*\\|\\|");
                if (splits.length != 8) return;

                if (splits[0].equals(orderCode)) {
                    new Handler().postDelayed(()-> loadOrderDetailData(orderCode), 500);
                }
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener);

        // The upload dialog opens only when the order has at least one card detail entry. It takes
        // the model through a static field and answers with 11111, which triggers a reload in
        // onActivityResult.
        uploadImageText.setOnClickListener(v -> {
            if (dataModel == null) return;
            if (dataModel.getData() == null) return;
            if (dataModel.getData().getGiftcardOrderDetailsList() == null) return;
            if (dataModel.getData().getGiftcardOrderDetailsList().size() == 0) return;

            Intent intent = new Intent(getBaseContext(), UploadSelfTradeCardImageDialog.class);
            UploadSelfTradeCardImageDialog.cardOrderDetailBean = dataModel;
            startActivityForResult(intent, 11111);
        });

        // Same guards as the upload link, but started without a result, so closing the detail
        // dialog does not refetch the order.
        orderDetailButton.setOnClickListener(v -> {
            if (dataModel == null) return;
            if (dataModel.getData() == null) return;
            if (dataModel.getData().getGiftcardOrderDetailsList() == null) return;
            if (dataModel.getData().getGiftcardOrderDetailsList().size() == 0) return;

            Intent intent = new Intent(getBaseContext(), SelfTradeOrderAlertDetailDialog.class);
            SelfTradeOrderAlertDetailDialog.cardOrderDetailBean = dataModel;
            startActivity(intent);
        });
    }

    // 加载数据
    private void loadOrderDetailData(String code) {
        // Request parameters travel as a sorted map keyed by name; here the only key is the order
        // code.
        Map<String,String> param = new ConcurrentSkipListMap<>();
        param.put("code", code);

        // The response is parsed twice: first as the error envelope, then as the full detail. Only
        // a valid envelope replaces dataModel and redraws the screen; an invalid one shows its
        // error text and leaves the previous model and UI as they were.
        API.post(806145, param, new API.WhenDone() {
            @Override
            public void onSuccess(String result) {
                ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                if (errorDataBean.valid()) {
                    CardOrderDetailBean cardOrderDetailBean= JSON.parseObject(result, CardOrderDetailBean.class);
                    dataModel = cardOrderDetailBean;
                    reloadUIWithData(cardOrderDetailBean);
                } else {
                    cc.toast.error(errorDataBean.getErrorInfo());
                }
            }

            @Override
            public void onError(String e) {
                // A network failure shows a localized message, and dataModel keeps its previous
                // value.
                String errorString = mContext.getResources().getString(R.string.networkErrorTitleKey);
                cc.toast.error(errorString);
            }
        });
    }

    // 更新 UI
    private void reloadUIWithData(CardOrderDetailBean cardOrderDetailBean) {

        // This status string drives the status label, the description, the upload link, the
        // Pending placeholders and the bottom bar.
        String status = cardOrderDetailBean.getData().getStatus();
        statusLabel.setText(TBTools.getStatusDescString(mContext, status));

        // Statuses 18 to 21 take their description from TBTools. Every other status shows the
        // auto-charge message of the first card detail entry.
        if (status.equals("18") || status.equals("19") || status.equals("20") || status.equals("21")) {
            statusDescLabel.setText(TBTools.returnMoreStatusDescString(status));
        } else {
            CardOrderDetailBean.DataBean.GiftcardOrderDetailsListBean bean1 =
                    cardOrderDetailBean.getData().getGiftcardOrderDetailsList().get(0);
            statusDescLabel.setText(bean1.getAutoChargeMessage());
        }

        // The upload link appears only for status 19 and is removed from the layout (GONE) for
        // every other status.
        if ("19".equals(status)) {
            uploadImageText.setVisibility(View.VISIBLE);
        } else {
            uploadImageText.setVisibility(View.GONE);
        }

        // The avatar path from the response is appended to a fixed image base address.
        String userPhotoUrl = "https://img.cardshop.example/img/" + cardOrderDetailBean.getData().getOppositePhoto();

        // Corner radius is 27dp, converted to pixels for this device. The default user icon shows
        // while the image loads.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(UIUtils.dp2px(mContext, 27)));
        Glide.with(userIconView)
                .load(userPhotoUrl)
                .placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50)
                .apply(options)
                .into(userIconView);

        userNameLabel.setText(cardOrderDetailBean.getData().getOppositeNickName());
        saleNumLabel.setText(String.valueOf(cardOrderDetailBean.getData().getOppositeTurnover()));

        // A praise count of 12, for example, shows as "+ 12".
        String zanNumStr = "+ " + cardOrderDetailBean.getData().getOppositeHaopingNum();
        zanNumLabel.setText(zanNumStr);

        String yourStr = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);
        String timesStr = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);
        // Joins the two localized strings around the trade count. A count of 3 gives the first
        // string, a space, 3, a space, then the second string.
        String tradeTimesStr = yourStr + " " + cardOrderDetailBean.getData().getTradeTimes() + " " + timesStr;
        tradeTimesLabel.setText(tradeTimesStr);

        orderIdLabel.setText(orderCode);
        cardNameLabel.setText(cardOrderDetailBean.getData().getPaymentName());

        String faceValueStr = TBTools.getMoneyStringFromDouble(cardOrderDetailBean.getData().getAmount()) + " "+
                cardOrderDetailBean.getData().getTradeCurrency();
        faceValueLabel.setText(faceValueStr);

        // A zero discount reads "Pending" only for statuses 18, 19 and 20, not 21. For any other
        // status a zero is still formatted as a percentage. The two money fields below follow the
        // same rule.
        if (cardOrderDetailBean.getData().getDiscount() == 0) {
            if (cardOrderDetailBean.getData().getStatus().equals("18") ||
                    cardOrderDetailBean.getData().getStatus().equals("19") ||
                    cardOrderDetailBean.getData().getStatus().equals("20")) {
                rateValueLabel.setText("Pending");
            } else {
                String rateStr = TBTools.getRateStringFromDouble(cardOrderDetailBean.getData().getDiscount()) + "%";
                rateValueLabel.setText(rateStr);
            }
        } else {
            String rateStr = TBTools.getRateStringFromDouble(cardOrderDetailBean.getData().getDiscount()) + "%";
            rateValueLabel.setText(rateStr);
        }

        // The order total works the same way: zero with status 18, 19 or 20 shows "Pending";
        // otherwise the total is formatted as coins and followed by the trade coin name.
        if (cardOrderDetailBean.getData().getCalculateTotalPrice() == 0) {
            if (cardOrderDetailBean.getData().getStatus().equals("18") ||
                    cardOrderDetailBean.getData().getStatus().equals("19") ||
                    cardOrderDetailBean.getData().getStatus().equals("20")) {
                orderMoneyLabel.setText("Pending");
            } else {
                String tradeCountStr = TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getCalculateTotalPrice()) + " "+
                        cardOrderDetailBean.getData().getTradeCoin();
                orderMoneyLabel.setText(tradeCountStr);
            }
        } else {
            String tradeCountStr = TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getCalculateTotalPrice()) + " "+
                    cardOrderDetailBean.getData().getTradeCoin();
            orderMoneyLabel.setText(tradeCountStr);
        }

        // The amount received uses the same rule, with realTotalPrice in place of
        // calculateTotalPrice.
        if (cardOrderDetailBean.getData().getRealTotalPrice() == 0) {
            if (cardOrderDetailBean.getData().getStatus().equals("18") ||
                    cardOrderDetailBean.getData().getStatus().equals("19") ||
                    cardOrderDetailBean.getData().getStatus().equals("20")) {
                getMoneyLabel.setText("Pending");
            } else {
                String getMoneyStr = TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getRealTotalPrice()) + " "+
                        cardOrderDetailBean.getData().getTradeCoin();
                getMoneyLabel.setText(getMoneyStr);
            }
        } else {
            String getMoneyStr = TBTools.getCoinStringFromDouble(cardOrderDetailBean.getData().getRealTotalPrice()) + " "+
                    cardOrderDetailBean.getData().getTradeCoin();
            getMoneyLabel.setText(getMoneyStr);
        }

        // Rebuilds the timeline from scratch. Entries are appended in a fixed order (create,
        // redeem, upload, cancel, release), and each is added only when its datetime passes the
        // notBlank check. The order does not depend on the timestamps themselves.
        listDataArray.clear();

        if (cc.tools.notBlank(cardOrderDetailBean.getData().getCreateDatetime())) {
            TimeLineListDataBean timeLineListDataBean = new TimeLineListDataBean();
            timeLineListDataBean.setTimeStr(TBTools.strToDateString(cardOrderDetailBean.getData().getCreateDatetime()));
            timeLineListDataBean.setDescStr("You've placed your order");
            // Every entry starts with lastOne "0"; only the final entry is switched to "1" after
            // the list is built.
            timeLineListDataBean.setLastOne("0");
            listDataArray.add(timeLineListDataBean);
        }

        if (cc.tools.notBlank(cardOrderDetailBean.getData().getRedeemSuccessDatetime())) {
            TimeLineListDataBean timeLineListDataBean = new TimeLineListDataBean();
            timeLineListDataBean.setTimeStr(TBTools.strToDateString(cardOrderDetailBean.getData().getRedeemSuccessDatetime()));
            timeLineListDataBean.setDescStr("You reedeemed the code");
            timeLineListDataBean.setLastOne("0");
            listDataArray.add(timeLineListDataBean);
        }

        if (cc.tools.notBlank(cardOrderDetailBean.getData().getImageUploadDatetime())) {
            TimeLineListDataBean timeLineListDataBean = new TimeLineListDataBean();
            timeLineListDataBean.setTimeStr(TBTools.strToDateString(cardOrderDetailBean.getData().getImageUploadDatetime()));
            timeLineListDataBean.setDescStr("Card image is to be verified");
            timeLineListDataBean.setLastOne("0");
            listDataArray.add(timeLineListDataBean);
        }

        if (cc.tools.notBlank(cardOrderDetailBean.getData().getCancelDatetime())) {
            TimeLineListDataBean timeLineListDataBean = new TimeLineListDataBean();
            timeLineListDataBean.setTimeStr(TBTools.strToDateString(cardOrderDetailBean.getData().getCancelDatetime()));
            timeLineListDataBean.setDescStr("The order was cancelled");
            timeLineListDataBean.setLastOne("0");
            listDataArray.add(timeLineListDataBean);
        }

        if (cc.tools.notBlank(cardOrderDetailBean.getData().getReleaseDatetime())) {
            TimeLineListDataBean timeLineListDataBean = new TimeLineListDataBean();
            timeLineListDataBean.setTimeStr(TBTools.strToDateString(cardOrderDetailBean.getData().getReleaseDatetime()));
            timeLineListDataBean.setDescStr("The vendor has released points, the order was completed");
            timeLineListDataBean.setLastOne("0");
            listDataArray.add(timeLineListDataBean);
        }

        // Marks the last entry added with "1", so exactly one entry in the rebuilt list carries
        // that flag.
        listDataArray.get(listDataArray.size() - 1).setLastOne("1");
        mAdapter.replaceData(listDataArray);

        // The bar is rebuilt after dataModel has been assigned, because the comment-label choice
        // in reloadBottomBarWithStatus reads dataModel.
        reloadBottomBarWithStatus(cardOrderDetailBean.getData().getStatus());
    }

    // 加载Bottom Bar
    private void reloadBottomBarWithStatus(String status) {
        View mBottombar;

        // Removes the previous bar before adding a new one, so repeated reloads never stack bars.
        if (mBottomLayout.getChildAt(0) != null) mBottomLayout.removeAllViews();

        // Status 0 gets a bar with only a chat button. Status 3 gets chat, dispute and cancel
        // buttons. Every other status gets chat plus one action button whose label depends on the
        // status.
        if ("0".equals(status)) {
            mBottombar = View.inflate(this, R.layout.od_chat_button_bar, null);

            TextView mSellCardChatLabel = mBottombar.findViewById(R.id.sell_card_chat_label);
            mSellCardChatLabel.setOnClickListener(v -> chatButtonDidClick());
        } else if ("3".equals(status)) {
            mBottombar = View.inflate(this, R.layout.od_dispout_bottom_bar, null);

            TextView mChatLabel = mBottombar.findViewById(R.id.chat_label);
            mChatLabel.setOnClickListener(v -> chatButtonDidClick());

            TextView mMidLabel = mBottombar.findViewById(R.id.mid_label);
            mMidLabel.setOnClickListener(v -> dispoutButtonDidClick());

            TextView mCancelLabel = mBottombar.findViewById(R.id.cancel_label);
            mCancelLabel.setOnClickListener(v -> anyTypeButtonDidClick());

        } else {
            mBottombar = View.inflate(this, R.layout.od_bottom_bar, null);

            TextView mSellCardChatLabel = mBottombar.findViewById(R.id.sell_card_chat_label);
            mSellCardChatLabel.setOnClickListener(v -> chatButtonDidClick());

            TextView mSellCardNowLabel = mBottombar.findViewById(R.id.sell_card_now_label);

            // For the two-button bar: status 4 shows the cancel-arbitration label. Statuses 2, 5,
            // 7, 11, 12 and 15 show "comment" when no order comment exists, or "revise comments"
            // when one does. Any other status shows "go back".
            if ("4".equals(status)) {
                mSellCardNowLabel.setText(mContext.getResources().getString(R.string.orderDetailCancelArbitrationTitleKey));
            } else if (status.equals("2") || status.equals("5") || status.equals("7") || status.equals("11") || status.equals("12") || status.equals("15")) {
                if (dataModel.getData().getOrderComment() == null) {
                    mSellCardNowLabel.setText(mContext.getResources().getString(R.string.orderDetailCommentImmediatelyTitleKey));
                } else {
                    mSellCardNowLabel.setText(mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey));
                }
            } else {
                mSellCardNowLabel.setText(mContext.getResources().getString(R.string.orderDetailGoBackTitleKey));
            }
            // Whatever its label, the action button goes to anyTypeButtonDidClick, which branches
            // on the same status sets to pick the real action.
            mSellCardNowLabel.setOnClickListener(v -> anyTypeButtonDidClick());
        }

        // Index 0 puts the new bar first inside the container.
        mBottomLayout.addView(mBottombar, 0);
    }

    private void chatButtonDidClick() {
        // Chooses between a group chat, a one-to-one chat, or just finishing. Finishing avoids
        // stacking a second copy of the chat this screen was opened from.
        String status = dataModel.getData().getStatus();

        // Statuses 3, 4, 5, 6, 7, 8, 10, 11 and 12 prefer the group chat. If the screen came from
        // a group chat (chatType 2) whose id equals the order code, it finishes back to that chat;
        // otherwise it opens the group. When it came from a one-to-one chat, dismissChatGroup "0"
        // opens the group and any other value finishes.
        if (status.equals("3") || status.equals("4") || status.equals("5") || status.equals("6") || status.equals("7") || status.equals("8") || status.equals("10")
                || status.equals("11") || status.equals("12")) {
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
                // Not opened from a chat: dismissChatGroup "0" opens the group chat, and any other
                // value falls back to a one-to-one chat with the buyer.
                if (dataModel.getData().getDismissChatGroup().equals("0")) {
                    toGroupChatVC();
                } else {
                    toC2CChatVC();
                }
            }
        } else {
            // All other statuses use the one-to-one chat. If the screen was opened from a
            // one-to-one chat with this same buyer, it finishes back to it instead.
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

    private void dispoutButtonDidClick() {
        // Uses the first arbitration entry. The adjusted amount is formatted as coins, with the
        // trade coin name appended directly and no space.
        CardOrderDetailBean.DataBean.GiftcardArbitrationListBean giftcardArbitrationListBean =
                dataModel.getData().getGiftcardArbitrationList().get(0);
        String coinStr = TBTools.getCoinStringFromDouble(giftcardArbitrationListBean.getSurplusArbitrationAmount()) +
                dataModel.getData().getTradeCoin();
        // The nickname is read from State under the key "NICKNAMEKEY" and prefixed with "Seller ".
        String name = State.getString("NICKNAMEKEY");
        name = "Seller " + name;
        String titleStr = name + " can start the dispute on the adjusted amount " + coinStr;

        String cancelString = mContext.getResources().getString(R.string.cancelButtonTitleKey);
        String confirmString = mContext.getResources().getString(R.string.confirmButtonTitleKey);

        // Confirming posts the arbitration code to the dispute endpoint. On success it starts a
        // reload and opens the group chat right away, without waiting for the reload to finish.
        // Cancel only closes the dialog.
        new MyAlertDialog(mContext)
                .builder()
                .setTitle(mContext.getResources().getString(R.string.OTCTipsTitleKey))
                .setMsg(titleStr)
                .setPositiveButton(confirmString, v -> {
                    Map<String,String> param = new ConcurrentSkipListMap<>();
                    param.put("code", giftcardArbitrationListBean.getCode());

                    API.post(806150, param, new API.WhenDone() {
                        @Override
                        public void onSuccess(String result) {
                            ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                loadOrderDetailData(dataModel.getData().getCode());
                                toGroupChatVC();
                            } else {
                                cc.toast.error(errorDataBean.getErrorInfo());
                            }
                        }

                        @Override
                        public void onError(String e) {
                            String errorString = mContext.getResources().getString(R.string.networkErrorTitleKey);
                            cc.toast.error(errorString);
                        }
                    });
                })
                .setNegativeButton(cancelString, v -> {
                }).show();
    }

    /**
     * The status decides the action: statuses 3 and 4 confirm cancelling the arbitration, the
     * comment statuses open the evaluation screen, and everything else finishes.
     */
    private void anyTypeButtonDidClick() {
        String status = dataModel.getData().getStatus();

        if (status.equals("3") || status.equals("4")) {
            CardOrderDetailBean.DataBean.GiftcardArbitrationListBean giftcardArbitrationListBean =
                    dataModel.getData().getGiftcardArbitrationList().get(0);

            String titleStr;
            // An arbitration of type "0" uses a fixed message. Any other type builds a message
            // from the applied coin price and the applied card amount, followed by the currency
            // and the card name.
            if (giftcardArbitrationListBean.getType().equals("0")) {
                titleStr = mContext.getResources().getString(R.string.cardOrderAlert2TitleKey);
            } else {
                String str1 = TBTools.getCoinStringFromDouble(giftcardArbitrationListBean.getApplyPrice()) + " " +
                        dataModel.getData().getTradeCoin();

                String str2 = TBTools.getMoneyStringFromDouble(giftcardArbitrationListBean.getApplyAmount()) + " "+
                        dataModel.getData().getTradeCurrency() +
                        dataModel.getData().getPaymentName();

                titleStr = mContext.getResources().getString(R.string.cardOrderAlert3TitleKey) +
                        str1 + mContext.getResources().getString(R.string.cardOrderAlert4TitleKey) + str2;
            }

            String cancelString = mContext.getResources().getString(R.string.cancelButtonTitleKey);
            String confirmString = mContext.getResources().getString(R.string.confirmButtonTitleKey);

            new MyAlertDialog(mContext)
                    .builder()
                    .setTitle(mContext.getResources().getString(R.string.OTCTipsTitleKey))
                    .setMsg(titleStr)
                    .setPositiveButton(confirmString, v -> {
                        // Reads the arbitration entry again from dataModel when the button is
                        // tapped. If a reload replaced the model while the dialog was open, the
                        // newer entry's code is sent.
                        CardOrderDetailBean.DataBean.GiftcardArbitrationListBean giftcardArbitrationListBean1 =
                                dataModel.getData().getGiftcardArbitrationList().get(0);

                        Map<String,String> param = new ConcurrentSkipListMap<>();
                        param.put("code", giftcardArbitrationListBean1.getCode());

                        // On success it refetches the order and confirms with the
                        // cancel-arbitration text; on failure the screen is left unchanged.
                        API.post(806149, param, new API.WhenDone() {
                            @Override
                            public void onSuccess(String result) {
                                ErrorDataBean errorDataBean = JSON.parseObject(result, ErrorDataBean.class);
                                if (errorDataBean.valid()) {
                                    loadOrderDetailData(dataModel.getData().getCode());
                                    cc.toast.success(mContext.getResources().getString(R.string.orderDetailCancelArbitrationTitleKey));
                                } else {
                                    cc.toast.error(errorDataBean.getErrorInfo());
                                }
                            }

                            @Override
                            public void onError(String e) {
                                String errorString = mContext.getResources().getString(R.string.networkErrorTitleKey);
                                cc.toast.error(errorString);
                            }
                        });
                    })
                    .setNegativeButton(cancelString, v -> {
                    }).show();
        } else {
            // The comment statuses open the evaluation screen and pass the model and chat origin
            // through static fields. Request code 4 matches the reload branch in onActivityResult.
            if (status.equals("2") || status.equals("5") || status.equals("7") || status.equals("11") || status.equals("12") || status.equals("15")) {
                Intent intent = new Intent(mContext, ToCardEvaluateViewActivity.class);
                ToCardEvaluateViewActivity.dataModel = dataModel;
                ToCardEvaluateViewActivity.isFromChatVC = isFromChatVC;

                startActivityForResult(intent, 4);
                overridePendingTransition(R.anim.left_in, 0);
            } else {
                // For every other status the action button simply closes this screen.
                finish();
                overridePendingTransition(0, R.anim.left_out);
            }
        }
    }

    private void loadTimeLineListView() {
        RecyclerView mListView = findViewById(R.id.time_line_recyclerview);
        // A vertical list that is not reversed, so timeline entries show top to bottom in the
        // order they were added.
        mListView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new TimeLineListAdapter(mContext, listDataArray);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Opens a one-to-one conversation with the buyer user. The conversation type is 1, and the id
     * is "c2c_" followed by the buyer id; the title and avatar come from the opposite party's
     * fields.
     */
    private void toC2CChatVC() {
        ConversationListDataBean conversationListDataBean = new ConversationListDataBean();
        conversationListDataBean.setConvType(1);
        conversationListDataBean.setConvId("c2c_" + dataModel.getData().getBuyUser());
        conversationListDataBean.setTitle(dataModel.getData().getOppositeNickName());
        conversationListDataBean.setAvatarUrl(dataModel.getData().getOppositePhoto());
        
        Intent intent = new Intent(mContext, PageChat.class);
        // PageChat reads its inputs from static fields, so both are assigned before startActivity;
        // fromType "card" is passed on both chat paths.
        PageChat.conversationListDataBean = conversationListDataBean;
        PageChat.fromType = "card";
        startActivity(intent);
        overridePendingTransition(R.anim.left_in,0);
    }

    /**
     * Opens the order's group conversation. The type is 2, and the id is "group_" followed by the
     * code from the loaded model rather than the static orderCode. No title or avatar is set here.
     */
    private void toGroupChatVC() {
        ConversationListDataBean conversationListDataBean = new ConversationListDataBean();
        conversationListDataBean.setConvType(2);
        conversationListDataBean.setConvId("group_" + dataModel.getData().getCode());
        
        Intent intent = new Intent(mContext, PageChat.class);
        PageChat.conversationListDataBean = conversationListDataBean;
        PageChat.fromType = "card";
        startActivity(intent);
        overridePendingTransition(R.anim.left_in,0);
    }
}
