/*
 * Binds chat messages to rows of a RecyclerView, picking one row layout per pairing of message
 * kind and sender, then filling that row from the message body. The constructor installs a
 * delegate that turns each Message's MsgType and isSendBySelf flag into an integer item type, and
 * then registers one layout per type. BaseQuickAdapter uses these two tables to inflate each row,
 * and it calls convert for every bound item. convert casts the body to the class that matches its
 * MsgType and fills the avatars, times and content. It ends with setOnClick, which registers child
 * view ids so the adapter's child-click listener receives taps. Avatar paths go through getIcon
 * and call durations through getShowTime.
 */
package com.garmetro.tbay.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garmetro.tbay.R;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.message.bean.AutoChatListDataBean;
import com.garmetro.tbay.message.bean.AutoChatMsgBody;
import com.garmetro.tbay.message.bean.CallMsgBody;
import com.garmetro.tbay.message.bean.DisputeCardMsgBody;
import com.garmetro.tbay.message.bean.FileMsgBody;
import com.garmetro.tbay.message.bean.GiftCardOfferMsgBody;
import com.garmetro.tbay.message.bean.ImageMsgBody;
import com.garmetro.tbay.message.bean.Message;
import com.garmetro.tbay.message.bean.MsgBody;
import com.garmetro.tbay.message.bean.MsgType;
import com.garmetro.tbay.message.bean.PayMsgBody;
import com.garmetro.tbay.message.bean.TextMsgBody;
import com.garmetro.tbay.utils.GlideUtils;
import com.garmetro.tbay.utils.LinkifySpannableUtils;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The item type ids come in send/receive pairs for kinds that can go either way, with the sent id
 * odd and the received id even in each pair. Kinds that only ever show as received or system rows
 * have a single id.
 */
public class ChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {


    /**
     * 发送消息的item type
     */
    private static final int TYPE_SEND_TEXT = 1;
    private static final int TYPE_SEND_IMAGE = 3;
    private static final int TYPE_SEND_FILE = 7;
    private static final int TYPE_SEND_TRANSFORM = 9;
    private static final int TYPE_SEND_DISPUTECARD = 11;
    private static final int TYPE_SEND_PAYMSG = 13;
    private static final int TYPE_SEND_CALL = 15;
    /**
     * This id is returned for sent DROPTOMYACTIVITY messages, not for plain TEXT messages.
     */
    private static final int TYPE_V2_SEND_TEXT = 21;

    /**
     * 返回消息的item type
     */
    private static final int TYPE_RECEIVE_TEXT = 2;
    private static final int TYPE_RECEIVE_IMAGE = 4;
    private static final int TYPE_RECEIVE_FILE = 8;
    private static final int TYPE_SYSTEM = 5;
    private static final int TYPE_RECEIVE_TRANSFORM = 10;
    private static final int TYPE_RECEIVE_DISPUTECARD = 12;
    private static final int TYPE_RECEIVE_PAYMSG = 14;
    private static final int TYPE_RECEIVE_CALL = 16;
    private static final int TYPE_RECEIVE_OFFER_CARD = 17;
    private static final int TYPE_EVALUATION_CARD = 18;
    private static final int TYPE_SELF_TRADE_CARD = 19;
    private static final int TYPE_AUTO_CHAT_CARD = 20;
    private static final int TYPE_V2_RECEIVE_TEXT = 22;
    /**
     * Used only for the SYSTEMOFFLINE kind, which has its own fixed-text layout.
     */
    private static final int TYPE_SYSTEM_OFFLINE = 23;


    /**
     * 发送消息的 layout id
     */
    private static final int SEND_TEXT = R.layout.item_text_send;
    private static final int SEND_IMAGE = R.layout.item_image_send;
    private static final int SEND_FILE = R.layout.item_file_send;
    private static final int SEND_TRANSFORM = R.layout.item_transform_send;
    private static final int SEND_DISPUTECARD = R.layout.item_dispute_card_send;
    private static final int SEND_PAYMSG = R.layout.item_pay_msg_send;
    private static final int SEND_CALL = R.layout.item_call_send;
    /**
     * The v2 text layouts go with DROPTOMYACTIVITY messages, whose convert branch colours keywords
     * instead of linkifying.
     */
    private static final int V2_SEND_TEXT = R.layout.item_text_send_v2;

    /**
     * 返回消息的 layout id
     */
    private static final int RECEIVE_TEXT = R.layout.item_text_receive;
    private static final int RECEIVE_IMAGE = R.layout.item_image_receive;
    private static final int RECEIVE_FILE = R.layout.item_file_receive;
    private static final int SYSTEM_MSG = R.layout.item_system_msg;
    private static final int RECEIVE_TRANSFORM = R.layout.item_transform_receive;
    private static final int RECEIVE_DISPUTECARD = R.layout.item_dispute_card_receive;
    private static final int RECEIVE_PAYMSG = R.layout.item_pay_msg_receive;
    private static final int RECEIVE_CALL = R.layout.item_call_receive;
    private static final int RECEIVE_OFFER_CARD = R.layout.item_offer_card_receive;
    private static final int EVALUATION_CARD = R.layout.item_evaluation_receive;
    /**
     * This layout is still registered in the constructor, so SELFTRADECARD messages keep inflating
     * it.
     */
    @Deprecated
    private static final int SELF_TRADE_CARD = R.layout.item_self_trade_msg_receive;
    private static final int AUTO_CHAT_CARD = R.layout.item_auto_chat_receive;
    private static final int V2_RECEIVE_TEXT = R.layout.item_text_receive_v2;
    private static final int SYSTEM_MSG_OFFLINE = R.layout.item_sys_offline;


    /**
     * The list is handed to the base adapter as its data. The delegate must be installed before
     * registerItemType runs, because getMultiTypeDelegate returns the delegate set just above.
     */
    public ChatAdapter(Context context, List<Message> list) {
        super(list);
        setMultiTypeDelegate(new MultiTypeDelegate<Message>() {
            @Override
            protected int getItemType(Message message) {
                boolean isSelf = message.isSendBySelf();
                if (MsgType.TEXT == message.getMsgType()) {
                    return isSelf ? TYPE_SEND_TEXT : TYPE_RECEIVE_TEXT;
                } else if (MsgType.IMAGE == message.getMsgType()) {
                    return isSelf ? TYPE_SEND_IMAGE : TYPE_RECEIVE_IMAGE;
                } else if (MsgType.FILE == message.getMsgType()) {
                    return isSelf ? TYPE_SEND_FILE : TYPE_RECEIVE_FILE;
                } else if (MsgType.SYSTEM == message.getMsgType()) {
                    // System rows ignore the sender flag, so both directions share one layout.
                    return TYPE_SYSTEM;
                } else if (MsgType.TRANSFER == message.getMsgType()) {
                    return isSelf ? TYPE_SEND_TRANSFORM : TYPE_RECEIVE_TRANSFORM;
                } else if (MsgType.DISPUTECARD == message.getMsgType()) {
                    return isSelf ? TYPE_SEND_DISPUTECARD : TYPE_RECEIVE_DISPUTECARD;
                } else if (MsgType.PAYMSG == message.getMsgType()) {
                    return isSelf ? TYPE_SEND_PAYMSG : TYPE_RECEIVE_PAYMSG;
                } else if (MsgType.CALL == message.getMsgType()) {
                    return isSelf ? TYPE_SEND_CALL : TYPE_RECEIVE_CALL;
                } else if (MsgType.DROPTOMYACTIVITY == message.getMsgType()) {
                    return isSelf ? TYPE_V2_SEND_TEXT : TYPE_V2_RECEIVE_TEXT;
                } else if (MsgType.OFFERCARD == message.getMsgType()) {
                    // Offer, evaluation, self-trade and auto-chat cards get their single type
                    // whatever the value of isSendBySelf.
                    return TYPE_RECEIVE_OFFER_CARD;
                } else if (MsgType.EVALUATIONCARD == message.getMsgType()) {
                    return TYPE_EVALUATION_CARD;
                } else if (MsgType.SELFTRADECARD == message.getMsgType()) {
                    return TYPE_SELF_TRADE_CARD;
                } else if (MsgType.AUTOCHATCARD == message.getMsgType()) {
                    return TYPE_AUTO_CHAT_CARD;
                } else if(MsgType.SYSTEMOFFLINE == message.getMsgType()) {
                    return TYPE_SYSTEM_OFFLINE;
                }
                // Any other MsgType yields 0, which is not among the ids registered below.
                return 0;
            }
        });
        // Each id returned by getItemType is paired with exactly one layout resource here. The
        // base adapter can inflate a row only for a type that appears in this chain.
        getMultiTypeDelegate()
                .registerItemType(TYPE_SEND_TEXT, SEND_TEXT)
                .registerItemType(TYPE_RECEIVE_TEXT, RECEIVE_TEXT)
                .registerItemType(TYPE_SEND_IMAGE, SEND_IMAGE)
                .registerItemType(TYPE_RECEIVE_IMAGE, RECEIVE_IMAGE)
                .registerItemType(TYPE_SEND_FILE, SEND_FILE)
                .registerItemType(TYPE_RECEIVE_FILE, RECEIVE_FILE)
                .registerItemType(TYPE_SYSTEM, SYSTEM_MSG)
                .registerItemType(TYPE_SEND_TRANSFORM, SEND_TRANSFORM)
                .registerItemType(TYPE_RECEIVE_TRANSFORM, RECEIVE_TRANSFORM)
                .registerItemType(TYPE_SEND_DISPUTECARD, SEND_DISPUTECARD)
                .registerItemType(TYPE_RECEIVE_DISPUTECARD, RECEIVE_DISPUTECARD)
                .registerItemType(TYPE_SEND_PAYMSG, SEND_PAYMSG)
                .registerItemType(TYPE_RECEIVE_PAYMSG, RECEIVE_PAYMSG)
                .registerItemType(TYPE_SEND_CALL, SEND_CALL)
                .registerItemType(TYPE_RECEIVE_CALL, RECEIVE_CALL)
                .registerItemType(TYPE_RECEIVE_OFFER_CARD, RECEIVE_OFFER_CARD)
                .registerItemType(TYPE_EVALUATION_CARD, EVALUATION_CARD)
                .registerItemType(TYPE_SELF_TRADE_CARD, SELF_TRADE_CARD)
                .registerItemType(TYPE_AUTO_CHAT_CARD, AUTO_CHAT_CARD)
                .registerItemType(TYPE_V2_RECEIVE_TEXT, V2_RECEIVE_TEXT)
                .registerItemType(TYPE_V2_SEND_TEXT, V2_SEND_TEXT)
                .registerItemType(TYPE_SYSTEM_OFFLINE, SYSTEM_MSG_OFFLINE);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // This step runs before the type branch, so every row whose message has isSendBySelf set
        // is looked up for a user_icon_circle view, whatever its type. The image path comes from
        // the stored USERCIRCLEICONURL value appended to the image host base.
        if(item.isSendBySelf()) {
            String iconUrl = "https://img.shop.example/img/" + State.getString("USERCIRCLEICONURL");
            ImageView userImageView = helper.getView(R.id.user_icon_circle);
            Glide.with(userImageView).load(iconUrl).into(userImageView);
        }
        if (item.getMsgType().equals(MsgType.TEXT)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            // Nearly every branch below repeats this avatar load, using the generic user drawable
            // as both placeholder and fallback.
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);
            TextMsgBody textMsgBody = (TextMsgBody) item.getBody();
            TextView chatContent = helper.getView(R.id.chat_item_content_text);
            // The text is parsed as HTML and set before the span helper runs on the TextView, so
            // the helper works on the rendered text rather than on the markup.
            chatContent.setText(Html.fromHtml(textMsgBody.getMessage(),null, null));
            LinkifySpannableUtils.getInstance().setSpan(mContext, chatContent);
            helper.setText(R.id.item_tv_time, TBTools.getStrTime(item.getSentTime()));
        } else if (item.getMsgType().equals(MsgType.IMAGE)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);
            helper.setText(R.id.item_tv_time, TBTools.getStrTime(item.getSentTime()));
            ImageMsgBody imageMsgBody = (ImageMsgBody) item.getBody();
            // A local thumbnail file is preferred. An empty path, or a path whose file no longer
            // exists, both fall back to the remote thumbnail URL. For example, a thumb path
            // pointing at a deleted file takes the else branch and loads getThumbUrl.
            if (TextUtils.isEmpty(imageMsgBody.getThumbPath())) {
                GlideUtils.loadChatImage(mContext, imageMsgBody.getThumbUrl(), helper.getView(R.id.bivPic));
            } else if (new File(imageMsgBody.getThumbPath()).exists()) {
                GlideUtils.loadChatImage(mContext, imageMsgBody.getThumbPath(), helper.getView(R.id.bivPic));
            } else {
                GlideUtils.loadChatImage(mContext, imageMsgBody.getThumbUrl(), helper.getView(R.id.bivPic));
            }
        } else if (item.getMsgType().equals(MsgType.FILE)) {
            FileMsgBody fileMsgBody = (FileMsgBody) item.getBody();
            helper.setText(R.id.msg_tv_file_name, fileMsgBody.getDisplayName());
            // The size is shown as a raw byte count with a B suffix and no unit scaling, so 2048
            // becomes 2048B.
            helper.setText(R.id.msg_tv_file_size, fileMsgBody.getSize() + "B");
        } else if (item.getMsgType().equals(MsgType.SYSTEM)) {
            // System rows read the fourth entry of the body's messages array, then append the
            // formatted sent time and the click-to-view phrase.
            TextMsgBody systemMessage = (TextMsgBody) item.getBody();
            String time = TBTools.getStrTime(item.getSentTime());
            String unknownMessageTitleKey = mContext.getResources().getString(R.string.unknownMessageTitleKey);
            String messageStr =  unknownMessageTitleKey + " : "+systemMessage.getMessages()[3] + " " + time + " " +mContext.getResources().getString(R.string.messageClickToViewTitleKey);
            TextView systeMessageView = helper.getView(R.id.item_msg_content);
            // The click-to-view string is both the tail of messageStr and the second argument
            // passed to getColorStringWithStrings along with the colour value. setOnClick
            // registers item_msg_content for TextMsgBody rows.
            systeMessageView.setText(TBTools.getColorStringWithStrings(messageStr, mContext.getResources().getString(R.string.messageClickToViewTitleKey), "#1FC9C2"));

        } else if(item.getMsgType().equals(MsgType.SYSTEMOFFLINE)) {
            TextView systeOfflineView = helper.getView(R.id.item_msg_offline);
            // The text is fixed English rather than a string resource, and its trailing phrase is
            // passed again as the second argument with a colour. item_msg_offline gets a click
            // registration in setOnClick only when the body is a TextMsgBody.
            systeOfflineView.setText(TBTools.getColorStringWithStrings(" The current customer service representative is not online,Click to switch to another one"
                        ,"Click to switch to another one", "#00BFBF"));
        }
        else if (item.getMsgType().equals(MsgType.TRANSFER)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);
            helper.setText(R.id.item_tv_time, TBTools.getStrTime(item.getSentTime()));
            TextMsgBody tansformMsgBody = (TextMsgBody) item.getBody();
            // Entry 2 of the messages array holds the amount. A value that is not numeric makes
            // parseDouble throw NumberFormatException and stops the bind here.
            double number = Double.parseDouble(tansformMsgBody.getMessages()[2]);

            TextView coinNumberLabel = helper.getView(R.id.coin_number_label);
            // Entry 3 is appended after the formatted coin amount, separated by a space.
            coinNumberLabel.setText(TBTools.getMyCoinStringFromDouble(number) + " " +tansformMsgBody.getMessages()[3] );

            String DefaultCurrencyTitleKey = State.getString("USERDEFAULTCURRENCYKEY");
            // The converted figure is the amount times the stored rate. For example, 10 with a
            // rate of 1500 shows ≈ followed by the formatted 15000 and the stored default currency
            // key.
            float currencyRate = State.getFloat("USDTBILI");
            TextView moneyNumberLabel = helper.getView(R.id.money_number_label);
            moneyNumberLabel.setText("≈" + TBTools.getMoneyStringFromDouble(number*currencyRate) + " " + DefaultCurrencyTitleKey);

            String showTitle = "";
            // Entry 1 picks the title prefix, and entry 4 is appended to whichever prefix is
            // chosen.
            if(tansformMsgBody.getMessages()[1].equals("8")) {
                showTitle = mContext.getResources().getString(R.string.walletReleaseTOTitleKey) + tansformMsgBody.getMessages()[4];
                // 8：释放
            } else {
                // 其他：转账
                showTitle = mContext.getResources().getString(R.string.walletTransferAccountsTOTitleKey) + tansformMsgBody.getMessages()[4];
            }
            TextView desc = helper.getView(R.id.desc_label);
            desc.setText(showTitle);
        } else if(item.getMsgType().equals(MsgType.DISPUTECARD)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);
            DisputeCardMsgBody disputeCardMsgBody = (DisputeCardMsgBody) item.getBody();
            helper.setText(R.id.order_id_label, disputeCardMsgBody.getOrderId());
            // The settled amount is written to two views, order_money_label and top_value.
            helper.setText(R.id.order_money_label, disputeCardMsgBody.getSettledAmount());
            helper.setText(R.id.top_value, disputeCardMsgBody.getSettledAmount());
            helper.setText(R.id.get_money_label,disputeCardMsgBody.getDisputeAmount());
            helper.setText(R.id.face_value_label, disputeCardMsgBody.getFeedbackValue());
            helper.setText(R.id.card_type_label, disputeCardMsgBody.getFaceValue());
            helper.setText(R.id.name_label, disputeCardMsgBody.getBuyerName());
            helper.setText(R.id.card_name_label,disputeCardMsgBody.getCardName());

            TextView orderDetailTitleLabel = helper.getView(R.id.order_detail_title_label);
            // Status "3" hides the title with INVISIBLE, which keeps its space in the layout.
            // Status "4" shows the cancel-arbitration text, and any other status shows the
            // order-details text. setOnClick still registers this view for every dispute card.
            if(disputeCardMsgBody.getOrderStatue().equals("3")) {
                orderDetailTitleLabel.setVisibility(View.INVISIBLE);
            } else {
                orderDetailTitleLabel.setVisibility(View.VISIBLE);
                if(disputeCardMsgBody.getOrderStatue().equals("4")) {
                    orderDetailTitleLabel.setText(mContext.getResources().getString(R.string.orderDetailCancelArbitrationTitleKey));
                } else {
                    orderDetailTitleLabel.setText(mContext.getResources().getString(R.string.myOrderDetailsTitleKey));
                }
            }

        } else if(item.getMsgType().equals(MsgType.PAYMSG)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);
            PayMsgBody payMsgBody = (PayMsgBody) item.getBody();
            // The amount is prefixed with the naira sign and a space, so 500 shows as "₦ 500".
            helper.setText(R.id.amount_text, "₦ " + payMsgBody.getAmount());
            // The sender's transfer name is followed by fixed English text, not a string resource.
            helper.setText(R.id.transfer_name_text, payMsgBody.getTransferName() + " transfer to you");
            helper.setText(R.id.item_tv_time, TBTools.getStrTime(item.getSentTime()));
        } else if(item.getMsgType().equals(MsgType.CALL)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);

            TextView chatContent = helper.getView(R.id.chat_item_content_text);
            CallMsgBody callMsgBody = (CallMsgBody) item.getBody();
            // The icon side depends on direction: sent rows put it in the right slot and received
            // rows in the left. callType "0" selects the voice icon, and any other value selects
            // the video icon.
            if(item.isSendBySelf()) {
                if(callMsgBody.getCallType().equals("0")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.my_voice_call);
                    // setCompoundDrawables uses the bounds the drawable already has, so they are
                    // set to its minimum size first. Without this step the icon would draw with
                    // empty bounds.
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    chatContent.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.my_video_call);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    chatContent.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                if(callMsgBody.getCallType().equals("0")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.other_voice_call);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    chatContent.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.other_video_call);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    chatContent.setCompoundDrawables(drawable, null, null, null);
                }
            }

            String showTitle = "";
            // Only a non-zero call time count gets a duration suffix. For example, 125 seconds
            // appends the time format filled with 2 and 5.
            if(callMsgBody.getCallTimeCount() == 0) {
                // 通话未接通：titleType 为 4 或 5 时显示同一提示
                if(callMsgBody.getTitleType().equals("4") || callMsgBody.getTitleType().equals("5")) {
                    showTitle = mContext.getResources().getString(R.string.callMessageString4TitleKey);
                } else {
                    showTitle = TBTools.getCallMessageTitleStringWithType(mContext, callMsgBody.getTitleType(), item.isSendBySelf());
                }
            } else {
                showTitle = TBTools.getCallMessageTitleStringWithType(mContext, callMsgBody.getTitleType(), item.isSendBySelf()) + getShowTime(callMsgBody.getCallTimeCount());
            }
            chatContent.setText(showTitle);
            helper.setText(R.id.item_tv_time, TBTools.getStrTime(item.getSentTime()));
        } else if(item.getMsgType().equals(MsgType.OFFERCARD)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);

            GiftCardOfferMsgBody giftCardOfferMsgBody = (GiftCardOfferMsgBody) item.getBody();
            helper.setText(R.id.item_tv_time, TBTools.getStrTime(item.getSentTime()));

            helper.setText(R.id.user_name, giftCardOfferMsgBody.getPaymentName());
            helper.setText(R.id.sub_name_label, giftCardOfferMsgBody.getTradeCurrency());

            ImageView userImageView = helper.getView(R.id.user_icon_view);
            TextView limitLabel = helper.getView(R.id.limit_label);
            TextView changeRate = helper.getView(R.id.rate_label);
            TagContainerLayout tagContainer = helper.getView(R.id.home_ad_card_level_1_tags);

            // The payment icon name is joined to the same image host base used for avatars, with
            // no placeholder set.
            String iconUrl = "https://img.shop.example/img/" + giftCardOfferMsgBody.getPaymentIcon();
            Glide.with(userImageView).load(iconUrl).into(userImageView);
            // A minimum of 100 and a maximum of 5000 read "Limits 100 - 5000".
            String limitsShow = "Limits " + giftCardOfferMsgBody.getMinTrade() + " - " + giftCardOfferMsgBody.getMaxTrade();
            limitLabel.setText(limitsShow);

            // The currency symbol is joined directly to the market rate with no space between
            // them.
            changeRate.setText(giftCardOfferMsgBody.getDefaultCurrencySymbol() + giftCardOfferMsgBody.getDefaultCurrencyMarketRate());

            // Tags are set only when the list has entries. Otherwise the container is cleared.
            if(giftCardOfferMsgBody.getTagList() != null && giftCardOfferMsgBody.getTagList().size() >0) {
                tagContainer.setTags(giftCardOfferMsgBody.getTagList());
            } else {
                // Clearing matters because the row may be recycled from an earlier offer and would
                // otherwise keep its tags.
                tagContainer.removeAllTags();
            }
        } else if(item.getMsgType().equals(MsgType.SELFTRADECARD)) {
            // Only the avatar is bound here. The rest of the self-trade layout keeps what it was
            // inflated with.
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);

        } else if(item.getMsgType().equals(MsgType.AUTOCHATCARD)) {

            RecyclerView recyclerView = helper.getView(R.id.auto_chat_recycler_view);
            // A new layout manager and a new inner adapter are created on every bind, so a
            // recycled row never keeps the list of the message it showed before.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            AutoChatMsgBody autoChatMsgBody = (AutoChatMsgBody) item.getBody();

            // Each entry gets a showLine value: "1" for the last entry and "0" for the rest. With
            // 3 entries, indices 0 and 1 get "0" and index 2 gets "1". These writes go into the
            // message body's own beans before the beans are handed to AutoChatItemAdapter.
            for(int i=0; i < autoChatMsgBody.getAutoChatListDataBean().getData().size(); i++) {
                AutoChatListDataBean.DataBean dataBean = autoChatMsgBody.getAutoChatListDataBean().getData().get(i);
                if(i == autoChatMsgBody.getAutoChatListDataBean().getData().size() - 1) {
                    dataBean.setShowLine("1");
                } else {
                    dataBean.setShowLine("0");
                }
            }
            AutoChatItemAdapter autoChatItemAdapter = new AutoChatItemAdapter(mContext, autoChatMsgBody.getAutoChatListDataBean().getData());
            recyclerView.setAdapter(autoChatItemAdapter);
            autoChatItemAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The size check ignores positions outside the list. The handler returns early
                // whenever TBTools.isRepetitive reports true, before any bean is read.
                if(position < autoChatMsgBody.getAutoChatListDataBean().getData().size()) {
                    if(TBTools.isRepetitive()) {
                        return;
                    }
                    AutoChatListDataBean.DataBean chatClickBean =  autoChatMsgBody.getAutoChatListDataBean().getData().get(position);
                    // The question text and id are stored in State first, and only then is the
                    // NEEDSENDUSERQUESTION event posted on the default EventBus. As shown, the
                    // event carries only that name, so the question reaches listeners through
                    // these two keys written before the post.
                    State.putString("V3USERASKTEXTKEY", chatClickBean.getQuestion());
                    State.putInt("V3USERASKIDKEY", chatClickBean.getId());
                    EventBus.getDefault().post(MessageWrap.getInstance("NEEDSENDUSERQUESTION"));
                }
            });
        } else if(item.getMsgType().equals(MsgType.DROPTOMYACTIVITY)) {
            String iconIrl = getIcon(item);
            ImageView iconView = helper.getView(R.id.chat_item_header);
            Glide.with(iconView).load(iconIrl).placeholder(R.drawable.user_normal_icon50).fallback(R.drawable.user_normal_icon50).into(iconView);
            helper.setText(R.id.item_tv_time, TBTools.getStrTime(item.getSentTime()));
            TextMsgBody textMsgBody = (TextMsgBody) item.getBody();
            TextView chatContent = helper.getView(R.id.chat_content_text);
            // Paragraph tags are stripped before the keyword checks. Only the first keyword found,
            // in the order #Wallet, #OTC_OfferList, #Bonus Coupon, is coloured, and only text
            // containing none of them is parsed as HTML. For example, text holding both #Wallet
            // and #Bonus Coupon colours #Wallet alone.
            String showContent = textMsgBody.getMessage().replace("<p>", "").replace("</p>", "");
            if(showContent.contains("#Wallet")) {
                chatContent.setText(TBTools.getColorStringWithStrings(showContent, "#Wallet", "#E6BB67"));
            } else if (showContent.contains("#OTC_OfferList")) {
                chatContent.setText(TBTools.getColorStringWithStrings(showContent, "#OTC_OfferList", "#E6BB67"));
            } else if (showContent.contains("#Bonus Coupon")) {
                chatContent.setText(TBTools.getColorStringWithStrings(showContent, "#Bonus Coupon", "#E6BB67"));
            } else {
                chatContent.setText(Html.fromHtml(showContent,null, null));
            }
        }
        // This runs after every branch, including EVALUATIONCARD rows, which have no binding
        // branch above and so get only the sender avatar step and their click ids.
        setOnClick(helper, item);
    }

    /**
     * Splits seconds into whole minutes and the remaining seconds for the format string: 125 gives
     * 2 and 5, and 59 gives 0 and 59. The resource is resolved through StringUtils rather than
     * mContext.
     */
    private String getShowTime(int seconds) {
        return StringUtils.getString(R.string.trtccalling_called_time_format, (seconds / 60), (seconds % 60));
    }


    /**
     * Registers child view ids on the holder so the adapter's child-click listener receives their
     * taps, and this repeats on each bind. The ids are chosen by body class, except for the
     * evaluation card and the TRANSFER, SELFTRADECARD and DROPTOMYACTIVITY cases, which check
     * MsgType.
     */
    private void setOnClick(BaseViewHolder viewHolder, Message item) {
        MsgBody msgBody = item.getBody();
        if (item.getMsgType() == MsgType.EVALUATIONCARD) {
            viewHolder.addOnClickListener(R.id.evaluation_item);
        }
        // Every TextMsgBody row registers both item_msg_content and item_msg_offline, whichever of
        // the two its layout actually holds. The three MsgType cases then add their own ids.
        if (msgBody instanceof TextMsgBody) {
            viewHolder.addOnClickListener(R.id.item_msg_content);
            viewHolder.addOnClickListener(R.id.item_msg_offline);
            if(item.getMsgType() == MsgType.TRANSFER) {
                viewHolder.addOnClickListener(R.id.transform_message);
                viewHolder.addOnClickListener(R.id.look_wallet_label);
                viewHolder.addOnClickListener(R.id.withdraw_label);
            } else if (item.getMsgType() == MsgType.SELFTRADECARD) {
                // This id is registered only when the self-trade message's body is a TextMsgBody,
                // since the check sits inside that branch.
                viewHolder.addOnClickListener(R.id.self_trade_item);
            } else if(item.getMsgType() == MsgType.DROPTOMYACTIVITY) {
                viewHolder.addOnClickListener(R.id.chat_content_text);
            }

        } else if (msgBody instanceof FileMsgBody) {
            viewHolder.addOnClickListener(R.id.rc_message);
        } else if (msgBody instanceof DisputeCardMsgBody) {
            viewHolder.addOnClickListener(R.id.look_more_label);
            viewHolder.addOnClickListener(R.id.order_detail_title_label);
            viewHolder.addOnClickListener(R.id.start_dispute_label);
            viewHolder.addOnClickListener(R.id.cancel_dispute_label);
        } else if (msgBody instanceof PayMsgBody) {
            viewHolder.addOnClickListener(R.id.payMsgPic);
        } else if (msgBody instanceof ImageMsgBody) {
            viewHolder.addOnClickListener(R.id.bivPic);
        } else if(msgBody instanceof CallMsgBody) {
            viewHolder.addOnClickListener(R.id.chat_item_content_text);
        } else if(msgBody instanceof GiftCardOfferMsgBody) {
            viewHolder.addOnClickListener(R.id.home_item);
        }
    }

    /**
     * A null path gives an empty string. A path containing "http" anywhere is returned unchanged
     * as a full address. Anything else is treated as a file name and prefixed with the image host
     * base, so a.png becomes the base followed by a.png.
     */
    private String getIcon(Message item) {
        if(item.getUserIconUrl() != null) {
            if(item.getUserIconUrl().contains("http")) {
                return item.getUserIconUrl();
            } else {
                return  "https://img.shop.example/img/" + item.getUserIconUrl();
            }
        } else {
            return  "";
        }
    }
}
