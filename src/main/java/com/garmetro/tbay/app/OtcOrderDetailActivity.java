/*
 * Loads one trade order by the static orderCode through API.post, parses the JSON into
 * OTCOrderDetailDataBean, and fills the labels, a status-dependent bottom action bar, a cancel
 * countdown and an arbitration-reason block. Callers set the static fields orderCode,
 * isFromChatVC, chatID and chatType before starting the activity, and onDestroy resets the last
 * three. An IM text-message listener reloads the order whenever a matching message arrives.
 * Screens started for result with request code 4 report back through onActivityResult, which
 * either reloads the order or starts the password-confirmed release call.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.OtcAlertDetailDialog;
import com.garmetro.tbay.dialog.ToReleaseCoinDialog;
import com.garmetro.tbay.dialog.ToReleaseCoinMoreContentDialog;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.userCenter.bean.OTCOrderDetailDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.UIUtils;
import com.hb.dialog.myDialog.MyPwdInputDialog;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.concurrent.ConcurrentSkipListMap;

public class OtcOrderDetailActivity extends Page {

    /**
     * Holds this activity; it is used for resources, the clipboard service and building intents.
     */
    private Activity mContext;

    /**
     * Set by the caller before launch; the copy button, the IM listener and every reload read it.
     * When it is null, onCreate finishes without any request.
     */
    public static String orderCode;
    /**
     * These three fields describe the chat screen the user came from, and chatButtonDidClick uses
     * them to pick which chat to open.
     */
    public static boolean isFromChatVC;
    public static String chatID;
    public static int chatType;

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
    private TextView accountNumLabel;
    private TextView timeValueLabel;
    private LinearLayout countDownLayout;
    private LinearLayout dispotLayout;
    private LinearLayout mBottomLayout;

    /**
     * The last successfully parsed response, null until the first load succeeds; the user-icon and
     * title handlers return early while it is null.
     */
    private OTCOrderDetailDataBean dataModel;
    /**
     * Runs only while the order status is "0". It is cancelled before being replaced and again in
     * onDestroy, so a reload never leaves two timers writing the same label.
     */
    private CountDownTimer mCountDownTimer;
    private TextView countDownLabel;
    /**
     * Registered with the V2TIMManager singleton in onCreate and removed in onDestroy; without the
     * removal, the singleton would keep calling into a destroyed activity.
     */
    private V2TIMSimpleMsgListener mSimpleMsgListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout-fullscreen plus a transparent status bar lets the content draw behind the status
        // bar, and the light-status-bar flag switches to dark icons so they stay readable.
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_otc_order_detail);
        mContext = this;
        Button barBtn = findViewById(R.id.bar_btn);
        // Back closes the screen with no enter animation and left_out as the exit animation.
        barBtn.setOnClickListener(v -> {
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
        accountNumLabel = findViewById(R.id.account_num_label);
        timeValueLabel = findViewById(R.id.time_value_label);
        TextView titleLabel = findViewById(R.id.order_detail_title);
        countDownLayout = findViewById(R.id.count_down_layout);
        dispotLayout = findViewById(R.id.despot_view_layout);
        mBottomLayout = findViewById(R.id.bottom_bar);
        ImageView copyBtn = findViewById(R.id.copy_button);
        // Copies the static orderCode rather than the label text, so it works even before the
        // first load has filled the label.
        copyBtn.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("orderId", orderCode);
            clipboard.setPrimaryClip(clip);
            cc.toast.success((String) mContext.getResources().getText(R.string.orderCopySucceededTitleKey));
        });
        // Hands the buyer id and tab index 1 to UserHomepageActivity through its static fields,
        // which must be set before startActivity.
        userIconView.setOnClickListener(v -> {
            if (dataModel == null || dataModel.getData() == null) {
                return;
            }
            Intent intent = new Intent(mContext, UserHomepageActivity.class);
            UserHomepageActivity.userId = dataModel.getData().getBuyUser();
            UserHomepageActivity.selectIndex = 1;
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, 0);
        });
        // OtcAlertDetailDialog is started as an activity and receives the whole current dataModel
        // through a static field.
        titleLabel.setOnClickListener(v -> {
            if (dataModel == null) {
                return;
            }
            Intent intent = new Intent(getBaseContext(), OtcAlertDetailDialog.class);
            OtcAlertDetailDialog.otcOrderDetailDataBean = dataModel;
            startActivity(intent);
        });
        mSimpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                // The regex escapes | and *, so the split is on the literal separator "||**||".
                // For example, "A1||**||x||**||x||**||x||**||x||**||x||**||x||**||x" yields eight
                // parts, and if orderCode is "A1" the order reloads; any other text is ignored.
                String[] messContent = text.split("\\|\\|\\*\\*\\|\\|");
                if ((messContent.length == 8) && messContent[0].equals(orderCode)) {
                    loadOrderDetailWithOrderId(orderCode);
                }
            }

            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                // Group messages go through the same eight-part test as one-to-one messages, so an
                // update reaches this screen from either kind of conversation.
                String[] messContent = text.split("\\|\\|\\*\\*\\|\\|");
                if ((messContent.length == 8) && messContent[0].equals(orderCode)) {
                    loadOrderDetailWithOrderId(orderCode);
                }
            }
        };
        V2TIMManager.getInstance().addSimpleMsgListener(mSimpleMsgListener);
        // A missing order code closes the screen. The listener added above is still removed in
        // onDestroy.
        if (orderCode == null) {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        } else {
            loadOrderDetailWithOrderId(orderCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSimpleMsgListener != null) {
            V2TIMManager.getInstance().removeSimpleMsgListener(mSimpleMsgListener);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The chat-origin fields are cleared so that a later launch from elsewhere does not
        // inherit them; orderCode is left as it is.
        isFromChatVC = false;
        chatID = null;
        chatType = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every startActivityForResult in this class uses request code 4. Result codes 4 and 3
        // reload the order, 2 starts the release flow, and any other result is ignored.
        if ((requestCode == 4) && (resultCode == 4)) {
            loadOrderDetailWithOrderId(orderCode);
        } else if ((requestCode == 4) && (resultCode == 3)) {
            loadOrderDetailWithOrderId(orderCode);
        } else if ((requestCode == 4) && (resultCode == 2)) {
            toReleaseMyCoin();
        }
    }

    /**
     * Posts the code under the key "code" to endpoint 806720. The response is parsed twice: first
     * as ErrorDataBean to check valid(), then as the full detail bean. dataModel is stored before
     * the UI is rebuilt because the bottom bar and the countdown read dataModel instead of the
     * parameter. On a network error only a toast appears, and the previous UI stays.
     */
    private void loadOrderDetailWithOrderId(String code) {
        ConcurrentSkipListMap<String, String> param = new ConcurrentSkipListMap<>();
        param.put("code", code);
        API.post(806720, param, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean errorModel = JSON.parseObject(response, ErrorDataBean.class);
                if (errorModel.valid()) {
                    OTCOrderDetailDataBean orderDetailModel = JSON.parseObject(response, OTCOrderDetailDataBean.class);
                    dataModel = orderDetailModel;
                    reloadUIWithData(orderDetailModel);
                } else {
                    cc.toast.error(errorModel.getErrorInfo());
                }
            }

            @Override
            public void onError(String message) {
                cc.toast.errorNetworking();
            }
        });
    }

    /**
     * Returns without touching the views when the response or its data part is null, so a partial
     * response keeps the screen as it was.
     */
    private void reloadUIWithData(OTCOrderDetailDataBean data) {
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        statusLabel.setText(TBTools.getOTCStatusDescString(mContext, data.getData().getStatus()));
        // The avatar URL is the opposite party's photo path appended to a fixed image base.
        String iconUrl = "https://img.shop.example/img/" + data.getData().getOppositePhoto();
        // The corner radius is 13.5 × 2 = 27 dp, converted to pixels for the current screen
        // density.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(UIUtils.dp2px(mContext, 13.5f * 2)));
        Glide.with(userIconView).load(iconUrl)
                .placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50)
                .apply(options).into(userIconView);
        userNameLabel.setText(data.getData().getOppositeNickName());
        saleNumLabel.setText(String.valueOf(data.getData().getOppositeTurnover()));
        zanNumLabel.setText("+ " + data.getData().getOppositeHaopingNum());
        String startTitle = tradeTimesLabel.getResources().getString(R.string.YoutradedwithhimTitleKey);
        String endTitle = tradeTimesLabel.getResources().getString(R.string.tradedTimesTitleKey);
        // Builds the text from two resource strings around the count, in the form "start 3 end"
        // when tradeTimes is 3.
        tradeTimesLabel.setText(startTitle + " " + data.getData().getTradeTimes() + " " + endTitle);
        orderIdLabel.setText(orderCode);
        // Price and currency are joined without a space, while the amount and total lines put a
        // space before the coin or currency.
        cardNameLabel.setText(TBTools.getMoneyStringFromDouble(data.getData().getTradePrice()) + data.getData().getTradeCurrency());
        faceValueLabel.setText(TBTools.getCoinStringFromDouble(data.getData().getTradeAmount()) + " " + data.getData().getTradeCoin());
        rateValueLabel.setText(TBTools.getMoneyStringFromDouble(data.getData().getTradeCount()) + " " + data.getData().getTradeCurrency());
        orderMoneyLabel.setText(data.getData().getRealName());
        getMoneyLabel.setText(data.getData().getPaymentName());
        // A null account number shows the OTCOtherTitleKey string instead of an empty label.
        if (data.getData().getAccountNumber() != null) {
            accountNumLabel.setText(data.getData().getAccountNumber());
        } else {
            accountNumLabel.setText(mContext.getResources().getString(R.string.OTCOtherTitleKey));
        }
        timeValueLabel.setText(TBTools.strToDateString(data.getData().getCreateDatetime()));
        // All three sections below are rebuilt from the same status string on every reload.
        reloadBottomBarWithStatus(data.getData().getStatus());
        reloadCountDownViewWithStatus(data.getData().getStatus());
        reloadDepositViewWithData(data);
    }

    // 0、7 只有聊天按钮；1 有聊天、申诉和放币按钮；其余状态右边按钮随状态变化
    private void reloadBottomBarWithStatus(String status) {
        // Clears the previous bar first; otherwise each reload would add another bar to the
        // layout.
        if (mBottomLayout.getChildAt(0) != null) {
            mBottomLayout.removeAllViews();
        }
        View v;
        if (!((status.equals("0")) || (status.equals("7")))) {
            if ("1".equals(status)) {
                v = View.inflate(this,R.layout.od_dispout_bottom_bar,null);
                TextView start = v.findViewById(R.id.chat_label);
                start.setOnClickListener(value -> chatButtonDidClick());
                TextView mid = v.findViewById(R.id.mid_label);
                mid.setOnClickListener(value -> dispoutButtonDidClick());
                TextView end = v.findViewById(R.id.cancel_label);
                end.setText(mContext.getResources().getString(R.string.myOTCReleaseTitleKey));
                end.setOnClickListener(value -> anyTypeButtonDidClick());
            } else {
                v = View.inflate(this,R.layout.od_bottom_bar,null);
                TextView chatLabel = v.findViewById(R.id.sell_card_chat_label);
                chatLabel.setOnClickListener(value -> chatButtonDidClick());
                TextView rightLabel = v.findViewById(R.id.sell_card_now_label);
                // For status "4" the right button reads as release. For "2", "5" and "6" it offers
                // either a new comment or a revision, depending on whether getOrderComment is
                // null. Any other status, such as "3", gets the go-back label.
                // anyTypeButtonDidClick branches on the same status values, so labels and actions
                // must change together.
                if ("4".equals(status)) {
                    rightLabel.setText(mContext.getResources().getString(R.string.myOTCReleaseTitleKey));
                } else if ((status.equals("2")) || (status.equals("5")) || (status.equals("6"))) {
                    if (dataModel.getData().getOrderComment() == null) {
                        rightLabel.setText(mContext.getResources().getString(R.string.orderDetailCommentImmediatelyTitleKey));
                    } else {
                        rightLabel.setText(mContext.getResources().getString(R.string.orderRevisionCommentsTitleKey));
                    }
                } else {
                    rightLabel.setText(mContext.getResources().getString(R.string.orderDetailGoBackTitleKey));
                }
                rightLabel.setOnClickListener(value -> anyTypeButtonDidClick());
            }
        } else {
            v = View.inflate(this,R.layout.od_chat_button_bar,null);
            TextView chatLabel = v.findViewById(R.id.sell_card_chat_label);
            chatLabel.setOnClickListener(value -> chatButtonDidClick());
        }
        // Index 0 puts the new bar before any other children of the bottom layout.
        mBottomLayout.addView(v, 0);
    }

    private void reloadCountDownViewWithStatus(String status) {
        // The remaining cancel time comes in seconds. For example, 90 becomes a 90000 ms timer
        // that ticks every 1000 ms and writes the formatted time into the label. onFinish removes
        // the view.
        if ("0".equals(status)) {
            long leftSeconds = dataModel.getData().getCancelTimeRemaining();
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // The inflated countdown view replaces any earlier one, so repeated reloads from the
            // IM listener show a single countdown.
            if (countDownLayout.getChildAt(0) != null) {
                countDownLayout.removeAllViews();
            }
            View v = View.inflate(this,R.layout.order_detail_count_down_view,null);
            countDownLabel = v.findViewById(R.id.count_down_label);
            countDownLayout.addView(v, 0);
            mCountDownTimer = new CountDownTimer(leftSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownLabel.setText(TBTools.getCountTimeByLong(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    mCountDownTimer.cancel();
                    countDownLayout.removeAllViews();
                }
            };
            mCountDownTimer.start();
        } else {
            if (countDownLayout.getChildAt(0) != null) {
                countDownLayout.removeAllViews();
            }
        }
    }

    private void reloadDepositViewWithData(OTCOrderDetailDataBean data) {
        // The arbitration block appears only when a reason is present. It is inflated once, so the
        // reason text is set only on the first reload that finds the layout empty.
        if (data.getData().getArbitrateReason() == null) {
            return;
        }
        if (dispotLayout.getChildAt(0) == null) {
            View v = View.inflate(this,R.layout.otc_deposit_detail_view,null);
            dispotLayout.addView(v,0);
            TextView reasonLabel = v.findViewById(R.id.sub_title_label);
            reasonLabel.setText(data.getData().getArbitrateReason());
        }
    }

    /**
     * For statuses "4", "5" and "6", coming from a group chat (chatType 2) whose id equals
     * orderCode leads to toKFFL, and coming from any other group chat leads to the group chat.
     * Otherwise getDismissChatGroup "0" picks the group chat, and any other value picks toKFFL
     * when the user came from a chat, or one-to-one chat when not. For example, status "5", not
     * from chat and dismissChatGroup "0" opens "group_" plus the order code.
     */
    private void chatButtonDidClick() {
        String status = dataModel.getData().getStatus();
        if (((status.equals("4")) || (status.equals("5")) || (status.equals("6")))) {
            if (isFromChatVC) {
                if (chatType == 2) {
                    if (chatID.equals(orderCode)) {
                        toKFFL();
                    } else {
                        toGroupChatVC();
                    }
                } else {
                    if (dataModel.getData().getDismissChatGroup().equals("0")) {
                        toGroupChatVC();
                    } else {
                        toKFFL();
                    }
                }
            } else {
                if (dataModel.getData().getDismissChatGroup().equals("0")) {
                    toGroupChatVC();
                } else {
                    toC2CChatVC();
                }
            }
        } else {
            // For all other statuses, one-to-one chat is the default. The exception is arriving
            // from a non-group chat whose chatID equals the buyer, which goes to toKFFL.
            if (isFromChatVC) {
                if (chatType == 2) {
                    toC2CChatVC();
                } else {
                    if (chatID.equals(dataModel.getData().getBuyUser())) {
                        toKFFL();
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
     * Passes the order and the chat-origin flag through static fields. The consultation screen's
     * result comes back under request code 4.
     */
    private void dispoutButtonDidClick() {
        Intent intent = new Intent(mContext, InitiateConsultationActivity.class);
        InitiateConsultationActivity.dataModel = dataModel;
        InitiateConsultationActivity.isFromChatVC = isFromChatVC;
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.left_in, 0);
    }

    /**
     * Status "1" opens the release dialog with extra content, and "4" opens the plain release
     * dialog; both run for result 4, so their result codes drive onActivityResult. Statuses "2",
     * "5" and "6" open the evaluation screen, and any other status closes this screen, matching
     * its go-back label.
     */
    private void anyTypeButtonDidClick() {
        String status = dataModel.getData().getStatus();
        if ("1".equals(status)) {
            Intent intent = new Intent(mContext, ToReleaseCoinMoreContentDialog.class);
            ToReleaseCoinMoreContentDialog.dataModel = dataModel;
            startActivityForResult(intent, 4);
        } else if ("4".equals(status)) {
            Intent intent = new Intent(mContext, ToReleaseCoinDialog.class);
            ToReleaseCoinDialog.dataModel = dataModel;
            startActivityForResult(intent, 4);
        } else if ((status.equals("2")) || (status.equals("5")) || (status.equals("6"))) {
            Intent intent = new Intent(mContext, ToOtcEvaluateViewActivity.class);
            ToOtcEvaluateViewActivity.dataModel = dataModel;
            ToOtcEvaluateViewActivity.isFromChatVC = isFromChatVC;
            startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.left_in, 0);
        } else {
            finish();
            overridePendingTransition(0, R.anim.left_out);
        }
    }

    /**
     * Builds a type-1 conversation whose id is "c2c_" plus the buyer id, titled with the opposite
     * party's nickname and avatar. PageChat reads it from its static fields, so they must be set
     * before startActivity.
     */
    private void toC2CChatVC() {
        ConversationListDataBean conversationListModel = new ConversationListDataBean();
        conversationListModel.setConvType(1);
        conversationListModel.setConvId("c2c_" + dataModel.getData().getBuyUser());
        conversationListModel.setTitle(dataModel.getData().getOppositeNickName());
        conversationListModel.setAvatarUrl(dataModel.getData().getOppositePhoto());
        Intent chatIntent = new Intent(mContext, PageChat.class);
        PageChat.conversationListDataBean = conversationListModel;
        PageChat.fromType = "OTC";
        PageChat.chatType = 1;
        startActivity(chatIntent);
        overridePendingTransition(R.anim.left_in, 0);
    }

    /**
     * Opens PageChat with a type-1 conversation that has no id, title or avatar set, and it leaves
     * PageChat.fromType unchanged.
     */
    private void toKFFL() {
        Intent chatIntent = new Intent(mContext, PageChat.class);
        ConversationListDataBean conversationListModel = new ConversationListDataBean();
        conversationListModel.setConvType(1);
        PageChat.conversationListDataBean = conversationListModel;
        PageChat.chatType = 1;
        startActivity(chatIntent);
        overridePendingTransition(R.anim.left_in, 0);
    }

    /**
     * A type-2 conversation whose id is "group_" plus the order code; PageChat.chatType is not set
     * here.
     */
    private void toGroupChatVC() {
        ConversationListDataBean conversationListModel = new ConversationListDataBean();
        conversationListModel.setConvType(2);
        conversationListModel.setConvId("group_" + dataModel.getData().getCode());
        Intent chatIntent = new Intent(mContext, PageChat.class);
        PageChat.conversationListDataBean = conversationListModel;
        PageChat.fromType = "OTC";
        startActivity(chatIntent);
        overridePendingTransition(R.anim.left_in, 0);
    }

    private void toReleaseMyCoin() {
        // Releasing requires a stored trade-password flag. Without it, the user is sent to
        // SetTradePasswordActivity, which is not started for result, so the release is not retried
        // on return.
        if (State.getBool("USERISSETTRADEPASSWORDKEY")) {
            MyPwdInputDialog pwd = new MyPwdInputDialog(this).builder().setTitle(mContext.getResources().getString(R.string.myEnterTransactionPasswordTitleKey));
            // The entered password and the order code are posted to endpoint 806703. The dialog is
            // dismissed on success, on a rejected response and on a network error alike. Success
            // reloads the order so the status and buttons update.
            pwd.setPasswordListener(str -> {
                ConcurrentSkipListMap<String, String> param = new ConcurrentSkipListMap<>();
                param.put("tradePwd", str);
                param.put("code", orderCode);
                API.post(806703, param, new API.WhenDone() {
                    @Override
                    public void onSuccess(String response) {
                        ErrorDataBean errorModel = JSON.parseObject(response, ErrorDataBean.class);
                        if (errorModel.valid()) {
                            pwd.dismiss();
                            cc.toast.success(mContext.getResources().getString(R.string.myOTCReleaseTitleKey) + mContext.getResources().getString(R.string.OTCSuccessfullyTitleKey));
                            loadOrderDetailWithOrderId(orderCode);
                        } else {
                            pwd.dismiss();
                            cc.toast.error(errorModel.getErrorInfo());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        pwd.dismiss();
                        cc.toast.errorNetworking();
                    }
                });
            });
            pwd.show();
        } else {
            Intent intent = new Intent(getBaseContext(), SetTradePasswordActivity.class);
            SetTradePasswordActivity.titleStr = "Set Transaction Password";
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, 0);
        }
    }
}
