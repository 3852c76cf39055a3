/*
 * Runs one chat screen, either one-to-one or group, on the V2TIM instant-messaging SDK; callers
 * choose the chat through public static fields, above all conversationListDataBean, before
 * starting it. onCreate sets up the title bar and header, then initContent binds the views, loads
 * history, registers a receive listener and fetches the order strip shown above the messages. Both
 * history and live messages become adapter rows by splitting their text on a fixed delimiter and
 * branching on the piece count and a type code; dispute, offer and automatic-chat cards wait for a
 * backend fetch before their row is built. When chatType is 1 in a one-to-one chat, an agent
 * picker rewrites the conversation id, tracks unread counts and polls agent status every delayTime
 * milliseconds on a background looper. onDestroy removes the listener, stops polling and timers,
 * and resets most of the static inputs.
 */
package com.garmetro.tbay.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.ImagePicker;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.base.AppCompatPage;
import com.garmetro.tbay.cc;
import com.garmetro.tbay.dialog.ChatNoteDialog;
import com.garmetro.tbay.dialog.ChatSellCardDialog;
import com.garmetro.tbay.dialog.PayMessageImageDialog;
import com.garmetro.tbay.dialog.ShareBottomDialog;
import com.garmetro.tbay.home.bean.ChatMsgHiddenDataBean;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.SellCardDetailDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.liteav.basic.UserModel;
import com.garmetro.tbay.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.garmetro.tbay.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.garmetro.tbay.message.adapter.ChatAdapter;
import com.garmetro.tbay.message.adapter.ChatCardOrderIistAdapter;
import com.garmetro.tbay.message.adapter.ChatOTCOrderListAdapter;
import com.garmetro.tbay.message.adapter.SelectKFAdp;
import com.garmetro.tbay.message.bean.AutoChatListDataBean;
import com.garmetro.tbay.message.bean.AutoChatMsgBody;
import com.garmetro.tbay.message.bean.CallMsgBody;
import com.garmetro.tbay.message.bean.ChatCardOrderListDataBean;
import com.garmetro.tbay.message.bean.ChatOTCOrderListDataBean;
import com.garmetro.tbay.message.bean.CloudCustomData;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.message.bean.DisputeCardMsgBody;
import com.garmetro.tbay.message.bean.FileMsgBody;
import com.garmetro.tbay.message.bean.GiftCardOfferMsgBody;
import com.garmetro.tbay.message.bean.ImageMsgBody;
import com.garmetro.tbay.message.bean.Message;
import com.garmetro.tbay.message.bean.MsgBody;
import com.garmetro.tbay.message.bean.MsgSendStatus;
import com.garmetro.tbay.message.bean.MsgType;
import com.garmetro.tbay.message.bean.PayMsgBody;
import com.garmetro.tbay.message.bean.SelectKfDataBean;
import com.garmetro.tbay.message.bean.TextMsgBody;
import com.garmetro.tbay.message.widget.GuidePopView;
import com.garmetro.tbay.message.widget.KfSpaceItemDecoration;
import com.garmetro.tbay.show_big_images.ImageDataInfo;
import com.garmetro.tbay.userCenter.bean.CardOrderDetailBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.ChatUiHelper;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.garmetro.tbay.utils.TimeUtils;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the pull-to-refresh listener of its own list: a downward swipe calls onRefresh,
 * which pages older history in through loadMoreHistoryMessage. Inputs come through the public
 * static fields below and must be set before the activity starts. onDestroy puts most of them back
 * to defaults so the next launch does not inherit them.
 */
public class PageChat extends AppCompatPage implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read by loadOrderListData. Null picks the order strip from the conversation itself, "OTC"
     * loads the OTC strip, "card" loads the card strip, and any other value hides the sell button
     * and loads nothing. onDestroy sets it back to null.
     */
    public static String fromType = null;/// 进入来源 card / OTC
    /**
     * Used only in customer-service history loads. It forms the State key "currency-" plus this
     * value, which limits how often the currency report is posted; null skips the report. Reset to
     * null in onDestroy.
     */
    public static String currencyString = null;/// 获取当前currency
    /**
     * Value 1 turns on the agent picker. The agent list is loaded instead of history, unread
     * counts are tracked per agent and agent status is polled. Any other value is handled as a
     * plain user chat. onDestroy sets it back to 0.
     */
    public static int chatType = 0;     ///  0 用户私聊   1 客服
    /**
     * Holds the open conversation. convId has the form prefix, underscore, id, and nearly every
     * method takes the id with split("_")[1]: "c2c_U1" yields "U1" and "group_GO7" yields "GO7".
     * convType 1 means one-to-one and any other value is handled as a group. The banner and the
     * agent picker replace or edit this object while the screen is open.
     */
    public static ConversationListDataBean conversationListDataBean = null;     ///  会话
    /**
     * When non-null, leaving through the back button or the bar button first opens MainActivity
     * with CLEAR_TOP and SINGLE_TOP. The value is also handed to UserHomepageActivity from the
     * share sheet. Both exits and onDestroy set it to null.
     */
    public static String fromListDataID = null;     ///  外面进入私聊
    /**
     * True hides the three-dot share button and the sell button. It lets loadAllKfList send a
     * visitor id when the user is not signed in. It also makes each history load report the
     * currency and possibly post the automatic-chat request.
     */
    public static boolean isCustomerService = false;     /// 是否是在线客服界面
    /**
     * True makes loadUserInfoData and all three order-strip loaders return at once, so no
     * peer-profile or order calls are made. onDestroy sets it back to false.
     */
    public static boolean userIsNotSigned = false;   /// 用户未登录
    /**
     * The first call of addReplyMessageManagementEvent sets it to true, and that method returns
     * early whenever it is already true. Nothing in this class sets it back to false, so the reply
     * analytics run at most once while this class stays loaded.
     */
    public static boolean isReplyMessage = false;   ///是否在进行群发消息的回复管理操作

    /// 安卓端隐藏用户信息数据
    private ChatMsgHiddenDataBean chatMsgHiddenDataBean;
    /// 初始化消息，当聊天创建成功后发送到服务器
    public static List<String> initMessages;
    /**
     * Created only when chatType is 1 and the conversation is one-to-one. Every path that touches
     * it (agent taps, unread counts, status polling, agent list loads) belongs to that mode.
     */
    private SelectKFAdp kfAdp;

    /**
     * Header view holding the order banner, inflated once in onCreate. The order loaders add it as
     * child 0 of mHeaderLayout when they get orders and remove it when the list is empty. They
     * check getChildAt(0) first, because a view that already has a parent cannot be added again.
     */
    private View mSubView;
    private Banner banner;

    /**
     * Caller and callee descriptions, built just before a call starts from the bottom panel or
     * from a call record. onDestroy sets both to null.
     */
    private UserModel mCallModel;
    private UserModel mSelfModel;
    /**
     * Horizontal agent list inside kfSelectContaioner, set up only in the agent-picker branch of
     * onCreate.
     */
    private RecyclerView kfRcl;

    /**
     * Sends each queued string in initMessages as its own one-to-one text message to the id after
     * the underscore in convId, then empties the queue so a later send does not repeat them. SDK
     * results are ignored and no local rows are added for these texts. A null queue or empty
     * convId returns at once, keeping the queue for the next send. Only successful one-to-one text
     * and image sends call it.
     */
    private static void sendInitMessageIfNeeded() {
        if (initMessages == null) {
            return;
        }

        if (conversationListDataBean.getConvId() == null ||
                TextUtils.isEmpty(conversationListDataBean.getConvId())) {
            return;
        }
        String userId = conversationListDataBean.getConvId().split("_")[1];
        for (String message : initMessages) {
            // Each send is started and not awaited; the queue is cleared right after the loop, so
            // a failed send is not tried again.
            V2TIMManager.getInstance().sendC2CTextMessage(message, userId, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                }
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                }
            });
        }
        initMessages = null;
    }

    /**
     * True between onResume and onPause. The receive listener marks the conversation read only
     * while this is true, so messages that arrive while another screen is on top stay unread.
     */
    private boolean isVisible = false;
    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Request code shared by the gallery and camera pickers in onViewClicked; onActivityResult
     * handles both results the same way.
     */
    public static final int REQUEST_CODE_IMAGE = 0;///  图片

    /// 开启相册或相机后返回时的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code. Code 0 sends the first picked image. Code 3 handles the
        // share sheet opened from the three-dot button. Code 23 comes from the sell dialog and
        // both order detail screens and reloads the order strip. For code 3 the result code itself
        // picks the action, so those checks go by resultCode and not by RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {
            // Only the first picked item is sent; an empty selection does nothing.
            List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            if (result.isEmpty()) {
                return;
            }
            sendMyImageMessage(result.get(0));
        } else if (requestCode == 3) {  /// user share result
            // The share actions need the peer that loadUserInfoData stores in userDataModel;
            // without it the result is dropped.
            if (userDataModel == null) {
                return;
            }
            // The map keeps its keys in sorted order. Result codes map onto two backend calls and
            // a type flag: 0 posts 805150 with type "1", 1 posts 805151 with type "1", 2 posts
            // 805150 with type "0" and 3 posts 805151 with type "0". Codes 4 and 5 open screens
            // instead, and other codes do nothing.
            Map<String, String> parameter = new ConcurrentSkipListMap<>();
            parameter.put("toUser", userDataModel.getUserId());
            if (resultCode == 0) {
                parameter.put("type", "1");
                postRelationChange("805150", parameter);
            } else if (resultCode == 1) {
                parameter.put("type", "1");
                postRelationChange("805151", parameter);
            } else if (resultCode == 2) {
                parameter.put("type", "0");
                postRelationChange("805150", parameter);
            } else if (resultCode == 3) {
                parameter.put("type", "0");
                postRelationChange("805151", parameter);
            }
            else if(resultCode == 4) {   //// comment history
                // Codes 4 and 5 pass the peer id to the next screen through its static userId
                // field, which must be set before startActivity.
                String userId = conversationListDataBean.getConvId().split("_")[1];
                Intent intent = new Intent(mContext, HisTradeCommentActivity.class);
                HisTradeCommentActivity.userId = userId;
                startActivity(intent);
                this.overridePendingTransition(R.anim.left_in, 0);
            } else if (resultCode == 5) { ///  // View Homepage
                String userId = conversationListDataBean.getConvId().split("_")[1];
                Intent intent = new Intent(mContext, UserHomepageActivity.class);
                UserHomepageActivity.userId = userId;
                UserHomepageActivity.selectIndex = 0;
                // fromListDataID is forwarded only when set; otherwise whatever
                // UserHomepageActivity already holds is left alone.
                if (fromListDataID != null) {
                    UserHomepageActivity.fromListDataID = fromListDataID;
                }
                startActivity(intent);
                this.overridePendingTransition(R.anim.left_in, 0);
            }
        } else if (requestCode == 23) {
            // Any return from request 23, whatever its result code, refreshes the order strip so
            // status changes made on the other screen show in the banner.
            loadOrderListData();
        }
    }
    /**
     * Background looper for agent status polling. initRefreshTask creates it and stopTimeCount
     * quits it.
     */
    private HandlerThread mTimeHandlerThread;
    private Handler mTimeHandler;
    private Runnable mTimeRunnable;
    /// 安卓端自动聊天数据
    private AutoChatListDataBean autoChatListDataBean;
    /// 最后一条消息
    private V2TIMMessage lastMsg;
    /**
     * Fixed sender and target ids on every local row. Rows from getBaseSendMessage have "right" as
     * sender and rows from getBaseReceiveMessage have "left".
     */
    public static final String mSenderId = "right";
    public static final String mTargetId = "left";
    /**
     * ButterKnife fills these bound views in initContent. They are null until ButterKnife.bind
     * runs, so no code may use them before that call.
     */
    @BindView(R.id.bottom_layout)
    RelativeLayout mRlBottomLayout;     ///  底 - 整体
    @BindView(R.id.llContent)
    LinearLayout mLlContent; ///  底 - 输入
    @BindView(R.id.ivAdd)
    ImageView mIvAdd;     ///  底 - 加号
    @BindView(R.id.llAdd)
    LinearLayout mLlAdd;     ///  底 - 添加
    /**
     * Holds the rows shown in mRvChat, oldest first. History loads clear and refill it; the
     * receive listener and the local send helpers append to it.
     */
    private ChatAdapter mAdapter;
    private ChatUiHelper mUiHelper;
    /**
     * Kept as a field so computeBoundsBackward can find the on-screen view of a tapped image row.
     */
    private LinearLayoutManager mLinearLayout;
    @BindView(R.id.rv_chat_list)
    RecyclerView mRvChat;        ///   聊天列表
    /**
     * Container of the order header; its child 0 is either mSubView or nothing.
     */
    private LinearLayout mHeaderLayout;
    private LinearLayout kfSelectContaioner;
    /**
     * Set to this in onCreate and used as the context for dialogs, intents and resources,
     * including inside callbacks.
     */
    private Activity mContext;      ///  上下文
    @BindView(R.id.swipe_chat)
    SwipeRefreshLayout mSwipeRefresh;        ///  下拉刷新
    @BindView(R.id.et_content)
    EditText mEtContent;     ///  底 - 输入 ET
    @BindView(R.id.btn_send)
    Button mBtnSend;    ///  底 - 发送
    /**
     * Raw list behind the banner. Its element type follows dataType:
     * ChatCardOrderListDataBean.DataBean when 0, ChatOTCOrderListDataBean.DataBean when 1. The
     * banner listeners cast by that flag, so the loaders always set both together.
     */
    private List orderDatasList;      ///  订单数据原数组
    /**
     * Filled by the background fetch for a dispute card and read after its latch opens. It is set
     * to null before each fetch, so a failed request builds no card.
     */
    private CardOrderDetailBean chatListOrderDataBean;      ///  购卡订单数据模型
    /**
     * Filled by the background fetch for an offer card and read after its latch opens.
     */
    private SellCardDetailDataBean chatListOfferDataBean;      ///  出价数据模型
    private ChatCardOrderIistAdapter chatCardOrderIistAdapter;      ///  卖卡滚动条适配器
    private ChatOTCOrderListAdapter chatOTCOrderListAdapter;      ///  OTC适配器
    /**
     * Set by whichever order loader last received a non-empty list.
     */
    private int dataType = 0;      ///  0 trade card list  1 otc list
    /**
     * Banner page the conversation was last switched for. It starts at 0, so selecting page 0
     * after the first load is ignored; the page listener updates it before switching.
     */
    private int headNowIndex;        ///  现在选择的订单
    /**
     * Member profiles of the current group, loaded by groupChatLoadMessageWithGroupID. While it is
     * null, incoming rows take the SDK face URL and the conversation title. When it has entries,
     * the sender is looked up by user id.
     */
    private List<UserinfoDataBean.DataBean> myGroupMemberInfoList;      ///  成员详细信息
    /**
     * Counts down once per member lookup in groupChatLoadMessageWithGroupID; the waiting thread
     * loads history when it reaches zero.
     */
    private CountDownLatch mCountDownLatch;      ///  线程锁
    /**
     * The listener added by getTIMNewMessage, kept so onDestroy can remove it from the SDK.
     */
    private V2TIMAdvancedMsgListener msgListener;
    /**
     * One-shot latches that make the converting thread wait for the synchronous order or offer
     * fetch behind a dispute or offer card.
     */
    private CountDownLatch orderDownLatch;      ///  线程锁
    private CountDownLatch offerDownLatch;      ///  线程锁
    /**
     * One-shot latch for the automatic-chat list fetch, made the first time a type 24 card is
     * converted; later cards reuse autoChatListDataBean.
     */
    private CountDownLatch autoChatDownLatch;   ///  线程锁
    /**
     * Preview data for the image viewer. Each image tap clears it and adds one entry, and
     * computeBoundsBackward sets that entry's start rectangle.
     */
    private final ArrayList<ImageDataInfo> mThumbViewInfoList = new ArrayList<>();  ///  图片浏览
    /**
     * Sell button under the header. loadOrderListData sets its visibility, and a tap opens
     * ChatSellCardDialog in one-to-one chats.
     */
    private TextView mSellButton;  ///  sell
    private TextView barTextView;   ///  标题
    /**
     * The text being sent, after masking. It is a field because the send callback reads it; the
     * sendingTextMessage guard stops a second tap from replacing it before that callback runs.
     */
    private String textMsgString;
    /**
     * Blocks a second call from a call-record tap while the first one is being started.
     */
    private Boolean isShowCallView = false;
    /**
     * True from the start of sendTextMessage until the SDK answers, so repeated taps of send go
     * out once.
     */
    private Boolean sendingTextMessage;
    /**
     * Agents from the last loadAllKfList. queryKfStatus, the unread updates and the picker all
     * change these same objects.
     */
    private List<SelectKfDataBean.DataBean> kfList = new ArrayList<>();
    /**
     * Conversations merged by updateConversation, one entry per conversation id, used to copy
     * unread counts onto agents. Created only in the agent-picker branch of onCreate.
     */
    private List<V2TIMConversation> totalConversationList;
    /**
     * Polling period for agent status in milliseconds: 60000 ms is one minute between
     * queryKfStatus calls.
     */
    private int delayTime = 60000;
    /**
     * True after the user switched conversations through the order banner, false after picking an
     * agent. While true, reaching the bottom of the list does not save the latest message.
     */
    private boolean isServiceProvider = false;
    /// create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the window and title bar, then initContent starts all loading. EventBus
        // registration comes before the null check, so the unconditional unregister in onDestroy
        // always pairs with a registration, even when the activity finishes at once.
        super.onCreate(savedInstanceState);
        // The guard is a boxed Boolean, so it must be set here before sendTextMessage unboxes it;
        // unboxing null would throw.
        sendingTextMessage = false;
        // 设置状态栏颜色
        Window window = this.getWindow();
        // The window must draw the system bar background for the status bar colour set next to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.kViewBackGroundColor, null));
        // 设置状态栏字体颜色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_chat);
        mContext = this;
        EventBus.getDefault().register(this);
        // 判断是否进行页面逻辑操作
        if (conversationListDataBean == null) {
            // With no conversation there is nothing to show, so the screen closes with the
            // slide-out animation before any view setup.
            finish();
            this.overridePendingTransition(0, R.anim.left_out);
            return;
        }

        /// bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows only the custom layout, without the default title or home button.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_v2_layout);     /// 自定义的ActionBar布局
            actionBar.setElevation(0);    /// 取消ActionBar的阴影

            barTextView = actionBar.getCustomView().findViewById(R.id.bar_text);
            Button barButton = actionBar.getCustomView().findViewById(R.id.bar_btn);
            // Bar back button; it follows the same exit path as onBackPressed.
            barButton.setOnClickListener(v -> {
                if (fromListDataID != null) {   /// 外面进入订单聊天
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);////  intent的后面flag属性,代表activity窗口处理模式
                    fromListDataID = null;     //释放单例管理器中的资源
                    startActivity(intent);
                }
                finish();
                this.overridePendingTransition(0, R.anim.left_out);
            });
            // The picker row is looked up here, so it is only configured when the action bar
            // exists.
            kfSelectContaioner = findViewById(R.id.kf_scroll_view);
            if (chatType == 1) {
                // In agent mode no title is set here; initDiversionKf writes the picked agent's
                // nickname once the agent list arrives.
                if (conversationListDataBean.getConvType() == 1) {
                    conversationListDataBean.getTitle();
                    if (!isCustomerService) {
                        // 找到选项按钮对应的 ImageView 控件
                        ImageView optionsImageView = actionBar.getCustomView().findViewById(R.id.right_bar_btn);
                        optionsImageView.setVisibility(View.VISIBLE);
                        optionsImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                                R.drawable.three_points_icon, null));
                        // Opens the share sheet with request code 3. userDataModel is read at tap
                        // time, so it holds whatever loadUserInfoData has stored by then, possibly
                        // nothing.
                        optionsImageView.setOnClickListener(v -> {
                            //// showUserShareBoard
                            Intent intent = new Intent(getBaseContext(), ShareBottomDialog.class);
                            ShareBottomDialog.userDataModel = userDataModel;
                            ShareBottomDialog.hasHomepage = true;
                            PageChat.this.startActivityForResult(intent, 3);
                        });
                    }
                    // The picker is shown and wired before initContent, because initContent calls
                    // loadAllKfList, whose path feeds kfAdp and uses totalConversationList.
                    kfSelectContaioner.setVisibility(View.VISIBLE);
                    kfRcl = findViewById(R.id.rcl);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    kfRcl.setLayoutManager(linearLayoutManager);
                    kfAdp = new SelectKFAdp(this);
                    kfRcl.setAdapter(kfAdp);
                    // Spacing between agent items comes from the kf_left_margin dimension.
                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.kf_left_margin);
                    kfRcl.addItemDecoration(new KfSpaceItemDecoration(spacingInPixels, 0));
                    initSelectKf();
                    totalConversationList = new ArrayList<>();
                }
            } else {
                String title;
                // In a user chat the title is the conversation title; barTextView receives it
                // below for both branches.
                if (conversationListDataBean.getConvType() == 1) {     ///// C2C
                    title = conversationListDataBean.getTitle();
                    if (!isCustomerService) {
                        // 找到选项按钮对应的 ImageView 控件
                        ImageView optionsImageView = actionBar.getCustomView().findViewById(R.id.right_bar_btn);
                        optionsImageView.setVisibility(View.VISIBLE);
                        optionsImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                                R.drawable.three_points_icon, null));
                        optionsImageView.setOnClickListener(v -> {
                            //// showUserShareBoard
                            Intent intent = new Intent(getBaseContext(), ShareBottomDialog.class);
                            ShareBottomDialog.userDataModel = userDataModel;
                            ShareBottomDialog.hasHomepage = true;
                            PageChat.this.startActivityForResult(intent, 3);
                        });
                    }

                } else {        //// group title
                    // Group chats whose group ID (after "group_") starts with "OO" get the coins
                    // title; all others get the gift card title.
                    if ("OO".equals(conversationListDataBean.getConvId().split("_")[1].substring(0, 2))) {
                        title = mContext.getResources().getString(R.string.orderDetailArbitrationChatTitleKey) + "-Coins";
                    } else {
                        title = mContext.getResources().getString(R.string.orderDetailArbitrationChatTitleKey) + "-Gift card";
                    }
                    // Group chats never show the agent picker.
                    kfSelectContaioner.setVisibility(View.GONE);
                }
                barTextView.setText(title);
            }
        }
        // The header is inflated once and kept in mSubView; it joins the screen only when an order
        // list comes back non-empty.
        mSubView = View.inflate(this, R.layout.chat_header_view, null);
        banner = mSubView.findViewById(R.id.chat_banner);
        banner.setBannerGalleryEffect(18, 10);

        // Looked up before initContent, because the order loaders started there add the header
        // into it.
        mHeaderLayout = findViewById(R.id.head_scroll_view);
        // initContent binds the views and starts the history, listener, order and profile loads,
        // so it must run after the title bar and header exist.
        initContent();

        //////// 安卓端隐藏用户数据
        String jsonString = State.getString("ChatMsgHiddenData");
        // The hidden-word list that masks outgoing text is read from State as JSON. When nothing
        // is stored, chatMsgHiddenDataBean stays null and sendTextMessage sends text unmasked.
        if (cc.tools.notBlank(jsonString)) {
            chatMsgHiddenDataBean = JSON.parseObject(jsonString, ChatMsgHiddenDataBean.class);
        }
    }

    /**
     * Undoes the screen's setup: unregisters from EventBus, removes the SDK listener, stops agent
     * polling and cancels the countdown timers of the banner adapters. Static inputs are reset so
     * the next opening starts from defaults; conversationListDataBean and isReplyMessage are left
     * as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        // 释放对象等资源
        mSelfModel = null;
        mCallModel = null;
        fromListDataID = null;
        fromType = null;
        isCustomerService = false;
        currencyString = null;
        lastMsg = null;
        userIsNotSigned = false;
        initMessages = null;
        // Stops the polling thread before chatType is reset; stopTimeCount returns at once when
        // polling never started.
        stopTimeCount();
        chatType = 0;
        // Adapter timer cleanup is wrapped, so an exception there is only logged and does not cut
        // onDestroy short.
        try {
            if (chatCardOrderIistAdapter != null) {     /// 顶部的卡订单
                chatCardOrderIistAdapter.cancelAllTimers();     ///// 释放资源
            }
            if (chatOTCOrderListAdapter != null) {     /// 顶部的OTC订单
                chatOTCOrderListAdapter.cancelAllTimers();     ///// 释放资源
            }
        } catch (Exception exception) {
            LogUtil.d(exception.getMessage());
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh always pages older messages; loadMoreHistoryMessage stops the spinner.
        loadMoreHistoryMessage();
    }

    @Override
    public void onBackPressed() {   ///   backbutton press
        // When the chat was opened from outside (fromListDataID set), back returns to MainActivity
        // and clears the activities above it, instead of returning to the previous screen.
        if (fromListDataID != null) {   /// 外面进入订单聊天
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);////  intent的后面flag属性,代表activity窗口处理模式
            fromListDataID = null;     //释放单例管理器中的资源
            startActivity(intent);
        }
        finish();
        this.overridePendingTransition(0, R.anim.left_out);
    }

    /**
     * Runs on the poster's thread (POSTING mode) and handles three event strings, ignoring all
     * others. A call-ended event reloads history so the new call record appears.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0)
    public void onGetMessage(MessageWrap messageWrap) {
        if (messageWrap.message.equals("callDidEndNeedRefreshMessage")) {       ////  通话结束通知
            loadHistoryMessage();
        } else if (messageWrap.message.equals("NEEDSENDUSERQUESTION")) {        /// 发送userquestion
            int idInt = State.getInt("V3USERASKIDKEY");
            String askText = State.getString("V3USERASKTEXTKEY");
            if (idInt > 0) {
                if (conversationListDataBean != null) {
                    if (conversationListDataBean.getConvType() == 1) {
                        if (askText != null) {
                            String userId = conversationListDataBean.getConvId().split("_")[1];
                            // The question goes to the peer over IM, a local row is added through
                            // sendTextMsg without waiting for the SDK, and 808756 receives the
                            // question id with the peer id as customerSupportId.
                            V2TIMManager.getInstance().sendC2CTextMessage(askText, userId, new V2TIMValueCallback<V2TIMMessage>() {
                                @Override
                                public void onError(int i, String s) {
                                }
                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                }
                            });
                            sendTextMsg(askText);

                            Map<String, String> parameter = new ConcurrentSkipListMap<>();
                            parameter.put("id", String.valueOf(idInt));
                            parameter.put("customerSupportId", userId);
                            API.post(808756, parameter);
                        }
                    }
                }
            }
        } else if (messageWrap.message.equals("ChatToSellCardItemClick")) {
            // Opens the sell card screen for the offer code stored under ChatToSellCardOfferCode;
            // an empty or missing code does nothing.
            String codeString = State.getString("ChatToSellCardOfferCode");
            if (codeString != null && codeString.length() > 0) {
                Intent intent = new Intent(mContext, PageSellCard.class);
                PageSellCard.cardCode = codeString;     ///// 点击的订单id
                PageSellCard.fromType = "Chat";
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches up to 500 conversations starting from sequence 0 and merges them into
     * totalConversationList; errors are only logged.
     */
    private void setUpMyConversationList() {
        V2TIMManager.getConversationManager().getConversationList(0L, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                List<V2TIMConversation> responseData = v2TIMConversationResult.getConversationList();
                updateConversation(responseData);
            }
            @Override
            public void onError(int code, String desc) {
                Log.d("getConversationList", desc);
            }
        });
    }

    /**
     * Merges a page of conversations by conversation id: a known id is replaced in place and a new
     * one is appended, so repeated fetches keep one entry each. Entries without a user id, and one
     * fixed user id, are skipped. Unread counts are then recomputed. Example: [c2c_A] merged with
     * [c2c_A, c2c_B] becomes [c2c_A with new data, c2c_B].
     */
    private void updateConversation(List<V2TIMConversation> responseData) {
        for (int i = 0; i < responseData.size(); i++) {
            V2TIMConversation v2TIMConversation = responseData.get(i);
            if (v2TIMConversation.getUserID() != null) {
                if (!v2TIMConversation.getUserID().equals("U20231130171539310250461")) {
                    boolean flag = false;
                    for (int j = 0; j < totalConversationList.size(); j++) {
                        V2TIMConversation element = totalConversationList.get(j);
                        if (element.getConversationID().equals(v2TIMConversation.getConversationID())) {
                            flag = true;
                            totalConversationList.set(j, v2TIMConversation);
                            break;
                        }
                    }
                    if (!flag) {
                        totalConversationList.add(v2TIMConversation);
                    }
                }
            }
        }
        getEachUnReadNum();
    }

    private void initSelectKf() {
        // On an agent tap, every agent is unmarked and only the tapped one gets isAssign "1"
        // before the conversation switches to it. isServiceProvider goes back to false, so
        // bottom-of-list saving resumes.
        kfAdp.setOnItemClickListener(index -> {
            isServiceProvider = false;
            for (int i = 0; i < kfList.size(); i++) {
                SelectKfDataBean.DataBean dataBean = kfList.get(i);
                dataBean.setIsAssign("0");
                if (i == index) {
                    dataBean.setIsAssign("1");
                    initDiversionKf(dataBean);
                }
            }
            kfAdp.notifyDataSetChanged();
        });
    }

    /**
     * Moves the screen to the picked agent by rewriting the shared convId to "c2c_" plus the agent
     * id, then reloads history, the peer profile, the conversation list and the read state for
     * that id. History gets the offline flag whenever onlineStatus is anything but "1". Example:
     * agent A1 with status "0" gives convId c2c_A1 and a history ending in an offline row.
     */
    private void initDiversionKf(SelectKfDataBean.DataBean kfDataBean) {
        conversationListDataBean.setConvId("c2c_" + kfDataBean.getUserId());
        barTextView.setText(kfDataBean.getNickname());
        loadHistoryMessage(!kfDataBean.getOnlineStatus().equals("1"));
        loadUserInfoData();
        setUpMyConversationList();
        markC2CMessageAsRead(kfDataBean.getUserId());
    }

    /**
     * Copies each agent's unread count from the conversation whose id ends with that agent's id.
     * Agents with readFlag set, which markC2CMessageAsRead sets after their chat is opened, keep
     * their count of 0. If convId turns empty mid-loop, it stops without refreshing the adapter.
     */
    private void getEachUnReadNum() {
        if (TBTools.isCollectionEmpty(totalConversationList)) {
            return;
        }
        for (SelectKfDataBean.DataBean kfDataBean : kfList) {
            for (int j = 0; j < totalConversationList.size(); j++) {
                V2TIMConversation element = totalConversationList.get(j);
                if (TextUtils.isEmpty(PageChat.conversationListDataBean.getConvId())) {
                    return;
                }
                // Conversation ids have the form c2c_ plus the user id, so the part after the
                // underscore is compared with the agent's user id.
                String userId = element.getConversationID().split("_")[1];
                if (kfDataBean.getUserId().equals(userId)) {
                    if (!kfDataBean.isReadFlag()) {
                        kfDataBean.setUnReadNum(element.getUnreadCount());
                    }
                }
            }
        }
        // Redraws the picker once, after all counts are copied.
        kfAdp.notifyDataSetChanged();
    }

    protected void initContent() {
        // Binding must come first: every @BindView field used below is null until ButterKnife.bind
        // runs.
        ButterKnife.bind(this);
        mSellButton = findViewById(R.id.sell_title_label);
        // Only one-to-one chats open the sell dialog, passing the peer id. Request code 23 brings
        // the result back to onActivityResult, which reloads orders.
        mSellButton.setOnClickListener(v -> {
            if (conversationListDataBean == null) {
                return;
            }
            if (conversationListDataBean.getConvType() != 1) {
                return;
            }
            String userId = conversationListDataBean.getConvId().split("_")[1];
            Intent intent = new Intent(getBaseContext(), ChatSellCardDialog.class);
            ChatSellCardDialog.serverId = userId;
            startActivityForResult(intent, 23);
        });
        mAdapter = new ChatAdapter(this, new ArrayList<>());
        // 调用LinearLayoutManager的findLastCompletelyVisibleItemPosition()方法获取滚动到底部的状态
        mLinearLayout = new LinearLayoutManager(this);
        // The layout manager is shared with computeBoundsBackward; its last fully visible position
        // drives the bottom check below.
        mRvChat.setLayoutManager(mLinearLayout);
        mRvChat.setAdapter(mAdapter);
        mRvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list counts as at the bottom when the last fully visible row is the final
                // one. Example: 10 rows with position 9 fully visible, 9 >= 10 - 1, so the latest
                // row is saved. This fires on every scroll event at the bottom, not just once.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition();
                if (visibleItemCount >= layoutManager.getItemCount() - 1) {
                    /// 获取加载好的聊天数据
                    List<Message> dataSource = mAdapter.getData();
                    if (chatType == 1 && !isServiceProvider) {    ////  客服且触底
                        saveRecentlyMsg(dataSource);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mSwipeRefresh.setColorSchemeColors(Color.parseColor("#1FC9C2"),
                Color.parseColor("#1FC9C2"));
        mSwipeRefresh.setOnRefreshListener(this);
        // initChatUi binds the input panel and keyboard behaviour before the first messages
        // arrive.
        initChatUi();
        // Handles taps on views inside chat rows by view id, casting the row body to the type that
        // kind of row carries. The first check stands alone, so an item_msg_content tap then also
        // runs through the chain below, where it matches nothing.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.item_msg_content) {     /////    充值或是 提现 详情
                TextMsgBody textMsgBody = (TextMsgBody) mAdapter.getData().get(position).getBody();
                // For rows that carry split pieces, piece 1 is a type code and piece 0 a code.
                // Type "6" opens transfer detail. Otherwise an id starting with "GO" opens card
                // order detail and any other id the OTC order detail. Example: pieces ["GO123",
                // "3"] open card order GO123.
                if (textMsgBody.getMessages()[1].equals("6")) {
                    Intent intent = new Intent(getBaseContext(), TransferDetailActivity.class);
                    TransferDetailActivity.code = textMsgBody.getMessages()[0];
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.left_in, 0);
                } else {
                    String orderId = textMsgBody.getMessages()[0];
                    if ("GO".equals(orderId.substring(0, 2))) {
                        toCardOrderDetailWithOrderId(orderId);
                    } else {
                        toOTCOrderDetailWithOrderId(orderId);
                    }
                }
            }

             if (view.getId() == R.id.item_msg_offline) {   ///       连接客服
                // The offline row's link reloads the agent list, which opens the first agent
                // again.
                loadAllKfList();
            } else if (view.getId() == R.id.transform_message) {     /////    充值或是 提现 详情
                // Transfer rows of type "8" open nothing; the others open transfer detail with
                // piece 0 as the code.
                TextMsgBody textMsgBody = (TextMsgBody) mAdapter.getData().get(position).getBody();
                if (!textMsgBody.getMessages()[1].equals("8")) {
                    Intent intent = new Intent(getBaseContext(), TransferDetailActivity.class);
                    TransferDetailActivity.code = textMsgBody.getMessages()[0];
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.left_in, 0);
                }
            } else if (view.getId() == R.id.look_wallet_label) {     /////    查看钱包
                String userId = State.getString("USERIDKEY");
                Map<String, String> parameter = new ConcurrentSkipListMap<>();
                parameter.put("userId", userId);
                // Fetches the user's wallets and opens the one whose currency is "Points", falling
                // back to the first wallet. Example: [USD, Points] opens Points and [USD, EUR]
                // opens USD. The list must not be empty, since element 0 is read before the
                // search.
                API.post(802302, parameter, new API.WhenDone() {
                    @Override
                    public void onSuccess(String response) {
                        ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                        if (errorDataBean.valid()) {
                            WalletRootListDataBean walletRootListDataBean = JSON.parseObject(response, WalletRootListDataBean.class);
                            List<WalletRootListDataBean.DataBean> walletDatas = walletRootListDataBean.getData();
                            WalletRootListDataBean.DataBean walletDataModel1 = walletDatas.get(0);
                            for (int i = 0; i < walletDatas.size(); i++) {
                                WalletRootListDataBean.DataBean tempModel = walletDatas.get(i);
                                if(tempModel.getCurrency().equals("Points")) {
                                    walletDataModel1 = tempModel;
                                    break;
                                }
                            }
                            Intent intent = new Intent(mContext, WalletDetailActivity.class);
                            WalletDetailActivity.walletDataModel = walletDataModel1;
                            startActivity(intent);
                            PageChat.this.overridePendingTransition(R.anim.left_in, 0);
                        } else {
                            cc.toast.error(errorDataBean.getErrorInfo());
                        }
                    }
                    @Override
                    public void onError(String message) {
                        cc.toast.errorNetworking();
                    }
                });
            } else if (view.getId() == R.id.withdraw_label) {       ///// 查看OTC
                // 转场动画
                startActivity(new Intent(mContext, SellOtcDetailActivity.class));
                this.overridePendingTransition(R.anim.left_in, 0);
            } else if (view.getId() == R.id.rc_message) {     ////  点击文档
                // File rows open the remote URL in the file viewer with the file name as title.
                // History rows get their URL asynchronously, so a tap before the SDK answers
                // passes the body without a URL.
                FileMsgBody fileMsgBody = (FileMsgBody) mAdapter.getData().get(position).getBody();
                Intent intent = new Intent(mContext, LoadH5AndFileActivity.class);
                LoadH5AndFileActivity.titleStr = fileMsgBody.getDisplayName();
                LoadH5AndFileActivity.webUrlStr = fileMsgBody.getRemoteUrl();
                startActivity(intent);
                this.overridePendingTransition(R.anim.left_in, 0);
            } else if (view.getId() == R.id.look_more_label) {     ////  查看更多的 dispute订单
                DisputeCardMsgBody disputeCardMsgBody = (DisputeCardMsgBody) mAdapter.getData().get(position).getBody();
                Intent intent = new Intent(mContext, CardOrderDetailActivity.class);       ///  跳转订单
                CardOrderDetailActivity.orderCode = disputeCardMsgBody.getOrderId();
                CardOrderDetailActivity.isFromChatVC = true;
                CardOrderDetailActivity.chatType = conversationListDataBean.getConvType();
                CardOrderDetailActivity.chatID = conversationListDataBean.getConvId().split("_")[1];
                startActivity(intent);
                this.overridePendingTransition(R.anim.left_in, 0);
            } else if (view.getId() == R.id.order_detail_title_label) {        ////   跳转
                DisputeCardMsgBody disputeCardMsgBody = (DisputeCardMsgBody) mAdapter.getData().get(position).getBody();
                // Status "4" turns the title tap into the cancel-dispute dialog; any other status
                // opens card order detail with the same static fields as the look-more link.
                if (disputeCardMsgBody.getOrderStatue().equals("4")) {
                    cancelDisputeWithData(disputeCardMsgBody);
                } else {
                    Intent intent = new Intent(mContext, CardOrderDetailActivity.class);       ///  跳转订单
                    CardOrderDetailActivity.orderCode = disputeCardMsgBody.getOrderId();
                    CardOrderDetailActivity.isFromChatVC = true;
                    CardOrderDetailActivity.chatType = conversationListDataBean.getConvType();
                    CardOrderDetailActivity.chatID = conversationListDataBean.getConvId().split("_")[1];
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.left_in, 0);
                }
            } else if (view.getId() == R.id.start_dispute_label) {      ////   dispute the order
                DisputeCardMsgBody disputeCardMsgBody = (DisputeCardMsgBody) mAdapter.getData().get(position).getBody();
                // Dispute and cancel buttons show a confirm dialog; the backend call is made only
                // on confirm.
                dispoutButtonDidClick(disputeCardMsgBody);
            } else if (view.getId() == R.id.cancel_dispute_label) {      ////   cancel dispute the order
                DisputeCardMsgBody disputeCardMsgBody = (DisputeCardMsgBody) mAdapter.getData().get(position).getBody();
                cancelDisputeWithData(disputeCardMsgBody);
            } else if (view.getId() == R.id.payMsgPic) {        //// pay msg -- click image
                PayMsgBody payMsgBody = (PayMsgBody) mAdapter.getData().get(position).getBody();
                Intent intent = new Intent(mContext, PayMessageImageDialog.class);
                // The pay image dialog loads by pay order id, passed through its static field.
                PayMessageImageDialog.payOrderId = payMsgBody.getPayOrderId();
                startActivity(intent);
            } else if (view.getId() == R.id.bivPic) {   ////////   图片消息
                // The preview always shows one image. A local thumb path is used when that file
                // still exists, else the remote URL. Rows from sendImageMessage have no thumb
                // path, so they take the first branch, whose URL field holds the compressed local
                // path.
                if (mThumbViewInfoList.size() > 0) {
                    mThumbViewInfoList.clear();
                }
                ImageMsgBody imageMsgBody = (ImageMsgBody) mAdapter.getData().get(position).getBody();
                // An empty thumb path means the row came from the server or from a local send, so
                // thumbUrl is used directly.
                if (TextUtils.isEmpty(imageMsgBody.getThumbPath())) {       ///  线上数据
                    mThumbViewInfoList.add(new ImageDataInfo(imageMsgBody.getThumbUrl()));
                } else {                    ///   本地文件
                    File file = new File(imageMsgBody.getThumbPath());
                    if (file.exists()) {
                        mThumbViewInfoList.add(new ImageDataInfo(imageMsgBody.getThumbPath()));
                    } else {
                        mThumbViewInfoList.add(new ImageDataInfo(imageMsgBody.getThumbUrl()));
                    }
                }
                // Gives the viewer the on-screen rectangle of the tapped thumbnail as the start of
                // its animation; setCurrentIndex(0) matches the single entry.
                computeBoundsBackward(position);
                GPreviewBuilder.from(this)//传入上下文
                        .setData(mThumbViewInfoList)//传入要预览的数据集
                        .setCurrentIndex(0)//设置当前预览下标，从0开始
                        .isDisableDrag(true, 0.5f)
                        .setType(GPreviewBuilder.IndicatorType.Number)//设置指示器
                        .start();//启动
            } else if (view.getId() == R.id.chat_item_content_text) {          /////   通话消息回拨
                // Stops a second tap from starting another call while this one is being launched.
                // Without the peer's info (not loaded yet, or a group chat) there is no one to call.
                if (isShowCallView || userDataModel == null) {
                    return;
                }
                // The flag is cleared right after startCallSomeone returns, so it guards only
                // while the call screen is being launched.
                isShowCallView = true;
                CallMsgBody callMsgBody = (CallMsgBody) mAdapter.getData().get(position).getBody();
                // Call type "0" starts an audio call and any other value a video call, both to the
                // peer in userDataModel. Avatars are the stored icon name appended to a fixed
                // image host prefix.
                if(callMsgBody.getCallType().equals("0")) {
                    mSelfModel = new UserModel();
                    mSelfModel.userId = State.getString("USERIDKEY");
                    mSelfModel.userName = State.getString("NICKNAMEKEY");
                    mSelfModel.userAvatar = "https://img.shop.example/img/" + State.getString("USERICONKEY");
                    mCallModel = new UserModel();
                    mCallModel.userId = userDataModel.getUserId();
                    mCallModel.userName = userDataModel.getNickname();
                    mCallModel.userAvatar = "https://img.shop.example/img/" + userDataModel.getPhoto();
                    TRTCAudioCallActivity.startCallSomeone(mContext, mSelfModel, mCallModel);
                    isShowCallView = false;
                } else {
                    mSelfModel = new UserModel();
                    mSelfModel.userId = State.getString("USERIDKEY");
                    mSelfModel.userName = State.getString("NICKNAMEKEY");
                    mSelfModel.userAvatar = "https://img.shop.example/img/" + State.getString("USERICONKEY");
                    mCallModel = new UserModel();
                    mCallModel.userId = userDataModel.getUserId();
                    mCallModel.userName = userDataModel.getNickname();
                    mCallModel.userAvatar = "https://img.shop.example/img/" + userDataModel.getPhoto();
                    TRTCVideoCallActivity.startCallSomeone(mContext, mSelfModel, mCallModel);
                    isShowCallView = false;
                }
            } else if (view.getId() == R.id.home_item) {       /////    出卖模式里面的 home item
                GiftCardOfferMsgBody giftCardOfferMsgBody = (GiftCardOfferMsgBody) mAdapter.getData().get(position).getBody();
                Intent intent = new Intent(mContext, PageSellCard.class);
                // Offer cards open the sell screen for the offer's code.
                PageSellCard.cardCode = giftCardOfferMsgBody.getCode();
                startActivity(intent);
            } else if (view.getId() == R.id.evaluation_item) {      /////////  应用评价
                // Starts the Play rating flow: a ReviewInfo is requested, then toCommentUI
                // launches the flow with it. A failed request shows the exception message as a
                // warning when that message is not blank.
                ReviewManager manager = ReviewManagerFactory.create(mContext);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        toCommentUI(manager, reviewInfo);
                    } else {
                        String tipString = task.getException().getMessage();
                        if (cc.tools.notBlank(tipString)) {
                            cc.toast.warn(tipString);
                        }
                    }
                });
            } else if (view.getId() == R.id.self_trade_item) {          /////     自己交易模型
                // Self-trade cards keep the order code as their text, so it is passed straight to
                // the detail screen.
                TextMsgBody textMsgBody = (TextMsgBody) mAdapter.getData().get(position).getBody();
                Intent intent = new Intent(mContext, SelfTradeOrderDetailActivity.class);
                SelfTradeOrderDetailActivity.orderCode = textMsgBody.getMessage();     ///// 点击的订单id
                SelfTradeOrderDetailActivity.isFromChatVC = true;
                SelfTradeOrderDetailActivity.chatType = conversationListDataBean.getConvType();
                startActivity(intent);
            } else if (view.getId() == R.id.chat_content_text) {      /////    充值卡片
                TextMsgBody textMsgBody = (TextMsgBody) mAdapter.getData().get(position).getBody();
                // Rich text may wrap the text in <p> tags, which are stripped before looking for
                // the tag words. Tags are tried in order, so text holding both #Wallet and #Bonus
                // Coupon goes to the wallet. Text with no tag does nothing.
                String targetString = textMsgBody.getMessage().replace("<p>", "");
                targetString = targetString.replace("</p>", "");
                if (targetString.contains("#Wallet")) {
                    String userId = State.getString("USERIDKEY");
                    Map<String, String> parameter = new ConcurrentSkipListMap<>();
                    parameter.put("userId", userId);
                    // Same wallet lookup as the look-wallet link: the Points wallet, else the
                    // first one, opened without the slide animation.
                    API.post(802302, parameter, new API.WhenDone() {
                        @Override
                        public void onSuccess(String response) {
                            ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                WalletRootListDataBean walletRootListDataBean = JSON.parseObject(response, WalletRootListDataBean.class);
                                List<WalletRootListDataBean.DataBean> walletDatas = walletRootListDataBean.getData();
                                WalletRootListDataBean.DataBean walletDataModel1 = walletDatas.get(0);
                                for (int i = 0; i < walletDatas.size(); i++) {
                                    WalletRootListDataBean.DataBean tempModel = walletDatas.get(i);
                                    if(tempModel.getCurrency().equals("Points")) {
                                        walletDataModel1 = tempModel;
                                        break;
                                    }
                                }
                                Intent intent = new Intent(mContext, WalletDetailActivity.class);
                                WalletDetailActivity.walletDataModel = walletDataModel1;
                                startActivity(intent);
                            } else {
                                cc.toast.error(errorDataBean.getErrorInfo());
                            }
                        }
                        @Override
                        public void onError(String message) {
                            cc.toast.errorNetworking();
                        }
                    });
                } else if(targetString.contains("#OTC_OfferList")) {
                    Intent intent = new Intent(mContext, SellOtcDetailActivity.class);
                    startActivity(intent);
                } else if(targetString.contains("#Bonus Coupon")) {
                    // The coupon list opens through the intent FlutterManager returns for its
                    // couponList scene.
                    Intent flutterIntent = FlutterManager.get(FlutterManager.Scene.couponList);
                    startActivity(flutterIntent);
                }
            }
        });
        // The first load depends on mode. Agent mode loads the agent list, whose first entry then
        // loads history. A user chat loads history at once. A group first fetches member profiles
        // and loads history after they arrive.
        if (conversationListDataBean.getConvType() == 1) {
            if (chatType == 1) {
                loadAllKfList();
            } else {
                loadHistoryMessage();
            }
        } else {
            groupChatLoadMessageWithGroupID(conversationListDataBean.getConvId().split("_")[1]);
        }
        // The receive listener is added right after the loads start. A history load clears and
        // refills the adapter when it returns, replacing rows appended before it.
        getTIMNewMessage();
        loadOrderListData();
        // Agent mode loads the profile per agent in initDiversionKf instead.
        if (chatType == 0) {
            loadUserInfoData();
        }

        // 取消未读
        if (conversationListDataBean.getConvType() == 1) {
            // Marks the conversation read. In agent mode, one-to-one marks are left to
            // initDiversionKf for the picked agent. Groups are marked by group id with results
            // ignored.
            if (conversationListDataBean == null) {
                return;
            }
            if (chatType == 0) {
                String userId = conversationListDataBean.getConvId().split("_")[1];
                markC2CMessageAsRead(userId);
            }
        } else {
            if (conversationListDataBean == null) {
                return;
            }
            String groupId = conversationListDataBean.getConvId().split("_")[1];
            V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }
    }

    /**
     * Once the SDK accepts the read mark, the matching agent's badge is cleared and readFlag set,
     * so getEachUnReadNum stops copying counts onto it. The agent match does not depend on the
     * inner conversation loop; that loop only requires totalConversationList to have entries, and
     * with none nothing is updated. Errors are only logged.
     */
    private void markC2CMessageAsRead(String selectUserId) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(selectUserId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (TBTools.isCollectionEmpty(totalConversationList)) {
                    return;
                }
                for (SelectKfDataBean.DataBean kfDataBean : kfList) {
                    for (int j = 0; j < totalConversationList.size(); j++) {
                        V2TIMConversation element = totalConversationList.get(j);
                        if (TextUtils.isEmpty(PageChat.conversationListDataBean.getConvId())) {
                            return;
                        }
                        if (kfDataBean.getUserId().equals(selectUserId)) {
                            kfDataBean.setUnReadNum(0);
                            kfDataBean.setReadFlag(true);
                        }
                    }
                }
                // Pushes the whole agent list back to the picker so the cleared badge shows.
                kfAdp.setDataSource(kfList);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.d("markC2CMessageAsRead onError");
            }
        });
    }

    /**
     * Reads the global on-screen rectangle of the thumbnail at the given adapter position, for the
     * preview animation. If that row is not laid out, the rectangle stays empty. Requires
     * mThumbViewInfoList to hold an entry, which the image tap adds just before.
     */
    private void computeBoundsBackward(int firstCompletely) {
        View firstView = mLinearLayout.findViewByPosition(firstCompletely);
        Rect bounds = new Rect();
        if (firstView != null) {
            ImageView thumbView = firstView.findViewById(R.id.bivPic);
            thumbView.getGlobalVisibleRect(bounds);
        }
        mThumbViewInfoList.get(0).setBounds(bounds);
    }

    private void cancelDisputeWithData(DisputeCardMsgBody disputeCardMsgBody) {     //// cancel dispute
        // The confirm text is joined with no spaces added: resource text, settled amount, resource
        // text, feedback value, card name. Example: settled "10.00 C", feedback "50.00 M", card
        // "X" gives s1 + "10.00 C" + s2 + "50.00 M" + "X".
        String message = disputeCardMsgBody.getSettledAmount();
        String s1 = mContext.getResources().getString(R.string.cardOrderAlert3TitleKey);
        String s2 = mContext.getResources().getString(R.string.cardOrderAlert4TitleKey);
        message = s1 + message + s2 + disputeCardMsgBody.getFeedbackValue() + disputeCardMsgBody.getCardName();
        String button1 = mContext.getResources().getString(R.string.cancelButtonTitleKey);
        String button2 = mContext.getResources().getString(R.string.confirmButtonTitleKey);
        new MyAlertDialog(mContext)
                .builder()
                .setTitle(mContext.getResources().getString(R.string.OTCTipsTitleKey))
                .setMsg(message)
                .setPositiveButton(button2, v -> {
                    // On confirm, 806149 is posted with the dispute id. On success, history and
                    // orders reload 300 ms later through a Handler on the looper of the thread
                    // running the callback; a backend error shows its message.
                    Map<String, String> parameter = new ConcurrentSkipListMap<>();
                    parameter.put("code", disputeCardMsgBody.getDisputeId());
                    API.post(806149, parameter, new API.WhenDone() {
                        @Override
                        public void onSuccess(String response) {
                            ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    loadHistoryMessage();
                                    loadOrderListData();
                                }, 300);
                            } else {
                                cc.toast.error(errorDataBean.getErrorInfo());
                            }
                        }
                        @Override
                        public void onError(String message) {
                            cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                        }
                    });
                })
                .setNegativeButton(button1, v -> {
                })
                .show();
    }

    // 点击dispute事件
    private void dispoutButtonDidClick(DisputeCardMsgBody disputeCardMsgBody) {     //// dispute
        // A dispute amount containing a minus sign, such as "-5.00 C", gets a text that names the
        // current user's nickname and the amount; any other amount uses the standard resource
        // text. On confirm 806150 is posted with the dispute id, and on success the chat and
        // orders reload after 300 ms.
        String message = disputeCardMsgBody.getDisputeAmount();
        if (message.contains("-")) {
            message = "Seller " + State.getString("NICKNAMEKEY") + " can start the dispute on the adjusted amount " + disputeCardMsgBody.getDisputeAmount();
        } else {
            message = mContext.getResources().getString(R.string.cardOrderAlert1TitleKey);
        }
        String button1 = mContext.getResources().getString(R.string.cancelButtonTitleKey);
        String button2 = mContext.getResources().getString(R.string.confirmButtonTitleKey);
        new MyAlertDialog(mContext)
                .builder()
                .setTitle(mContext.getResources().getString(R.string.OTCTipsTitleKey))
                .setMsg(message)
                .setPositiveButton(button2, v -> {
                    Map<String, String> parameter = new ConcurrentSkipListMap<>();
                    parameter.put("code", disputeCardMsgBody.getDisputeId());
                    API.post(806150, parameter, new API.WhenDone() {
                        @Override
                        public void onSuccess(String response) {
                            ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                            if (errorDataBean.valid()) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    loadHistoryMessage();
                                    loadOrderListData();
                                }, 300);
                            } else {
                                cc.toast.error(errorDataBean.getErrorInfo());
                            }
                        }
                        @Override
                        public void onError(String message) {
                            cc.toast.error(mContext.getResources().getString(R.string.networkErrorTitleKey));
                        }
                    });
                })
                .setNegativeButton(button1, v -> {
                })
                .show();
    }

    private void groupChatLoadMessageWithGroupID(String groupId) {

        // Reset before the lookups so members of a previous group do not mix in. The lookups add
        // to it from their own threads.
        myGroupMemberInfoList = Collections.synchronizedList(new ArrayList<>());
        // Loads the first page of members, starting at sequence 0, then fetches each member's
        // profile on its own thread with the synchronous 805125 call. If the member list call
        // fails, the group gets no history from this path.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, 0, 0L, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                // The latch starts at the member count. Each lookup thread counts down once
                // whether parsing succeeds, finds no data or throws, so the waiting thread wakes
                // when every lookup has reported. With zero members it opens at once.
                mCountDownLatch = new CountDownLatch(v2TIMGroupMemberInfoResult.getMemberInfoList().size());
                for (int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    V2TIMGroupMemberFullInfo info = v2TIMGroupMemberInfoResult.getMemberInfoList().get(i);
                    new Thread(() -> {
                        Map<String, String> parameter = new ConcurrentSkipListMap<>();
                        parameter.put("userId", info.getUserID());
                        String responseString = API.getInstance().syncPost(parameter, "805125");
                        try {
                            UserinfoDataBean userinfoDataBean = JSON.parseObject(responseString, UserinfoDataBean.class);
                            if (userinfoDataBean != null && userinfoDataBean.getData() != null) {
                                // Only profiles with data are added. A member whose lookup fails
                                // is absent, so that member's rows get no name or icon once the
                                // list has entries.
                                myGroupMemberInfoList.add(userinfoDataBean.getData());
                                mCountDownLatch.countDown();
                            } else {
                                mCountDownLatch.countDown();
                            }
                        } catch (Exception exception) {
                            mCountDownLatch.countDown();
                        }
                    }).start();
                }

                // Waits on a thread of its own, not on this callback's (the main) thread, until
                // every member lookup has finished, so the history is built with names and photos
                // already known.
                new Thread(() -> {
                    // When the latch opens, history is loaded back on the UI thread, since it ends
                    // in adapter updates.
                    try {
                        mCountDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 拿到历史数据 更新历史记录
                    runOnUiThread(PageChat.this::loadHistoryMessage);
                }).start();
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /// 设置订单滚动条监听
    private void setBannerListener() {
        // Banner taps open the tapped order's detail. dataType tells which bean type
        // orderDatasList holds, and the cast must match it.
        banner.setOnBannerListener((data, position) -> {
            if (dataType == 0) {
                String codeString = ((ChatCardOrderListDataBean.DataBean) orderDatasList.get(position)).getCode();
                toCardOrderDetailWithOrderId(codeString);     /// 跳转订单
            } else {
                String codeString = ((ChatOTCOrderListDataBean.DataBean) orderDatasList.get(position)).getCode();
                toOTCOrderDetailWithOrderId(codeString);     /// 跳转订单
            }
        });
        // Page changes switch the conversation; only onPageSelected does any work.
        banner.addOnPageChangeListener(new OnPageChangeListener() {     /////     监听选中了哪个订单
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (headNowIndex == position) {
                    return;
                }
                // Marks the chat as opened from an order, so bottom-of-list saving stops.
                isServiceProvider = true;
                headNowIndex = position;
                if (dataType == 0) {
                    ChatCardOrderListDataBean.DataBean orderModel = (ChatCardOrderListDataBean.DataBean) orderDatasList.get(position);
                    // Card orders with status 0, 1, 13 or 14 switch to a one-to-one chat with the
                    // buyer. Other statuses switch to the order's group chat, named "group_" plus
                    // the order code.
                    if (orderModel.getStatus().equals("0") ||
                            orderModel.getStatus().equals("1") ||
                            orderModel.getStatus().equals("13") ||
                            orderModel.getStatus().equals("14")) {
                        ConversationListDataBean dataBean = new ConversationListDataBean();
                        dataBean.setConvId("c2c_" + orderModel.getBuyUser());
                        dataBean.setConvType(1);
                        dataBean.setAvatarUrl(orderModel.getOppositePhoto());
                        dataBean.setTitle(orderModel.getOppositeNickName());
                        barTextView.setText(orderModel.getOppositeNickName());
                        conversationListDataBean = dataBean;
                        Handler handler = new Handler();
                        // The shared conversation object that every loader reads is replaced
                        // first; history reloads 300 ms later while the title changes at once.
                        handler.postDelayed(PageChat.this::loadHistoryMessage, 300);
                    } else {
                        ConversationListDataBean dataBean = new ConversationListDataBean();
                        dataBean.setConvId("group_"+orderModel.getCode());
                        dataBean.setConvType(2);
                        barTextView.setText(mContext.getResources().getString(R.string.orderDetailArbitrationChatTitleKey) + "-Gift card");
                        conversationListDataBean = dataBean;
                        // 拿到历史数据 更新历史记录
                        if (chatType != 1) {
                            // In agent mode group history is not loaded, so the current rows stay
                            // on screen.
                            groupChatLoadMessageWithGroupID(orderModel.getCode());
                        }
                    }
                } else {
                    ChatOTCOrderListDataBean.DataBean orderModel = (ChatOTCOrderListDataBean.DataBean) orderDatasList.get(position);
                    // OTC orders with status 0 or 1 switch to the buyer's one-to-one chat; other
                    // statuses switch to the order's group chat.
                    if (orderModel.getStatus().equals("0") ||
                            orderModel.getStatus().equals("1")) {
                        ConversationListDataBean dataBean = new ConversationListDataBean();
                        dataBean.setConvId("c2c_" + orderModel.getBuyUser());
                        dataBean.setConvType(1);
                        dataBean.setAvatarUrl(orderModel.getOppositePhoto());
                        dataBean.setTitle(orderModel.getOppositeNickName());
                        barTextView.setText(orderModel.getOppositeNickName());
                        conversationListDataBean = dataBean;
                        Handler handler = new Handler();
                        handler.postDelayed(PageChat.this::loadHistoryMessage, 300);
                    } else {
                        ConversationListDataBean dataBean = new ConversationListDataBean();
                        dataBean.setConvId("group_"+orderModel.getCode());
                        dataBean.setConvType(2);
                        barTextView.setText(mContext.getResources().getString(R.string.orderDetailArbitrationChatTitleKey) + "-Coins");
                        conversationListDataBean = dataBean;
                        // 拿到历史数据 更新历史记录
                        if (chatType != 1) {
                            groupChatLoadMessageWithGroupID(orderModel.getCode());
                        }

                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /// 跳转购卡订单详情页
    private void toCardOrderDetailWithOrderId(String codeString) {
        // Order detail opens for result with code 23, so coming back reloads the order strip.
        // Context goes through the target's static fields, which must be set before
        // startActivityForResult.
        Intent intent = new Intent(mContext, CardOrderDetailActivity.class);       ///  跳转订单
        CardOrderDetailActivity.orderCode = codeString;     ///// 点击的订单id
        CardOrderDetailActivity.isFromChatVC = true;
        CardOrderDetailActivity.chatType = conversationListDataBean.getConvType();
        CardOrderDetailActivity.chatID = conversationListDataBean.getConvId().split("_")[1];
        startActivityForResult(intent, 23);
        this.overridePendingTransition(R.anim.left_in, 0);
    }

    /// 购买卖出 滚动条 跳转 OTC订单详情
    private void toOTCOrderDetailWithOrderId(String codeString) {
        // Same as the card version, for OTC orders.
        Intent intent = new Intent(mContext, OtcOrderDetailActivity.class);
        OtcOrderDetailActivity.orderCode = codeString;     ///// 点击的订单id
        OtcOrderDetailActivity.isFromChatVC = true;
        OtcOrderDetailActivity.chatType = conversationListDataBean.getConvType();
        OtcOrderDetailActivity.chatID = conversationListDataBean.getConvId().split("_")[1];
        startActivityForResult(intent, 23);
        this.overridePendingTransition(R.anim.left_in, 0);
    }

    /**
     * Peer profile filled by loadUserInfoData. The share result handler and all call starts return
     * early while it is null.
     */
    private UserinfoDataBean.DataBean userDataModel;
    /// 请求用户信息数据（是否已开启自动聊天）
    private void loadUserInfoData() {
        // Fetches the peer profile with 805125 for the id after the underscore; a response without
        // data leaves userDataModel unchanged. A serverType of "3" shows ChatNoteDialog only when
        // CHATNOTEISSHOW holds "0", then stores "1" with the current login number. A missing value
        // is not "0", so the dialog does not show.
        if(userIsNotSigned) {
            return;
        }
        if (conversationListDataBean == null) {
            return;
        }
        String userId = conversationListDataBean.getConvId().split("_")[1];

        Map<String, String> parameter = new ConcurrentSkipListMap<>();
        parameter.put("userId", userId);
        API.post(805125, parameter, response -> {
            UserinfoDataBean userinfoDataBean = JSON.parseObject(response, UserinfoDataBean.class);
            if(userinfoDataBean.getData() == null) return;
            userDataModel = userinfoDataBean.getData();
            if(userDataModel.getServerType() != null) {  //// 存在值
                if(userDataModel.getServerType().equals("3")) {  ///// is auto chat
                    String isShow = State.getString("CHATNOTEISSHOW");
                    if(!"0".equals(isShow)) {
                        return;
                    }
                    State.putString("CHATNOTEISSHOW","1");
                    State.putString("CHATNOTEISSHOWUSER", State.getString("UserLoginNumber"));
                    startActivity(new Intent(getBaseContext(), ChatNoteDialog.class));
                }
            }
        });
    }

    private void getTIMNewMessage() {
        // Registers one SDK listener that filters incoming messages to the open conversation and
        // appends them as rows. It converts with the same rules as transformTheMessageList, but
        // appends each row and scrolls to the end instead of building a list.
        if (conversationListDataBean == null) {
            return;
        }

        // Each call adds a new listener; onDestroy removes the one this screen added.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                // While the screen is visible, each arrival marks the peer after the underscore as
                // read and clears that agent's badge.
                if (conversationListDataBean.getConvId() != null) {
                    if (conversationListDataBean.getConvId().contains("_")) {
                        if (isVisible) {
                            String selectUserId = conversationListDataBean.getConvId().split("_")[1];
                            markC2CMessageAsRead(selectUserId);
                        }
                    }
                }
                // The filter reads conversationListDataBean when a message arrives, so it follows
                // banner and picker switches. One-to-one chats accept only messages from the peer
                // or the current user, and groups only messages for the open group. A message with
                // no sender or group id is dropped.
                if (conversationListDataBean.getConvType() == 1) {
                    String selectId = conversationListDataBean.getConvId();
                    selectId = selectId.split("_")[1];
                    String selfId = State.getString("USERIDKEY");
                    if (msg.getSender() != null) {
                        if (msg.getSender().equals(selectId) || msg.getSender().equals(selfId)) {
                            LogUtil.d(msg.getSender());
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    String groupId = conversationListDataBean.getConvId();
                    groupId = groupId.split("_")[1];
                    if (msg.getGroupID() != null) {
                        if (msg.getGroupID().equals(groupId)) {
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    V2TIMTextElem textElem = msg.getTextElem();
                    // Structured messages join fields with the literal delimiter ||**||, and the
                    // regex escapes | and *. The piece count picks the kind: 1 plain text, 8
                    // system, 5 transfer, 2 card, 4 call or payment. Example: "GO123||**||9"
                    // splits into ["GO123", "9"], a dispute card. Other counts are dropped.
                    String[] dataArray = textElem.getText().split("\\|\\|\\*\\*\\|\\|");
                    if (dataArray.length == 1) {
                        Message receivedMessage = null;
                        receivedMessage = getBaseReceiveMessage(MsgType.TEXT);
                        String text = textElem.getText();
                        // Plain text holding #Wallet, #OTC_OfferList or #Bonus Coupon becomes a
                        // DROPTOMYACTIVITY row, which the chat_content_text tap turns into a jump.
                        if(text.contains("#Wallet") || text.contains("#OTC_OfferList") || text.contains("#Bonus Coupon")) {
                            receivedMessage = getBaseReceiveMessage(MsgType.DROPTOMYACTIVITY);
                        }
                        if (msg.isSelf()) {
                            receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                            receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                        } else {
                            // Name and icon: self messages use the current user's stored values.
                            // Otherwise, with the member list null or empty, the SDK face URL and
                            // the conversation title are used. With members loaded, the matching
                            // member's photo and nickname are used, and both stay unset if no
                            // member matches.
                            if (myGroupMemberInfoList == null) {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            } else if(myGroupMemberInfoList.size() > 0) {
                                for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                    UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                    if (userDataModel.getUserId().equals(msg.getSender())) {
                                        receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                        receivedMessage.setUserNameStr(userDataModel.getNickname());
                                        break;
                                    }
                                }
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }

                        }
                        String cloudCustomData = msg.getCloudCustomData();
                        // Cloud custom data, when present, is parsed as JSON and kept on the row
                        // for the later reply analytics. Data with a payload logs an
                        // exposure_group_news event with its id.
                        if (cc.tools.notBlank(cloudCustomData)) {
                            CloudCustomData dataModel = JSON.parseObject(cloudCustomData, CloudCustomData.class);
                            receivedMessage.setCloudCustomData(dataModel);
                            if (dataModel != null) {
                                if (dataModel.getData() != null) {
                                    // 执行分析操作
                                    Bundle bundle = new Bundle();
                                    bundle.putString("news_id", String.valueOf(dataModel.getData().getId()));
                                    FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("exposure_group_news", bundle);
                                }
                            }
                        }
                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setMessage(textElem.getText());
                        receivedMessage.setBody(textMsgBody);
                        mAdapter.addData(receivedMessage);
                        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                    } else if (dataArray.length == 8) {     ////  系统消息
                        // Piece 2 is the title. A title containing any of five fixed phrases is
                        // not appended here; history and orders reload 300 ms later instead.
                        String title = dataArray[2];
                        if (title.contains("自动进入官方仲裁") || title.contains("释放") || title.contains("仲裁完成") || title.contains("仲裁结算") || title.contains("接收协商")) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                loadHistoryMessage();
                                loadOrderListData();
                            }, 300);
                            return;
                        }
                        // One more fixed phrase only refreshes the order strip, and the message is
                        // still appended.
                        if (title.contains("发起协商")) {
                            Handler handler = new Handler();
                            handler.postDelayed(PageChat.this::loadOrderListData, 300);
                        }
                        // System rows keep all eight pieces for the adapter and the
                        // item_msg_content tap.
                        Message receivedMessage = getBaseReceiveMessage(MsgType.SYSTEM);
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setMessage(textElem.getText());
                        textMsgBody.setMessages(dataArray);
                        receivedMessage.setBody(textMsgBody);
                        mAdapter.addData(receivedMessage);
                        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                    } else if (dataArray.length == 5) {
                        // Five-piece messages show only when piece 1 is "7" or "8"; other types
                        // are dropped.
                        if (dataArray[1].equals("7") || dataArray[1].equals("8")) {
                            Message receivedMessage = getBaseReceiveMessage(MsgType.TRANSFER);
                            if (msg.isSelf()) {
                                receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                                receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                            } else {
                                if (myGroupMemberInfoList == null) {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                } else if(myGroupMemberInfoList.size() > 0) {
                                    for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                        UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                        if (userDataModel.getUserId().equals(msg.getSender())) {
                                            receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                            receivedMessage.setUserNameStr(userDataModel.getNickname());
                                            break;
                                        }
                                    }
                                } else {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                }

                            }
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            TextMsgBody textMsgBody = new TextMsgBody();
                            textMsgBody.setMessage(textElem.getText());
                            textMsgBody.setMessages(dataArray);
                            receivedMessage.setBody(textMsgBody);
                            mAdapter.addData(receivedMessage);
                            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    } else if (dataArray.length == 2) {
                        String title = dataArray[1];    ////  消息类型
                        // A dispute card from another sender is shown only after its order detail
                        // arrives. A thread posts 806145 with the order code while this thread
                        // waits on the latch, so the listener does not return until the request
                        // finishes. The user's own dispute cards are not shown.
                        if ("9".equals(title)) {     ////    dispute 订单
                            Message receivedMessage = getBaseReceiveMessage(MsgType.DISPUTECARD);       /// 订单
                            if (!msg.isSelf()) {
                                if (myGroupMemberInfoList == null) {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                } else if(myGroupMemberInfoList.size() > 0) {
                                    for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                        UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                        if (userDataModel.getUserId().equals(msg.getSender())) {
                                            receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                            receivedMessage.setUserNameStr(userDataModel.getNickname());
                                            break;
                                        }
                                    }
                                } else {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                }

                                receivedMessage.setSendBySelf(msg.isSelf());
                                receivedMessage.setMsgId(msg.getMsgID());
                                receivedMessage.setSentTime(msg.getTimestamp());
                                // A new latch per card, so an earlier fetch cannot open the wait
                                // for this one.
                                orderDownLatch = new CountDownLatch(1);
                                // Cleared before the fetch, so a failed request leaves it null and
                                // no card is built from an earlier order.
                                chatListOrderDataBean = null;
                                new Thread(() -> {
                                    Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                    parameter.put("code", dataArray[0]);
                                    API instance = API.getInstance();
                                    try {
                                        String orderDatas = instance.syncPost(parameter, "806145");
                                        ErrorDataBean errorDataBean = JSON.parseObject(orderDatas, ErrorDataBean.class);
                                        if (errorDataBean.valid()) {
                                            chatListOrderDataBean = JSON.parseObject(orderDatas, CardOrderDetailBean.class);
                                            orderDownLatch.countDown();
                                        } else {
                                            orderDownLatch.countDown();
                                        }
                                    } catch (Exception e) {
                                        orderDownLatch.countDown();
                                    }
                                }).start();
                                try {
                                    orderDownLatch.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (chatListOrderDataBean != null) {
                                    DisputeCardMsgBody disputeCardMsgBody = new DisputeCardMsgBody();
                                    disputeCardMsgBody.setOrderId(chatListOrderDataBean.getData().getCode());
                                    disputeCardMsgBody.setOrderStatue(chatListOrderDataBean.getData().getStatus());
                                    disputeCardMsgBody.setCardName(chatListOrderDataBean.getData().getPaymentName());
                                    disputeCardMsgBody.setBuyerName(chatListOrderDataBean.getData().getOppositeNickName());
                                    disputeCardMsgBody.setFaceValue(TBTools.getMoneyStringFromDouble(chatListOrderDataBean.getData().getAmount()) + " " + chatListOrderDataBean.getData().getTradeCurrency());
                                    // Amounts come from the first arbitration entry, so the order
                                    // must have at least one. Money values carry the trade
                                    // currency and coin values the trade coin.
                                    CardOrderDetailBean.DataBean.GiftcardArbitrationListBean giftcardArbitrationListBean = chatListOrderDataBean.getData().getGiftcardArbitrationList().get(0);
                                    disputeCardMsgBody.setSettledAmount(TBTools.getCoinStringFromDouble(giftcardArbitrationListBean.getApplyPrice()) + " " + chatListOrderDataBean.getData().getTradeCoin());
                                    disputeCardMsgBody.setDisputeAmount(TBTools.getCoinStringFromDouble(giftcardArbitrationListBean.getSurplusArbitrationAmount()) + " " + chatListOrderDataBean.getData().getTradeCoin());
                                    disputeCardMsgBody.setDisputeId(giftcardArbitrationListBean.getCode());
                                    disputeCardMsgBody.setFeedbackValue(TBTools.getMoneyStringFromDouble(giftcardArbitrationListBean.getApplyAmount()) + " " + chatListOrderDataBean.getData().getTradeCurrency());
                                    receivedMessage.setBody(disputeCardMsgBody);
                                    mAdapter.addData(receivedMessage);
                                    mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                                }
                            }
                        } else if ("22".equals(title)) { ////      评论卡片
                            // Evaluation cards carry no data; the body only sets the row type.
                            Message receivedMessage = getBaseReceiveMessage(MsgType.EVALUATIONCARD);
                            if (msg.isSelf()) {
                                receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                                receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                            } else {
                                if (myGroupMemberInfoList == null) {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                } else if(myGroupMemberInfoList.size() > 0) {
                                    for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                        UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                        if (userDataModel.getUserId().equals(msg.getSender())) {
                                            receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                            receivedMessage.setUserNameStr(userDataModel.getNickname());
                                            break;
                                        }
                                    }
                                } else {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                }

                            }
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            MsgBody msgBody = new MsgBody();
                            msgBody.setLocalMsgType(MsgType.EVALUATIONCARD);
                            receivedMessage.setBody(msgBody);
                            mAdapter.addData(receivedMessage);
                            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                        } else if ("13".equals(title)) {     ///// image
                            // Image sent as two-piece text: piece 0 is the image URL, and the size
                            // is fixed at 150 by 150 because the text has no dimensions.
                            Message receivedMessage = getBaseReceiveMessage(MsgType.IMAGE);
                            if (msg.isSelf()) {
                                receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                                receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            ImageMsgBody imageMsgBody = new ImageMsgBody();
                            imageMsgBody.setHeight(150);
                            imageMsgBody.setWidth(150);
                            imageMsgBody.setThumbUrl(dataArray[0]);
                            receivedMessage.setBody(imageMsgBody);
                            mAdapter.addData(receivedMessage);
                            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                        } else if ("20".equals(title)) {  /////   出卖订单
                            // Offer cards from others are fetched like dispute cards, with 806207
                            // and the current user id, waiting on offerDownLatch before the row is
                            // built. The user's own offer cards are not shown.
                            Message receivedMessage = getBaseReceiveMessage(MsgType.OFFERCARD);       /// 订单
                            if (!msg.isSelf()) {
                                if (myGroupMemberInfoList == null) {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                } else if(myGroupMemberInfoList.size() > 0) {
                                    for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                        UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                        if (userDataModel.getUserId().equals(msg.getSender())) {
                                            receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                            receivedMessage.setUserNameStr(userDataModel.getNickname());
                                            break;
                                        }
                                    }
                                } else {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                }

                                receivedMessage.setSendBySelf(msg.isSelf());
                                receivedMessage.setMsgId(msg.getMsgID());
                                receivedMessage.setSentTime(msg.getTimestamp());
                                offerDownLatch = new CountDownLatch(1);
                                new Thread(() -> {
                                    Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                    parameter.put("code", dataArray[0]);
                                    parameter.put("userId", State.getString("USERIDKEY"));
                                    API instance = API.getInstance();
                                    try {
                                        String orderDatas = instance.syncPost(parameter, "806207");
                                        ErrorDataBean errorDataBean = JSON.parseObject(orderDatas, ErrorDataBean.class);
                                        if (errorDataBean.valid()) {
                                            chatListOfferDataBean = JSON.parseObject(orderDatas, SellCardDetailDataBean.class);
                                            offerDownLatch.countDown();
                                        } else {
                                            offerDownLatch.countDown();
                                        }
                                    } catch (Exception e) {
                                        offerDownLatch.countDown();
                                    }
                                }).start();
                                try {
                                    offerDownLatch.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (chatListOfferDataBean != null) {
                                    GiftCardOfferMsgBody giftCardOfferMsgBody = new GiftCardOfferMsgBody();
                                    giftCardOfferMsgBody.setCode(chatListOfferDataBean.getData().getCode());
                                    giftCardOfferMsgBody.setPaymentName(chatListOfferDataBean.getData().getPaymentName());
                                    giftCardOfferMsgBody.setPaymentIcon(chatListOfferDataBean.getData().getPaymentIcon());
                                    giftCardOfferMsgBody.setTradeCurrency(chatListOfferDataBean.getData().getTradeCurrency());
                                    giftCardOfferMsgBody.setDefaultCurrencySymbol(chatListOfferDataBean.getData().getDefaultCurrencySymbol());
                                    giftCardOfferMsgBody.setDefaultCurrencyMarketRate(chatListOfferDataBean.getData().getDefaultCurrencyMarketRate());
                                    giftCardOfferMsgBody.setMinTrade(chatListOfferDataBean.getData().getMinTrade());
                                    giftCardOfferMsgBody.setMaxTrade(chatListOfferDataBean.getData().getMaxTrade());
                                    giftCardOfferMsgBody.setTagList(chatListOfferDataBean.getData().getTagList());
                                    receivedMessage.setBody(giftCardOfferMsgBody);
                                    mAdapter.addData(receivedMessage);
                                    mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                                }
                            }
                        } else if ("23".equals(title)) {  /////   自我交易卡片
                            // Self-trade rows always show the conversation's avatar and title,
                            // even for the current user's messages; piece 0, the order code,
                            // becomes the text.
                            Message receivedMessage = getBaseReceiveMessage(MsgType.SELFTRADECARD);       /// 订单
                            receivedMessage.setUserIconUrl(conversationListDataBean.getAvatarUrl());
                            receivedMessage.setUserNameStr(conversationListDataBean.getTitle());

                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());

                            TextMsgBody textMsgBody = new TextMsgBody();
                            textMsgBody.setLocalMsgType(MsgType.SELFTRADECARD);
                            textMsgBody.setMessage(dataArray[0]);
                            receivedMessage.setBody(textMsgBody);
                            mAdapter.addData(receivedMessage);
                            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                        } else if ("24".equals(title)) {  /////   自动聊天卡片
                            // Automatic-chat cards use autoChatListDataBean, fetched with 808754
                            // the first time and reused afterwards. If that fetch fails, no row is
                            // added.
                            Message receivedMessage = getBaseReceiveMessage(MsgType.AUTOCHATCARD);
                            receivedMessage.setUserIconUrl(conversationListDataBean.getAvatarUrl());
                            receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            if (autoChatListDataBean != null) {
                                AutoChatMsgBody msgBody = new AutoChatMsgBody();
                                msgBody.setLocalMsgType(MsgType.AUTOCHATCARD);
                                msgBody.setAutoChatListDataBean(autoChatListDataBean);
                                receivedMessage.setBody(msgBody);
                                mAdapter.addData(receivedMessage);
                                mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                            } else {
                                // The fetch posts with no parameters and this thread waits until
                                // it has reported.
                                autoChatDownLatch = new CountDownLatch(1);
                                new Thread(() -> {
                                    String responseString = API.getInstance().syncPost(null, "808754");
                                    try {
                                        ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                                        if (errorDataBean.valid()) {
                                            autoChatListDataBean = JSON.parseObject(responseString, AutoChatListDataBean.class);
                                            autoChatDownLatch.countDown();
                                        } else {
                                            autoChatDownLatch.countDown();
                                        }
                                    } catch (Exception e) {
                                        autoChatDownLatch.countDown();
                                    }
                                }).start();
                                try {
                                    autoChatDownLatch.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (autoChatListDataBean != null) {
                                    AutoChatMsgBody msgBody = new AutoChatMsgBody();
                                    msgBody.setLocalMsgType(MsgType.AUTOCHATCARD);
                                    msgBody.setAutoChatListDataBean(autoChatListDataBean);
                                    receivedMessage.setBody(msgBody);
                                    mAdapter.addData(receivedMessage);
                                    mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                                }
                            }
                        }
                    } else if (dataArray.length == 4) {
                        String messageTitle = dataArray[1];    ////  消息类型
                        if (messageTitle.equals("11") || messageTitle.equals("12")) {////    视频语音呼叫
                            // Call record: piece 0 is the title type, piece 2 the duration (0 when
                            // it does not parse) and piece 3 the call type that a later tap uses
                            // to choose audio or video.
                            Message receivedMessage = getBaseReceiveMessage(MsgType.CALL);
                            if (msg.isSelf()) {
                                receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                                receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                            } else {
                                if (myGroupMemberInfoList == null) {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                } else if(myGroupMemberInfoList.size() > 0) {
                                    for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                        UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                        if (userDataModel.getUserId().equals(msg.getSender())) {
                                            receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                            receivedMessage.setUserNameStr(userDataModel.getNickname());
                                            break;
                                        }
                                    }
                                } else {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                }

                            }
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            CallMsgBody callMsgBody = new CallMsgBody();
                            callMsgBody.setTitleType(dataArray[0]);
                            int time = parseCallTime(dataArray[2]);
                            callMsgBody.setCallTimeCount(time);
                            callMsgBody.setCallType(dataArray[3]);
                            receivedMessage.setBody(callMsgBody);
                            mAdapter.addData(receivedMessage);
                            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                        } else if ("21".equals(messageTitle)) { //// 交易消息
                            // Payment rows: piece 0 is the pay order id used by the image tap,
                            // piece 2 the transfer name and piece 3 the amount.
                            Message receivedMessage = getBaseReceiveMessage(MsgType.PAYMSG);
                            if (msg.isSelf()) {
                                receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                                receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                            } else {
                                if (myGroupMemberInfoList == null) {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                } else if(myGroupMemberInfoList.size() > 0) {
                                    for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                        UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                        if (userDataModel.getUserId().equals(msg.getSender())) {
                                            receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                            receivedMessage.setUserNameStr(userDataModel.getNickname());
                                            break;
                                        }
                                    }
                                } else {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                }

                            }
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            PayMsgBody msgBody = new PayMsgBody();
                            msgBody.setPayOrderId(dataArray[0]);
                            msgBody.setAmount(dataArray[3]);
                            msgBody.setTransferName(dataArray[2]);
                            receivedMessage.setBody(msgBody);
                            mAdapter.addData(receivedMessage);
                            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {      ////    图片消息
                    // SDK image messages need at least three image entries; entry 0 supplies size
                    // and URL. With fewer, the message is only logged and dropped.
                    List<V2TIMImageElem.V2TIMImage> list = msg.getImageElem().getImageList();     ///  图片文件
                    Message receivedMessage = getBaseReceiveMessage(MsgType.IMAGE);
                    if (msg.isSelf()) {
                        receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                        receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                    } else {
                        if (myGroupMemberInfoList == null) {
                            receivedMessage.setUserIconUrl(msg.getFaceUrl());
                            receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                        } else if(myGroupMemberInfoList.size() > 0) {
                            for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                if (userDataModel.getUserId().equals(msg.getSender())) {
                                    receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                    receivedMessage.setUserNameStr(userDataModel.getNickname());
                                    break;
                                }
                            }
                        } else {
                            receivedMessage.setUserIconUrl(msg.getFaceUrl());
                            receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                        }

                    }
                    receivedMessage.setSendBySelf(msg.isSelf());
                    receivedMessage.setMsgId(msg.getMsgID());
                    receivedMessage.setSentTime(msg.getTimestamp());
                    if (list != null && list.size() >= 3) {
                        V2TIMImageElem.V2TIMImage v2TIMImage0 = list.get(0);       ///  微缩图片
                        ImageMsgBody imageMsgBody = new ImageMsgBody();
                        imageMsgBody.setHeight(v2TIMImage0.getHeight());
                        imageMsgBody.setWidth(v2TIMImage0.getWidth());
                        imageMsgBody.setThumbUrl(v2TIMImage0.getUrl());
                        receivedMessage.setBody(imageMsgBody);
                        mAdapter.addData(receivedMessage);
                        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                    } else {
                        LogUtil.d("imageListError");
                    }
                } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {     //////////////  收到文件消息
                    // File rows are added only inside the callback that returns the download URL;
                    // if that lookup fails, the file never appears.
                    V2TIMFileElem fileElem = msg.getFileElem();
                    fileElem.getUrl(new V2TIMValueCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Message receivedMessage = getBaseReceiveMessage(MsgType.FILE);
                            if (msg.isSelf()) {
                                receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                                receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                            } else {
                                if (myGroupMemberInfoList == null) {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                } else if(myGroupMemberInfoList.size() > 0) {
                                    for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                        UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                        if (userDataModel.getUserId().equals(msg.getSender())) {
                                            receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                            receivedMessage.setUserNameStr(userDataModel.getNickname());
                                            break;
                                        }
                                    }
                                } else {
                                    receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                    receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                                }

                            }
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            FileMsgBody msgBody = new FileMsgBody();
                            msgBody.setRemoteUrl(s);
                            msgBody.setDisplayName(fileElem.getFileName());
                            msgBody.setSize(fileElem.getFileSize());
                            receivedMessage.setBody(msgBody);
                            mAdapter.addData(receivedMessage);
                            mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            }
        });
    }

    /// 添加回复管理操作事件
    private void addReplyMessageManagementEvent() {
        // Logs reply_group_news once for each loaded row that carries cloud data with a payload
        // and was sent less than 86400 seconds (one day) ago. Those rows take SDK timestamps in
        // seconds. Example: now 200000, sent 150000, gap 50000 < 86400, so the event is logged.
        // The static flag makes this run once.
        if (isReplyMessage) {
            return;
        } else {
            isReplyMessage = true;
        }
        if (mAdapter != null) {
            List<Message> data = mAdapter.getData();
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    Message message = data.get(i);
                    if (message.getCloudCustomData() != null) {
                        CloudCustomData data1 = message.getCloudCustomData();
                        if (data1.getData() != null) {
                            long currentTimeStamp = System.currentTimeMillis() / 1000L;
                            if (currentTimeStamp - (message.getSentTime()) < 86400) {
                                // 执行分析操作
                                Bundle bundle = new Bundle();
                                bundle.putString("news_id", String.valueOf(data1.getData().getId()));
                                FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("reply_group_news", bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    /// 获取支持的卡 订单列表数据
    private void loadOrderListData() {
        // Picks the order strip to load. With no fromType, a group loads orders by its own id, and
        // a one-to-one chat loads card orders without a code; if that list is empty, the OTC list
        // is tried. The sell button shows only in one-to-one chats outside customer service.
        if(userIsNotSigned) {
            return;
        }
        if (conversationListDataBean == null) {
            return;
        }
        if (fromType == null) {
            if (conversationListDataBean.getConvType() == 2) {
                // Group ids starting with "OO" load the OTC strip and all others the card strip;
                // substring(0, 2) needs at least two characters.
                String groupId = conversationListDataBean.getConvId().split("_")[1];
                if ("OO".equals(groupId.substring(0, 2))) {
                    loadOTCTradeDataListWithCode(groupId);
                } else {
                    loadGardTradeDataListWithCode(groupId);
                }
                mSellButton.setVisibility(View.GONE);
            } else {
                loadGardTradeDataListWithCode(null);
                if(!isCustomerService) {
                    mSellButton.setVisibility(View.VISIBLE);
                } else {
                    mSellButton.setVisibility(View.GONE);
                }
            }
        } else if ("OTC".equals(fromType)) {
            loadOTCTradeDataListWithCode(null);
            mSellButton.setVisibility(View.GONE);
        } else if ("card".equals(fromType)) {
            if (conversationListDataBean.getConvType() == 2) {
                mSellButton.setVisibility(View.GONE);
            } else {
                if(!isCustomerService) {
                    mSellButton.setVisibility(View.VISIBLE);
                } else {
                    mSellButton.setVisibility(View.GONE);
                }
            }

            loadGardTradeDataListWithCode(null);
        } else {
            mSellButton.setVisibility(View.GONE);
        }
    }

    /// 加载卡订单数据列表
    private void loadGardTradeDataListWithCode(String code) {
        // Posts 806168 with tradeMode "0" and the code when given. An empty result removes the
        // header and, for a one-to-one chat with no fromType, tries the OTC list next. A non-empty
        // result sets dataType 0, shows the header, replaces the banner adapter and attaches the
        // listeners again. Backend errors show their message.
        if(userIsNotSigned) {
            return;
        }
        Map<String, String> parameter = new ConcurrentSkipListMap<>();
        if (code != null) {
            parameter.put("code", code);
        }
        parameter.put("tradeMode", "0");
        API.post(806168, parameter, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean eddBean = JSON.parseObject(response, ErrorDataBean.class);
                if (!eddBean.valid()) {
                    cc.toast.error(eddBean.getErrorInfo());
                    return;
                }
                ChatCardOrderListDataBean bean = JSON.parseObject(response, ChatCardOrderListDataBean.class);
                // An empty card list leaves dataType and orderDatasList as they were; only the
                // header goes away.
                if (bean.getData().size() == 0) {
                    if (mHeaderLayout.getChildAt(0) != null) {
                        mHeaderLayout.removeAllViews();
                    }
                    if(fromType == null && conversationListDataBean.getConvType() == 1) { ///// user to user info
                        loadOTCTradeDataListWithCode(null);
                    }
                } else {
                    dataType = 0;
                    orderDatasList = bean.getData();
                    if (mHeaderLayout.getChildAt(0) == null) {
                        mHeaderLayout.addView(mSubView, 0);
                    }
                    // Each load creates a new adapter; onDestroy cancels timers only on the latest
                    // one.
                    chatCardOrderIistAdapter = new ChatCardOrderIistAdapter(bean.getData(), PageChat.this.mContext);
                    banner.setAdapter(chatCardOrderIistAdapter, false);
                    setBannerListener();
                }
            }

            @Override
            public void onError(String message) {
                cc.toast.errorNetworking();
            }
        });
    }

    /// 加载OTC订单数据列表
    private void loadOTCTradeDataListWithCode(String code) {
        // Posts 806729, with no parameter map at all when the code is null. An empty result
        // removes the header with no further fallback; otherwise dataType becomes 1 and the banner
        // shows OTC orders.
        if(userIsNotSigned) {
            return;
        }
        Map<String, String> parameter = new ConcurrentSkipListMap<>();
        if (code == null) {
            parameter = null;
        } else {
            parameter.put("code", code);
        }
        API.post(806729, parameter, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean eddBean = JSON.parseObject(response, ErrorDataBean.class);
                if (!eddBean.valid()) {
                    cc.toast.error(eddBean.getErrorInfo());
                    return;
                }
                ChatOTCOrderListDataBean bean = JSON.parseObject(response, ChatOTCOrderListDataBean.class);
                // An empty OTC list leaves dataType and orderDatasList unchanged.
                if (bean.getData().size() == 0) {
                    if (mHeaderLayout.getChildAt(0) != null) {
                        mHeaderLayout.removeAllViews();
                    }
                } else {
                    dataType = 1;
                    orderDatasList = bean.getData();
                    if (mHeaderLayout.getChildAt(0) == null) {
                        mHeaderLayout.addView(mSubView, 0);
                    }
                    chatOTCOrderListAdapter = new ChatOTCOrderListAdapter(bean.getData(), PageChat.this.mContext);
                    banner.setAdapter(chatOTCOrderListAdapter, false);
                    setBannerListener();
                }
            }

            @Override
            public void onError(String message) {
                cc.toast.errorNetworking();
            }
        });
    }

    ////////  加载历史记录
    private void loadHistoryMessage() {
        // Replaces the rows with the latest 10 messages. In one-to-one chats an empty history
        // clears the list; in groups an empty answer leaves the current rows. In customer service
        // it then reports the currency at most once per 1800 seconds, and posts the automatic-chat
        // request when the chat is empty or its newest message is at least 3600 seconds old.
        if (conversationListDataBean == null) {
            return;
        }

        if (conversationListDataBean.getConvType() == 1) {
            String selectUserId = conversationListDataBean.getConvId();
            selectUserId = selectUserId.split("_")[1];

            V2TIMManager.getMessageManager().getC2CHistoryMessageList(selectUserId, 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() > 0) {
                        // Clearing, then inserting at 0, replaces the whole list.
                        // transformTheMessageList returns it oldest first and sets the paging
                        // cursor lastMsg.
                        mAdapter.getData().clear();
                        List<Message> messageList = transformTheMessageList(v2TIMMessages);
                        mAdapter.addData(0, messageList);
                        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                    } else {
                        mAdapter.getData().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if(isCustomerService) {   /// 在线客服
                        if(currencyString != null) {    ///// 有值
                            // A stored value of 0 means the currency was never reported, so 808758
                            // is posted and the time saved in seconds. Otherwise it posts again
                            // only after 1800 seconds. Example: stored 1000, now 2500, gap 1500,
                            // no post; now 2900, gap 1900, post.
                            long currencyLong = State.getLong("currency-"+currencyString);
                            if(currencyLong == 0) {    ///// 没有值
                                Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                parameter.put("currency", currencyString);
                                API.post(808758, parameter, response -> {
                                    long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                    State.putLong("currency-"+currencyString, currentTimeStamp);
                                });
                            } else {    ///有值
                                long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                if(currentTimeStamp - currencyLong >= 1800) {     ///  半小时
                                    Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                    parameter.put("currency", currencyString);
                                    API.post(808758, parameter, response -> {
                                        long currentTimeStamp1 = System.currentTimeMillis() / 1000L;
                                        State.putLong("currency-"+currencyString, currentTimeStamp1);
                                    });
                                }
                            }
                        }
                        if (v2TIMMessages.size() == 0) {
                            needGetAutoChatMsgData();
                        } else {
                            // Index 0 is the newest message in the SDK's answer. Example: newest
                            // at 5000, now 9000, gap 4000 >= 3600, so the automatic-chat request
                            // is posted.
                            V2TIMMessage replyMessage = v2TIMMessages.get(0);    ///  只获取最后1条消息
                            if (replyMessage != null) {
                                long replytimestamp = replyMessage.getTimestamp();    ///  只获取最后1条消息
                                long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                if (currentTimeStamp - replytimestamp >= 3600) {     ///  1小时
                                    needGetAutoChatMsgData();
                                }
                            }
                        }
                    }

                }

                @Override
                public void onError(int i, String s) {
                }
            });
        } else {
            if (conversationListDataBean == null) {
                return;
            }
            String groupId = conversationListDataBean.getConvId();
            groupId = groupId.split("_")[1];
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    // Groups skip the customer-service steps; a non-empty answer replaces the rows
                    // the same way.
                    if (v2TIMMessages.size() > 0) {
                        mAdapter.getData().clear();
                        List<Message> messageList = transformTheMessageList(v2TIMMessages);
                        mAdapter.addData(0, messageList);
                        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.d(s);
                }
            });
        }
    }

    ////////     加载历史记录，客服离线时追加离线提示
    private void loadHistoryMessage(boolean isOffline) {
        // Same as loadHistoryMessage, but when isOffline is true an offline row is appended after
        // the history, even an empty one, and the automatic-chat request is skipped.
        if (conversationListDataBean == null) {
            return;
        }

        if (conversationListDataBean.getConvType() == 1) {
            String selectUserId = conversationListDataBean.getConvId();
            selectUserId = selectUserId.split("_")[1];

            V2TIMManager.getMessageManager().getC2CHistoryMessageList(selectUserId, 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() > 0) {
                        mAdapter.getData().clear();
                        List<Message> messageList = transformTheMessageList(v2TIMMessages);
                        mAdapter.addData(0, messageList);

                        // The offline row comes from getBaseSendMessage with an empty text body;
                        // the item_msg_offline tap on it reloads the agent list.
                        if(isOffline) {
                            Message  receivedMessage = getBaseSendMessage(MsgType.SYSTEMOFFLINE);
                            TextMsgBody textMsgBody = new TextMsgBody();
                            receivedMessage.setBody(textMsgBody);
                            mAdapter.addData(receivedMessage);
                        }
                        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                    } else {
                        mAdapter.getData().clear();
                        if(isOffline) {
                            Message  receivedMessage = getBaseSendMessage(MsgType.SYSTEMOFFLINE);
                            TextMsgBody textMsgBody = new TextMsgBody();
                            receivedMessage.setBody(textMsgBody);
                            mAdapter.addData(receivedMessage);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    if(isCustomerService) {   /// 在线客服
                        if(currencyString != null) {    ///// 有值
                            long currencyLong = State.getLong("currency-"+currencyString);
                            if(currencyLong == 0) {    ///// 没有值
                                Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                parameter.put("currency", currencyString);
                                API.post(808758, parameter, response -> {
                                    long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                    State.putLong("currency-"+currencyString, currentTimeStamp);
                                });
                            } else {    ///有值
                                long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                if(currentTimeStamp - currencyLong >= 1800) {     ///  半小时
                                    Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                    parameter.put("currency", currencyString);
                                    API.post(808758, parameter, response -> {
                                        long currentTimeStamp1 = System.currentTimeMillis() / 1000L;
                                        State.putLong("currency-"+currencyString, currentTimeStamp1);
                                    });
                                }
                            }
                        }
                        if (v2TIMMessages.size() == 0) {
                            if(!isOffline) {
                                needGetAutoChatMsgData();
                            }
                        } else {
                            V2TIMMessage replyMessage = v2TIMMessages.get(0);    ///  只获取最后1条消息
                            if (replyMessage != null) {
                                long replytimestamp = replyMessage.getTimestamp();    ///  只获取最后1条消息
                                long currentTimeStamp = System.currentTimeMillis() / 1000L;
                                if (currentTimeStamp - replytimestamp >= 3600 && !isOffline) {     ///  1小时
                                    needGetAutoChatMsgData();
                                }
                            }
                        }
                    }

                }

                @Override
                public void onError(int i, String s) {
                }
            });
        } else {
            if (conversationListDataBean == null) {
                return;
            }
            String groupId = conversationListDataBean.getConvId();
            groupId = groupId.split("_")[1];
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() > 0) {
                        mAdapter.getData().clear();
                        List<Message> messageList = transformTheMessageList(v2TIMMessages);
                        mAdapter.addData(0, messageList);
                        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.d(s);
                }
            });
        }
    }

    private void needGetAutoChatMsgData() {
        // Posts 808755 with the peer id as customerSupportId and ignores the response; nothing is
        // posted when convId has no underscore.
        Map<String, String> parameter = new HashMap<>();
        if (conversationListDataBean.getConvId().contains("_")) {
            parameter.put("customerSupportId", conversationListDataBean.getConvId().split("_")[1]);
            API.post(808755, parameter, null);
        }
    }

    ////////  加载更多历史记录
    private void loadMoreHistoryMessage() {
        // Pages 10 messages older than lastMsg, the oldest row loaded. With no cursor the spinner
        // stops at once. Answers whose ids match a shown row are taken out before the rest are
        // prepended, and rows without an id are skipped in that check; the list then scrolls to
        // the top.
        if (lastMsg == null) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        if (conversationListDataBean == null) {
            return;
        }

        if (conversationListDataBean.getConvType() == 1) {
            String selectUserId = conversationListDataBean.getConvId();
            selectUserId = selectUserId.split("_")[1];

            V2TIMManager.getMessageManager().getC2CHistoryMessageList(selectUserId, 10, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    for (int i = 0; i < v2TIMMessages.size(); i++) {
                        V2TIMMessage message = v2TIMMessages.get(i);
                        for (int j = 0; j < mAdapter.getItemCount(); j++) {
                            Message message1 = mAdapter.getData().get(j);
                            if (message1.getMsgId() == null) {
                                LogUtil.d("不处理");
                            } else {
                                if (message.getMsgID().equals(message1.getMsgId())) {
                                    v2TIMMessages.remove(i);
                                }
                            }
                        }
                    }
                    // The spinner is stopped whether or not anything new came back.
                    if (v2TIMMessages.size() > 0) {
                        mAdapter.addData(0, transformTheMessageList(v2TIMMessages));
                        mRvChat.scrollToPosition(0);
                        mSwipeRefresh.setRefreshing(false);
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } else {
            if (conversationListDataBean == null) {
                return;
            }
            String groupId = conversationListDataBean.getConvId();
            groupId = groupId.split("_")[1];
            // Group paging prepends the answer without the id check.
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 10, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() > 0) {
                        mAdapter.addData(0, transformTheMessageList(v2TIMMessages));
                        mRvChat.scrollToPosition(0);
                        mSwipeRefresh.setRefreshing(false);
                    } else {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    //////////  转换成本地的消息
    private List<Message> transformTheMessageList(List<V2TIMMessage> messages) {
        // Turns SDK messages into adapter rows. The SDK list is newest first, so the loop runs
        // from the end and the result comes out oldest first. Null or empty input returns an empty
        // list and leaves lastMsg alone. Card kinds 9, 20 and 24 wait on network fetches, so the
        // caller's thread waits with them.
        List<Message> receiveMsgList = new ArrayList<>();
        if (messages == null) {
            return receiveMsgList;
        }
        if (messages.size() == 0) {
            return receiveMsgList;
        }
        // The last element is the oldest, and it becomes the cursor for the next older page.
        lastMsg = messages.get(messages.size() - 1);
        for (int i = messages.size() - 1; i >= 0; i--) {
            V2TIMMessage msg = messages.get(i);
            Message receivedMessage;
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                V2TIMTextElem textElem = msg.getTextElem();
                String[] dataArray = textElem.getText().split("\\|\\|\\*\\*\\|\\|");
                // One piece means plain text, with the same tag promotion, name lookup and
                // cloud-data handling as the live listener; a cloud-data parse error is ignored
                // here.
                if (dataArray.length == 1) {        ////    单条消息
                    receivedMessage = getBaseReceiveMessage(MsgType.TEXT);
                    String text = textElem.getText();
                    if(text.contains("#Wallet") || text.contains("#OTC_OfferList") || text.contains("#Bonus Coupon")) {
                        receivedMessage = getBaseReceiveMessage(MsgType.DROPTOMYACTIVITY);
                    }
                    if (msg.isSelf()) {
                        receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                        receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                    } else {
                        if (myGroupMemberInfoList == null) {
                            receivedMessage.setUserIconUrl(msg.getFaceUrl());
                            receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                        } else if(myGroupMemberInfoList.size() > 0) {
                            for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                if (userDataModel.getUserId().equals(msg.getSender())) {
                                    receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                    receivedMessage.setUserNameStr(userDataModel.getNickname());
                                    break;
                                }
                            }
                        } else {
                            receivedMessage.setUserIconUrl(msg.getFaceUrl());
                            receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                        }
                    }
                    String cloudCustomData = msg.getCloudCustomData();
                    if (cc.tools.notBlank(cloudCustomData)) {
                        try {
                            CloudCustomData dataModel = JSON.parseObject(cloudCustomData, CloudCustomData.class);
                            receivedMessage.setCloudCustomData(dataModel);
                            if (dataModel != null) {
                                if (dataModel.getData() != null) {
                                    // 执行分析操作
                                    Bundle bundle = new Bundle();
                                    bundle.putString("news_id", String.valueOf(dataModel.getData().getId()));
                                    FirebaseAnalytics.getInstance(Objects.requireNonNull(mContext)).logEvent("exposure_group_news", bundle);
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    receivedMessage.setSendBySelf(msg.isSelf());
                    receivedMessage.setMsgId(msg.getMsgID());
                    receivedMessage.setSentTime(msg.getTimestamp());
                    TextMsgBody textMsgBody = new TextMsgBody();
                    textMsgBody.setMessage(textElem.getText());
                    receivedMessage.setBody(textMsgBody);
                    receiveMsgList.add(receivedMessage);
                } else if (dataArray.length == 8) {     ////  系统消息
                    // System rows get no message id, so the duplicate check in
                    // loadMoreHistoryMessage skips them; they get no sender name or icon either.
                    receivedMessage = getBaseReceiveMessage(MsgType.SYSTEM);
                    receivedMessage.setSentTime(msg.getTimestamp());
                    TextMsgBody textMsgBody = new TextMsgBody();
                    textMsgBody.setMessage(textElem.getText());
                    textMsgBody.setMessages(dataArray);
                    receivedMessage.setBody(textMsgBody);
                    receiveMsgList.add(receivedMessage);
                } else if (dataArray.length == 5) {
                    if (dataArray[1].equals("7") || dataArray[1].equals("8")) { ////    充值提现
                        receivedMessage = getBaseReceiveMessage(MsgType.TRANSFER);
                        if (msg.isSelf()) {
                            receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                            receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                        } else {
                            if (myGroupMemberInfoList == null) {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            } else if(myGroupMemberInfoList.size() > 0) {
                                for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                    UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                    if (userDataModel.getUserId().equals(msg.getSender())) {
                                        receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                        receivedMessage.setUserNameStr(userDataModel.getNickname());
                                        break;
                                    }
                                }
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }

                        }
                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setMessage(textElem.getText());
                        textMsgBody.setMessages(dataArray);
                        receivedMessage.setBody(textMsgBody);
                        receiveMsgList.add(receivedMessage);
                    }
                } else if (dataArray.length == 2) {     ////  卡片消息
                    String title = dataArray[1];    ////  消息类型
                    if ("9".equals(title)) {     ////    dispute 订单
                        receivedMessage = getBaseReceiveMessage(MsgType.DISPUTECARD);       /// 订单
                        if (!msg.isSelf()) {
                            if (myGroupMemberInfoList == null) {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            } else if(myGroupMemberInfoList.size() > 0) {
                                for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                    UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                    if (userDataModel.getUserId().equals(msg.getSender())) {
                                        receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                        receivedMessage.setUserNameStr(userDataModel.getNickname());
                                        break;
                                    }
                                }
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }

                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());
                            orderDownLatch = new CountDownLatch(1);
                            chatListOrderDataBean = null;
                            new Thread(() -> {
                                Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                parameter.put("code", dataArray[0]);
                                String orderDatas = API.getInstance().syncPost(parameter, "806145");
                                try {
                                    ErrorDataBean errorDataBean = JSON.parseObject(orderDatas, ErrorDataBean.class);
                                    if (errorDataBean.valid()) {
                                        chatListOrderDataBean = JSON.parseObject(orderDatas, CardOrderDetailBean.class);
                                        orderDownLatch.countDown();
                                    } else {
                                        orderDownLatch.countDown();
                                    }
                                } catch (Exception e) {
                                    orderDownLatch.countDown();
                                }
                            }).start();
                            try {
                                orderDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (chatListOrderDataBean != null) {
                                DisputeCardMsgBody disputeCardMsgBody = new DisputeCardMsgBody();
                                disputeCardMsgBody.setOrderId(chatListOrderDataBean.getData().getCode());
                                disputeCardMsgBody.setOrderStatue(chatListOrderDataBean.getData().getStatus());
                                disputeCardMsgBody.setCardName(chatListOrderDataBean.getData().getPaymentName());
                                disputeCardMsgBody.setBuyerName(chatListOrderDataBean.getData().getOppositeNickName());
                                disputeCardMsgBody.setFaceValue(TBTools.getMoneyStringFromDouble(chatListOrderDataBean.getData().getAmount()) + " " + chatListOrderDataBean.getData().getTradeCurrency());
                                CardOrderDetailBean.DataBean.GiftcardArbitrationListBean giftcardArbitrationListBean = chatListOrderDataBean.getData().getGiftcardArbitrationList().get(0);
                                disputeCardMsgBody.setSettledAmount(TBTools.getCoinStringFromDouble(giftcardArbitrationListBean.getApplyPrice()) + " " + chatListOrderDataBean.getData().getTradeCoin());
                                disputeCardMsgBody.setDisputeAmount(TBTools.getCoinStringFromDouble(giftcardArbitrationListBean.getSurplusArbitrationAmount()) + " " + chatListOrderDataBean.getData().getTradeCoin());
                                disputeCardMsgBody.setDisputeId(giftcardArbitrationListBean.getCode());
                                disputeCardMsgBody.setFeedbackValue(TBTools.getMoneyStringFromDouble(giftcardArbitrationListBean.getApplyAmount()) + " " + chatListOrderDataBean.getData().getTradeCurrency());
                                receivedMessage.setBody(disputeCardMsgBody);
                                receiveMsgList.add(receivedMessage);
                            }
                        }
                    } else if ("22".equals(title)) { ////      评论卡片
                        receivedMessage = getBaseReceiveMessage(MsgType.EVALUATIONCARD);
                        if (msg.isSelf()) {
                            receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                            receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                        } else {
                            if (myGroupMemberInfoList == null) {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            } else if(myGroupMemberInfoList.size() > 0) {
                                for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                    UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                    if (userDataModel.getUserId().equals(msg.getSender())) {
                                        receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                        receivedMessage.setUserNameStr(userDataModel.getNickname());
                                        break;
                                    }
                                }
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }

                        }
                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        MsgBody msgBody = new MsgBody();
                        msgBody.setLocalMsgType(MsgType.EVALUATIONCARD);
                        receivedMessage.setBody(msgBody);
                        receiveMsgList.add(receivedMessage);
                    } else if ("13".equals(title)) {     ///// image
                        receivedMessage = getBaseReceiveMessage(MsgType.IMAGE);
                        if (msg.isSelf()) {
                            receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                            receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                        } else {
                            receivedMessage.setUserIconUrl(msg.getFaceUrl());
                            receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                        }
                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        ImageMsgBody imageMsgBody = new ImageMsgBody();
                        imageMsgBody.setHeight(150);
                        imageMsgBody.setWidth(150);
                        imageMsgBody.setThumbUrl(dataArray[0]);
                        receivedMessage.setBody(imageMsgBody);
                        receiveMsgList.add(receivedMessage);
                    } else if ("20".equals(title)) {  /////   出卖订单
                        receivedMessage = getBaseReceiveMessage(MsgType.OFFERCARD);       /// 订单
                        if (!msg.isSelf()) {
                            if (myGroupMemberInfoList == null) {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            } else if(myGroupMemberInfoList.size() > 0) {
                                for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                    UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                    if (userDataModel.getUserId().equals(msg.getSender())) {
                                        receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                        receivedMessage.setUserNameStr(userDataModel.getNickname());
                                        break;
                                    }
                                }
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }
                            receivedMessage.setSendBySelf(msg.isSelf());
                            receivedMessage.setMsgId(msg.getMsgID());
                            receivedMessage.setSentTime(msg.getTimestamp());

                            // Each offer card waits on a new latch; chatListOfferDataBean is then
                            // read if set.
                            offerDownLatch = new CountDownLatch(1);
                            new Thread(() -> {
                                Map<String, String> parameter = new ConcurrentSkipListMap<>();
                                parameter.put("code", dataArray[0]);
                                parameter.put("userId", State.getString("USERIDKEY"));
                                API instance = API.getInstance();
                                try {
                                    String orderDatas = instance.syncPost(parameter, "806207");
                                    ErrorDataBean errorDataBean = JSON.parseObject(orderDatas, ErrorDataBean.class);
                                    if (errorDataBean.valid()) {
                                        chatListOfferDataBean = JSON.parseObject(orderDatas, SellCardDetailDataBean.class);
                                        offerDownLatch.countDown();
                                    } else {
                                        offerDownLatch.countDown();
                                    }
                                } catch (Exception e) {
                                    offerDownLatch.countDown();
                                }
                            }).start();
                            try {
                                offerDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (chatListOfferDataBean != null) {
                                GiftCardOfferMsgBody giftCardOfferMsgBody = new GiftCardOfferMsgBody();
                                giftCardOfferMsgBody.setCode(chatListOfferDataBean.getData().getCode());
                                giftCardOfferMsgBody.setPaymentName(chatListOfferDataBean.getData().getPaymentName());
                                giftCardOfferMsgBody.setPaymentIcon(chatListOfferDataBean.getData().getPaymentIcon());
                                giftCardOfferMsgBody.setTradeCurrency(chatListOfferDataBean.getData().getTradeCurrency());
                                giftCardOfferMsgBody.setDefaultCurrencySymbol(chatListOfferDataBean.getData().getDefaultCurrencySymbol());
                                giftCardOfferMsgBody.setDefaultCurrencyMarketRate(chatListOfferDataBean.getData().getDefaultCurrencyMarketRate());
                                giftCardOfferMsgBody.setMinTrade(chatListOfferDataBean.getData().getMinTrade());
                                giftCardOfferMsgBody.setMaxTrade(chatListOfferDataBean.getData().getMaxTrade());
                                giftCardOfferMsgBody.setTagList(chatListOfferDataBean.getData().getTagList());
                                receivedMessage.setBody(giftCardOfferMsgBody);
                                receiveMsgList.add(receivedMessage);
                            }
                        }
                    } else if ("23".equals(title)) {  /////   自我交易卡片
                        receivedMessage = getBaseReceiveMessage(MsgType.SELFTRADECARD);       /// 订单
                        receivedMessage.setUserIconUrl(conversationListDataBean.getAvatarUrl());
                        receivedMessage.setUserNameStr(conversationListDataBean.getTitle());

                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());

                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setLocalMsgType(MsgType.SELFTRADECARD);
                        textMsgBody.setMessage(dataArray[0]);
                        receivedMessage.setBody(textMsgBody);
                        receiveMsgList.add(receivedMessage);
                    } else if ("24".equals(title)) {  /////   自动聊天卡片
                        receivedMessage = getBaseReceiveMessage(MsgType.AUTOCHATCARD);
                        receivedMessage.setUserIconUrl(conversationListDataBean.getAvatarUrl());
                        receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        if (autoChatListDataBean != null) {
                            AutoChatMsgBody msgBody = new AutoChatMsgBody();
                            msgBody.setLocalMsgType(MsgType.AUTOCHATCARD);
                            msgBody.setAutoChatListDataBean(autoChatListDataBean);
                            receivedMessage.setBody(msgBody);
                            receiveMsgList.add(receivedMessage);
                        } else {
                            // The first automatic-chat card in a batch fetches the list; later
                            // cards in the same batch find it cached.
                            autoChatDownLatch = new CountDownLatch(1);
                            new Thread(() -> {
                                String responseString = API.getInstance().syncPost(null, "808754");
                                try {
                                    ErrorDataBean errorDataBean = JSON.parseObject(responseString, ErrorDataBean.class);
                                    if (errorDataBean.valid()) {
                                        autoChatListDataBean = JSON.parseObject(responseString, AutoChatListDataBean.class);
                                        autoChatDownLatch.countDown();
                                    } else {
                                        autoChatDownLatch.countDown();
                                    }
                                } catch (Exception e) {
                                    autoChatDownLatch.countDown();
                                }
                            }).start();
                            try {
                                autoChatDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (autoChatListDataBean != null) {
                                AutoChatMsgBody msgBody = new AutoChatMsgBody();
                                msgBody.setLocalMsgType(MsgType.AUTOCHATCARD);
                                msgBody.setAutoChatListDataBean(autoChatListDataBean);
                                receivedMessage.setBody(msgBody);
                                receiveMsgList.add(receivedMessage);
                            }
                        }
                    }
                } else if (dataArray.length == 4) {     ////  语音视频 / 交易
                    String messageTitle = dataArray[1];    ////  消息类型
                    // Call and payment rows read the same piece positions as in the live listener.
                    if (messageTitle.equals("11") || messageTitle.equals("12")) {   ////    视频语音呼叫
                        receivedMessage = getBaseReceiveMessage(MsgType.CALL);
                        if (msg.isSelf()) {
                            receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                            receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                        } else {
                            if (myGroupMemberInfoList == null) {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            } else if(myGroupMemberInfoList.size() > 0) {
                                for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                    UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                    if (userDataModel.getUserId().equals(msg.getSender())) {
                                        receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                        receivedMessage.setUserNameStr(userDataModel.getNickname());
                                        break;
                                    }
                                }
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }

                        }
                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        CallMsgBody callMsgBody = new CallMsgBody();
                        callMsgBody.setTitleType(dataArray[0]);
                        int time = parseCallTime(dataArray[2]);
                        callMsgBody.setCallTimeCount(time);
                        callMsgBody.setCallType(dataArray[3]);
                        receivedMessage.setBody(callMsgBody);
                        receiveMsgList.add(receivedMessage);
                    } else if ("21".equals(messageTitle)) { //// 交易消息
                        receivedMessage = getBaseReceiveMessage(MsgType.PAYMSG);
                        if (msg.isSelf()) {
                            receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                            receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                        } else {
                            if (myGroupMemberInfoList == null) {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            } else if(myGroupMemberInfoList.size() > 0) {
                                for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                                    UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                                    if (userDataModel.getUserId().equals(msg.getSender())) {
                                        receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                        receivedMessage.setUserNameStr(userDataModel.getNickname());
                                        break;
                                    }
                                }
                            } else {
                                receivedMessage.setUserIconUrl(msg.getFaceUrl());
                                receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                            }

                        }
                        receivedMessage.setSendBySelf(msg.isSelf());
                        receivedMessage.setMsgId(msg.getMsgID());
                        receivedMessage.setSentTime(msg.getTimestamp());
                        PayMsgBody msgBody = new PayMsgBody();
                        msgBody.setPayOrderId(dataArray[0]);
                        msgBody.setAmount(dataArray[3]);
                        msgBody.setTransferName(dataArray[2]);
                        receivedMessage.setBody(msgBody);
                        receiveMsgList.add(receivedMessage);
                    }
                }
            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {      ////    图片消息
                // Image rows need at least three image entries and use entry 0; others are
                // skipped.
                List<V2TIMImageElem.V2TIMImage> list = msg.getImageElem().getImageList();     ///  图片文件
                receivedMessage = getBaseReceiveMessage(MsgType.IMAGE);
                if (msg.isSelf()) {
                    receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                    receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                } else {
                    if (myGroupMemberInfoList == null) {
                        receivedMessage.setUserIconUrl(msg.getFaceUrl());
                        receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                    } else if(myGroupMemberInfoList.size() > 0) {
                        for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                            UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                            if (userDataModel.getUserId().equals(msg.getSender())) {
                                receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                receivedMessage.setUserNameStr(userDataModel.getNickname());
                                break;
                            }
                        }
                    } else {
                        receivedMessage.setUserIconUrl(msg.getFaceUrl());
                        receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                    }

                }
                receivedMessage.setSendBySelf(msg.isSelf());
                receivedMessage.setMsgId(msg.getMsgID());
                receivedMessage.setSentTime(msg.getTimestamp());
                if (list != null && list.size() >= 3) {
                    V2TIMImageElem.V2TIMImage v2TIMImage0 = list.get(0);       ///  微缩图片
                    ImageMsgBody imageMsgBody = new ImageMsgBody();
                    imageMsgBody.setHeight(v2TIMImage0.getHeight());
                    imageMsgBody.setWidth(v2TIMImage0.getWidth());
                    imageMsgBody.setThumbUrl(v2TIMImage0.getUrl());
                    receivedMessage.setBody(imageMsgBody);
                    receiveMsgList.add(receivedMessage);
                } else {
                    LogUtil.d("imageListError");
                }
            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {     //////////////  收到文件消息
                // File rows are listed at once with name and size; the URL is set on the body when
                // the SDK answers.
                V2TIMFileElem fileElem = msg.getFileElem();
                receivedMessage = getBaseReceiveMessage(MsgType.FILE);
                if (msg.isSelf()) {
                    receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
                    receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
                } else {
                    if (myGroupMemberInfoList == null) {
                        receivedMessage.setUserIconUrl(msg.getFaceUrl());
                        receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                    } else if(myGroupMemberInfoList.size() > 0) {
                        for (int j = 0; j < myGroupMemberInfoList.size(); j++) {
                            UserinfoDataBean.DataBean userDataModel = myGroupMemberInfoList.get(j);
                            if (userDataModel.getUserId().equals(msg.getSender())) {
                                receivedMessage.setUserIconUrl(userDataModel.getPhoto());
                                receivedMessage.setUserNameStr(userDataModel.getNickname());
                                break;
                            }
                        }
                    } else {
                        receivedMessage.setUserIconUrl(msg.getFaceUrl());
                        receivedMessage.setUserNameStr(conversationListDataBean.getTitle());
                    }

                }
                receivedMessage.setSendBySelf(msg.isSelf());
                receivedMessage.setMsgId(msg.getMsgID());
                receivedMessage.setSentTime(msg.getTimestamp());
                FileMsgBody msgBody = new FileMsgBody();
                // The row is listed at once. Its address is filled in when the SDK answers, which
                // may come after this list is shown.
                fileElem.getUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        msgBody.setRemoteUrl(s);
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
                msgBody.setDisplayName(fileElem.getFileName());
                msgBody.setSize(fileElem.getFileSize());
                receivedMessage.setBody(msgBody);
                receiveMsgList.add(receivedMessage);
            }
        }
        return receiveMsgList;
    }

    /// 去评论页面
    private void toCommentUI(ReviewManager manager, ReviewInfo reviewInfo) {
        Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // The flow has finished. The API does not indicate whether the user
            // reviewed or not, or even whether the review dialog was shown. Thus, no
            // matter the result, we continue our app flow.
        });
    }

    private void initChatUi() {
        // Hands the input area to ChatUiHelper: content layout, send button, edit text, bottom
        // layout, add panel and add button.
        mUiHelper = ChatUiHelper.with(this);
        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvAdd);
        // When the list's bottom edge moves up, as when the keyboard opens, the last row is
        // scrolled back into view after the layout pass through post.
        mRvChat.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom < oldBottom) {
                mRvChat.post(() -> {
                    if (mAdapter.getItemCount() > 0) {
                        mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    }
                });
            }
        });
        // Any touch on the list closes the add panel and the keyboard; returning false lets the
        // list still scroll.
        mRvChat.setOnTouchListener((v, event) -> {
            mUiHelper.hideBottomLayout(false);
            mUiHelper.hideSoftInput();
            mEtContent.clearFocus();
            return false;
        });
    }

    private void sendTextMessage() {
        // Sends the typed text once per tap. The guard stays true until the SDK answers; empty
        // input clears it and returns. Before sending, words from chatMsgHiddenDataBean are
        // replaced by stars of the same length, matched without regard to case, and the masked
        // text is both sent and shown.
        if (sendingTextMessage) {
            return;
        } else {
            sendingTextMessage = true;
        }
        // Only an exactly empty field is refused; whitespace-only text is sent.
        if (mEtContent.getText().toString().equals("")) {
            sendingTextMessage = false;
            return;
        }
        if (conversationListDataBean == null) {
            return;
        }
        String selectUserId = conversationListDataBean.getConvId();
        selectUserId = selectUserId.split("_")[1];

        textMsgString = mEtContent.getText().toString();
        // Matches are found in a lower-cased copy and applied at the same positions in the
        // original, which relies on lower-casing keeping the length.
        String targetString = textMsgString.toLowerCase();
        if (conversationListDataBean.getConvType() == 1) {  ////  one to one
            // The mask runs only when a hidden-word list was loaded in onCreate and has entries.
            if (chatMsgHiddenDataBean != null && chatMsgHiddenDataBean.getData().size() > 0) {
                String[] array = new String[chatMsgHiddenDataBean.getData().size()];

                // 转换成原生数组，方便操作
                array = chatMsgHiddenDataBean.getData().toArray(array);
                // 排序数组
                Arrays.sort(array, new Comparator<String>() {
                    // Sorts by length, then alphabetically. The loop below walks from the end, so
                    // longer words are masked first and shorter words inside them find only stars.
                    // Example: words "bad" and "badword" with text "BadWord x": badword is masked
                    // to "******* x", then bad finds nothing.
                    @Override
                    public int compare(String s1, String s2) {
                        // 先按字符串长度升序排序，长度相同时按字典序升序排序
                        if (s1.length() != s2.length()) {
                            return Integer.compare(s1.length(), s2.length());
                        } else {
                            return s1.compareTo(s2);
                        }
                    }
                });
                for (int i = array.length - 1; i >= 0; i--) {
                    String dataString = array[i];
                    String smallString = dataString.toLowerCase();
                    List<Integer> indexArray = new ArrayList<>();
                    indexArray = getChildIndexFromString(targetString, smallString);
                    if (indexArray.size() > 0) {
                        String starString = "";
                        for (int j = 0; j < smallString.length(); j++) {
                            starString += "*";
                        }
                        // 判断是否存在敏感词 进行替换
                        for (int j = 0; j < indexArray.size(); j++) {
                            // 进行正确的替换
                            StringBuilder builder = new StringBuilder(textMsgString);
                            // Each match is overwritten in both copies, so later, shorter words
                            // cannot match inside it.
                            Integer index = indexArray.get(j);
                            builder.replace(index, index + starString.length(), starString);
                            // 再次赋值
                            textMsgString = builder.toString();
                            // 进行替换
                            StringBuilder builder1 = new StringBuilder(targetString);
                            Integer index1 = indexArray.get(j);
                            builder1.replace(index, index1 + starString.length(), starString);
                            targetString = builder1.toString();
                        }
                    }
                }
            }
            // On success the local row shows the masked text, the input is cleared, the one-time
            // reply analytics and the queued initMessages run, and the guard opens. On error only
            // the guard opens and the input keeps its text.
            V2TIMManager.getInstance().sendC2CTextMessage(textMsgString, selectUserId, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    sendingTextMessage = false;
                }
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    // The row is added from the callback, using the field that held the text when
                    // the send began.
                    sendTextMsg(textMsgString);
                    mEtContent.setText("");
                    addReplyMessageManagementEvent();
                    sendingTextMessage = false;
                    sendInitMessageIfNeeded();
                }
            });
        } else {    //// group
            if (chatMsgHiddenDataBean != null && chatMsgHiddenDataBean.getData().size() > 0) {
                String[] array = new String[chatMsgHiddenDataBean.getData().size()];

                // 转换成原生数组，方便操作
                array = chatMsgHiddenDataBean.getData().toArray(array);
                // 排序数组
                Arrays.sort(array, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        // 先按字符串长度升序排序，长度相同时按字典序升序排序
                        if (s1.length() != s2.length()) {
                            return Integer.compare(s1.length(), s2.length());
                        } else {
                            return s1.compareTo(s2);
                        }
                    }
                });
                for (int i = array.length - 1; i >= 0; i--) {
                    String dataString = array[i];
                    String smallString = dataString.toLowerCase();
                    List<Integer> indexArray = new ArrayList<>();
                    indexArray = getChildIndexFromString(targetString, smallString);
                    if (indexArray.size() > 0) {
                        String starString = "";
                        for (int j = 0; j < smallString.length(); j++) {
                            starString += "*";
                        }
                        // 判断是否存在敏感词 进行替换
                        for (int j = 0; j < indexArray.size(); j++) {
                            // 进行正确的替换
                            StringBuilder builder = new StringBuilder(textMsgString);
                            Integer index = indexArray.get(j);
                            builder.replace(index, index + starString.length(), starString);
                            // 再次赋值
                            textMsgString = builder.toString();
                            // 进行替换
                            StringBuilder builder1 = new StringBuilder(targetString);
                            Integer index1 = indexArray.get(j);
                            builder1.replace(index, index1 + starString.length(), starString);
                            targetString = builder1.toString();
                        }
                    }
                }
            }
            // Groups use the same masking. Here selectUserId holds the group id, and success
            // neither sends initMessages nor logs reply analytics.
            V2TIMManager.getInstance().sendGroupTextMessage(textMsgString, selectUserId, 1, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    sendingTextMessage = false;
                }
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    sendTextMsg(textMsgString);
                    mEtContent.setText("");
                    sendingTextMessage = false;
                }
            });
        }
    }

    @OnClick({R.id.btn_send, R.id.rlPhoto, R.id.rlVideo, R.id.rlLocation, R.id.rlVideoCall, R.id.rlVoiceCall})
    public void onViewClicked(View view) {
        cc.func(this);
        // Bottom panel actions. Photo and camera share REQUEST_CODE_IMAGE. Transfer and both call
        // types work only in one-to-one chats and show a warning in groups.
        switch (view.getId()) {
            case R.id.btn_send:
                sendTextMessage();
                break;
            case R.id.rlPhoto:// 选择图片
                // The gallery result comes back to onActivityResult with request code 0; the panel
                // and keyboard are closed at once.
                ImagePicker.Companion.with(PictureSelector.create(this), REQUEST_CODE_IMAGE);
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                break;
            case R.id.rlVideo:  ///   拍照
                // The camera uses the same request code, so its photo takes the same send path.
                ImagePicker.Companion.withCamera(PictureSelector.create(this), REQUEST_CODE_IMAGE);
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                break;
            case R.id.rlLocation:   //// 转账
                if (conversationListDataBean.getConvType() == 1) {
                    // Transfer needs a trade password; without the stored flag the user is sent to
                    // set one first.
                    boolean isSetPassword = State.getBool("USERISSETTRADEPASSWORDKEY");
                    if (isSetPassword) {
                        Intent intent = new Intent(getBaseContext(), TransferAccountsActivity.class);
                        TransferAccountsActivity.conversationListDataBean = conversationListDataBean;
                        startActivity(intent);
                        this.overridePendingTransition(R.anim.left_in, 0);
                        mUiHelper.hideBottomLayout(false);
                        mUiHelper.hideSoftInput();
                        mEtContent.clearFocus();
                    } else {
                        Intent intent = new Intent(getBaseContext(), SetTradePasswordActivity.class);
                        SetTradePasswordActivity.titleStr = "Set Transaction Password";
                        startActivity(intent);
                        this.overridePendingTransition(R.anim.left_in, 0);
                    }
                } else {
                    // Groups get a warning and the panel closes.
                    cc.toast.warn(mContext.getResources().getString(R.string.ArbitrationChatTransferTitleKey));
                    mUiHelper.hideBottomLayout(false);
                    mUiHelper.hideSoftInput();
                    mEtContent.clearFocus();
                }
                break;
            case R.id.rlVideoCall:  ///   video
                if(conversationListDataBean.getConvType() == 1) {
                    mSelfModel = new UserModel();
                    mSelfModel.userId = State.getString("USERIDKEY");
                    mSelfModel.userName = State.getString("NICKNAMEKEY");
                    mSelfModel.userAvatar = "https://img.shop.example/img/" + State.getString("USERICONKEY");
                    mCallModel = new UserModel();
                    // A video call needs the peer profile; while it is missing the tap returns
                    // early and the panel stays open.
                    if(userDataModel == null) {
                        return;
                    }
                    mCallModel.userId = userDataModel.getUserId();
                    mCallModel.userName = userDataModel.getNickname();
                    mCallModel.userAvatar = "https://img.shop.example/img/" + userDataModel.getPhoto();
                    TRTCVideoCallActivity.startCallSomeone(this, mSelfModel, mCallModel);
                } else {
                    cc.toast.warn(mContext.getResources().getString(R.string.ArbitrationChatTransfer2TitleKey));
                }
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                break;
            case R.id.rlVoiceCall:  ///   voice
                if(conversationListDataBean.getConvType() == 1) {
                    // Voice calls check the profile before building either model, with the same
                    // early return.
                    if(userDataModel == null) {
                        return;
                    }
                    mSelfModel = new UserModel();
                    mSelfModel.userId = State.getString("USERIDKEY");
                    mSelfModel.userName = State.getString("NICKNAMEKEY");
                    mSelfModel.userAvatar = "https://img.shop.example/img/" + State.getString("USERICONKEY");
                    mCallModel = new UserModel();
                    mCallModel.userId = userDataModel.getUserId();
                    mCallModel.userName = userDataModel.getNickname();
                    mCallModel.userAvatar = "https://img.shop.example/img/" + userDataModel.getPhoto();
                    TRTCAudioCallActivity.startCallSomeone(this, mSelfModel, mCallModel);
                } else {
                    cc.toast.warn(mContext.getResources().getString(R.string.ArbitrationChatTransfer1TitleKey));
                }
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                break;
        }
    }

    ///////   获取符合条件的子字符串索引数组
    private List<Integer> getChildIndexFromString(String parentStr, String childStr) {
        // Returns the start indices of non-overlapping matches, left to right; each search resumes
        // after the previous match. Example: parent "aaaa" and child "aa" give [0, 2]. childStr
        // must be non-empty: an empty string matches at every index, and the start would never
        // advance.
        List<Integer> indexArray = new ArrayList<>();
        int i = 0;
        while (true) {
            // 在父字符串中查找子字符串，从指定的索引位置开始
            int t = parentStr.indexOf(childStr, i);
            if (t != -1) { // 如果找到了子字符串，就记录索引并更新查找的起始位置
                indexArray.add(t);
                i = t + childStr.length();
            } else {
                // 如果没有找到了子字符串，就退出循环
                break;
            }
        }

        // 返回索引数组
        return indexArray;
    }

    ///////   解析通话时长，格式不正确时按 0 处理
    private static int parseCallTime(String value) {
        // Lenient duration parse: "45" gives 45, while "", "1.5" or null give 0, because parseInt
        // throws NumberFormatException for them.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void postRelationChange(String actionCode, Map<String, String> parameter) {
        // Takes the code as a string and parses it to the int that API.post takes. Success reloads
        // the peer profile so userDataModel reflects the change; failure shows the backend message
        // or a network error.
        API.post(Integer.parseInt(actionCode), parameter, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                ErrorDataBean eddb = JSON.parseObject(response, ErrorDataBean.class);
                if (eddb.valid()) {
                    loadUserInfoData();
                } else {
                    cc.toast.error(eddb.getErrorInfo());
                }
            }

            @Override
            public void onError(String message) {
                cc.toast.errorNetworking();
            }
        });

    }

    private void sendMyImageMessage(LocalMedia chooseMedia) {
        // Sends the original file first. If that fails, it builds a new message from the
        // compressed path and tries once more. Either success adds a local row showing the
        // compressed path. One-to-one sends pass the user as receiver and groups pass the group
        // id; only one-to-one sends flush initMessages.
        if (conversationListDataBean.getConvType() == 1) {
            String selectUserId = conversationListDataBean.getConvId().split("_")[1];

            String sourcePath = chooseMedia.getPath();
            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(sourcePath);

            // 发送消息，失败时改用压缩图重发
            V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, selectUserId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onError(int i, String s) {
                    // The retry uses the compressed file that the picker produced, if one exists.
                    String sourcePath1 = chooseMedia.getCompressPath();
                    V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(sourcePath1);
                    // 发送消息
                    V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, selectUserId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int i) {
                        }

                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            // Only the one-to-one retry path also logs the reply analytics.
                            sendImageMessage(chooseMedia);
                            addReplyMessageManagementEvent();
                            sendInitMessageIfNeeded();
                        }
                    });
                }

                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    sendImageMessage(chooseMedia);
                    sendInitMessageIfNeeded();
                }
            });

        } else {
            // Group sends leave the receiver null and pass the group id in the group slot.
            String selectUserId = conversationListDataBean.getConvId().split("_")[1];
            String sourcePath = chooseMedia.getPath();
            V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(sourcePath);
            // 发送消息，失败时改用压缩图重发
            V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, selectUserId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override
                public void onProgress(int i) {
                }

                @Override
                public void onError(int i, String s) {
                    String sourcePath1 = chooseMedia.getCompressPath();
                    V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(sourcePath1);
                    // 发送消息
                    V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, selectUserId, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int i) {
                        }

                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            sendImageMessage(chooseMedia);
                        }
                    });
                }
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    sendImageMessage(chooseMedia);
                }
            });
        }

    }

    /// 发送文本消息
    private void sendTextMsg(String text) {
        // Adds the local copy of a sent text. Tagged text uses the DROPTOMYACTIVITY row from
        // getBaseReceiveMessage, but sendBySelf, icon and name are still set to the current user.
        Message receivedMessage = getBaseSendMessage(MsgType.TEXT);
        if(text.contains("#Wallet") || text.contains("#OTC_OfferList") || text.contains("#Bonus Coupon")) {
            receivedMessage = getBaseReceiveMessage(MsgType.DROPTOMYACTIVITY);
        }
        // Sent time is replaced with seconds, matching rows built from SDK timestamps.
        Long now = new Date().getTime() / 1000;
        receivedMessage.setSentTime(now);
        receivedMessage.setSendBySelf(true);
        receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
        receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));
        TextMsgBody textMsgBody = new TextMsgBody();
        textMsgBody.setMessage(text);
        receivedMessage.setBody(textMsgBody);
        mAdapter.addData(receivedMessage);
        updateMsg(receivedMessage);
    }

    /// 发送图片消息
    private void sendImageMessage(LocalMedia mmedia) {
        // Adds the local copy of a sent image, keeping the compressed local path in the URL field
        // that the image tap reads.
        Message receivedMessage = getBaseSendMessage(MsgType.IMAGE);
        Long now = new Date().getTime() / 1000;
        receivedMessage.setSentTime(now);
        receivedMessage.setSendBySelf(true);
        receivedMessage.setUserIconUrl(State.getString("USERICONKEY"));
        receivedMessage.setUserNameStr(State.getString("NICKNAMEKEY"));

        ImageMsgBody imageMsgBody = new ImageMsgBody();
        // No thumb path is set, so the image tap's empty-path branch uses this local path.
        imageMsgBody.setThumbUrl(mmedia.getCompressPath());
        receivedMessage.setBody(imageMsgBody);
        mAdapter.addData(receivedMessage);
        updateMsg(receivedMessage);
    }

    /// 发送离线提示消息
    private void sendOffLineMessage() {
        // Appends an offline notice row with the text "offline" and marks it sent.
        Message receivedMessage = getBaseSendMessage(MsgType.SYSTEMOFFLINE);
        TextMsgBody textMsgBody = new TextMsgBody();
        textMsgBody.setMessage("offline");
        receivedMessage.setBody(textMsgBody);
        mAdapter.addData(receivedMessage);
        updateMsg(receivedMessage);
    }
    /// sending
    private Message getBaseSendMessage(MsgType msgType) {
        // Base for local rows. A random UUID lets updateMsg find the row, sent time starts in
        // milliseconds and status starts as SENDING.
        Message msg = new Message();
        msg.setUuid(UUID.randomUUID() + "");
        msg.setSenderId(mSenderId);
        msg.setTargetId(mTargetId);
        long date = System.currentTimeMillis();
        msg.setSentTime(date);
        msg.setSentStatus(MsgSendStatus.SENDING);
        msg.setMsgType(msgType);
        return msg;
    }
    /// receive
    private Message getBaseReceiveMessage(MsgType msgType) {
        // Same as getBaseSendMessage with sender and target swapped, so the row counts as from the
        // other side; status also starts as SENDING.
        Message msg = new Message();
        msg.setUuid(UUID.randomUUID() + "");
        msg.setSenderId(mTargetId);
        msg.setTargetId(mSenderId);
        long date = System.currentTimeMillis();
        msg.setSentTime(date);
        msg.setSentStatus(MsgSendStatus.SENDING);
        msg.setMsgType(msgType);
        return msg;
    }
    /// update
    private void updateMsg(Message msg) {
        // Scrolls to the end, marks the row SENT and redraws it. The row is found by UUID; the
        // last match wins, and position 0 is redrawn if none matches.
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        msg.setSentStatus(MsgSendStatus.SENT);
        int position = 0;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Message msg1 = mAdapter.getData().get(i);
            // The loop does not stop at the first match, so a repeated UUID resolves to its last
            // position.
            if (msg.getUuid().equals(msg1.getUuid())) {
                position = i;
            }
        }
        mAdapter.notifyItemChanged(position);
    }

    /// 获取分单的kf
    private void loadAllKfList() {
        // Loads the agent list with 810000, adding visitorId only for a signed-out
        // customer-service visitor. The list replaces kfList, each agent conversation is tagged
        // with custom data "isService", the first agent is opened, the guide may show and status
        // polling starts after TimeUtils.delay. Any exception while posting is swallowed.
        try {
            Map<String, String> parameter = new HashMap<>();
            if(isCustomerService && !User.getSigned()) {   /// 在线客服
                parameter.put("visitorId", conversationListDataBean.getVisitorId());
            }
            API.post(810000, parameter, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    ErrorDataBean eddb = JSON.parseObject(response, ErrorDataBean.class);
                    if (eddb.valid()) {
                        LogUtil.d("loadAllKfList:"+response);
                        SelectKfDataBean bean = JSON.parseObject(response, SelectKfDataBean.class);
                        // The new list replaces the old one, so readFlag and unread counts start
                        // over for every agent.
                        kfList = bean.getData();
                        kfAdp.setDataSource(kfList);
                        List<String> userIdList = new ArrayList<>();
                        for (SelectKfDataBean.DataBean kfDataBean: kfList) {
                            userIdList.add("c2c_"+kfDataBean.getUserId());
                        }
                        markIsKf(userIdList);
                        // An empty agent list stops here: no agent is opened and no polling
                        // starts.
                        if(TBTools.isCollectionEmpty(bean.getData())) {
                            return;
                        }
                        initDiversionKf(bean.getData().get(0));
                        isShowGuide();
                        // Polling starts only after the first agent was opened.
                        TimeUtils.delay(()-> initRefreshTask());
                    }
                }
                @Override
                public void onError(String message) {
                }
            });
        } catch (Exception ignore) {

        }
    }

    /**
     * Starts a looper thread and posts a runnable that calls queryKfStatus and reposts itself
     * every delayTime ms.
     */
    private void initRefreshTask() {
        mTimeHandlerThread = new HandlerThread("time-kf-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
        // If a runnable already exists, no second one is posted.
        if(mTimeRunnable != null) return;
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                queryKfStatus();
                // Reposting from inside run keeps the 60-second cycle going until stopTimeCount
                // removes it.
                mTimeHandler.postDelayed(mTimeRunnable, delayTime); // 60 seconds
            }
        };
        mTimeHandler.postDelayed(mTimeRunnable, delayTime); // 60 seconds
    }

    private void markIsKf(List<String> userIdList) {
        // Tags each agent conversation with custom data "isService"; the ids passed are "c2c_"
        // plus the agent id. Results are only logged.
        V2TIMManager.getConversationManager().setConversationCustomData(userIdList,"isService", new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.d("setConversationCustomData:onError"+desc);
            }

            @Override
            public void onSuccess(List<V2TIMConversationOperationResult> v2TIMConversationOperationResults) {
                LogUtil.d("setConversationCustomData:onSuccess");

            }
        });
    }

    private void stopTimeCount() {
        // Removes the pending runnable, lets the looper quit after messages already due, and
        // clears mTimeRunnable so initRefreshTask can start again. Returns at once when polling
        // never started.
        try {
            if(mTimeHandler == null) {
                return;
            }
            mTimeHandler.removeCallbacks(mTimeRunnable);
            // quitSafely ends the looper thread once messages already due are handled.
            mTimeHandlerThread.getLooper().quitSafely();
            mTimeRunnable = null;
        } catch (Exception exception) {
            LogUtil.d(exception.getMessage());
        }
    }

    private void queryKfStatus() {
        // Posts 810001 without parameters and copies each returned onlineStatus onto the kfList
        // agent with the same user id; agents missing from the answer keep their old status.
        try {
            API.post(810001, null, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    ErrorDataBean eddb = JSON.parseObject(response, ErrorDataBean.class);
                    if (eddb.valid()) {
                        LogUtil.d("queryKfStatus:"+response);
                        SelectKfDataBean statusDataBean = JSON.parseObject(response, SelectKfDataBean.class);
                        List<SelectKfDataBean.DataBean> statusList = statusDataBean.getData();
                        for (SelectKfDataBean.DataBean dataBean: statusList) {
                            for (SelectKfDataBean.DataBean kfDataBean : kfList) {
                                if(dataBean.getUserId().equals(kfDataBean.getUserId())) {
                                    kfDataBean.setOnlineStatus(dataBean.getOnlineStatus());
                                }
                            }
                        }
                        kfAdp.setDataSource(kfList);
                    }
                }
                @Override
                public void onError(String message) {
                }
            });
        } catch (Exception exception) {
            LogUtil.d(exception.getMessage());
        }
    }

    private void isShowGuide() {
        // Shows the agent guide popup once. The State flag isShowGuide is set to 1 before showing,
        // so later calls skip it. Back does not dismiss it.
        if(State.getInt("isShowGuide") == 0) {
            State.putInt("isShowGuide", 1);
            new XPopup.Builder(this)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onCreated(BasePopupView popupView) {
                            LogUtil.d("onCreatedonCreatedBasePopupView");
                        }
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            LogUtil.d("onDismissonDismiss");
                        }
                    })
                    .dismissOnBackPressed(false) // 按返回键不关闭弹窗
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter) // 设置Popup显示时动画
                    .asCustom(new GuidePopView(this,kfList)) // 添加弹窗类

                    .show(); // 显示Popup
        }
    }

    //// 保存最近一条消息
    void saveRecentlyMsg(List<Message> dataSource) {
        // Summarises the last row. msgTime is its sent time as a string; msgTxt is the text for
        // TEXT rows, or a bracketed resource label for images, files and other kinds. Offline rows
        // are skipped, and a null or empty list does nothing.
        if(dataSource == null) {
            return;
        }
        if(dataSource.size() < 1) {
            return;
        }
        Map<String, String> parameter = new HashMap<>();
        Message message = dataSource.get(dataSource.size() - 1);
        if(message.getMsgType().equals(MsgType.TEXT)) {  /// message
            TextMsgBody textMsgBody = (TextMsgBody) message.getBody();
            parameter.put("msgTime", String.valueOf(message.getSentTime()));
            parameter.put("msgTxt", textMsgBody.getMessage());
            saveState(parameter);
        } else if(message.getMsgType().equals(MsgType.IMAGE)) { /// image
            ImageMsgBody imageMsgBody = (ImageMsgBody) message.getBody();
            parameter.put("msgTime", String.valueOf(message.getSentTime()));
            // Images and files are summarised by a label, not by content.
            parameter.put("msgTxt", "["+mContext.getResources().getText(R.string.imageMessageTitleKey)+"]");
            saveState(parameter);
        } else if(message.getMsgType().equals(MsgType.FILE)) {  /// file
            FileMsgBody fileMsgBody = (FileMsgBody) message.getBody();
            parameter.put("msgTime", String.valueOf(message.getSentTime()));
            parameter.put("msgTxt", "["+mContext.getResources().getText(R.string.fileMessageTitleKey)+"]");
            saveState(parameter);
        } else {        /// unknown message
            // Offline rows produce no summary; every other kind, DROPTOMYACTIVITY included, gets
            // the unknown label.
            if(message.getMsgType().equals(MsgType.SYSTEMOFFLINE)) { /// system message
            } else {
                parameter.put("msgTime", String.valueOf(message.getSentTime()));
                parameter.put("msgTxt", "["+mContext.getResources().getText(R.string.unknownMessageTitleKey)+"]");
                saveState(parameter);
            }
        }
    }

    void saveState(Map<String, String> parameter) {
        // Reads the stored map under LOCALRECENTLYMSG. When both times are non-empty, each is
        // brought to milliseconds: a 10-digit value counts as seconds and is multiplied by 1000.
        // Example: 1234567890 becomes 1234567890000, while a 13-digit value stays as it is.
        Map<String, String> MapModel = State.getMap("LOCALRECENTLYMSG");
        if(!MapModel.isEmpty()) {    ////    有值
            String time1 = MapModel.get("msgTime");
            String time2 = parameter.get("msgTime");
            if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
                // Both times must be plain digits, since parseLong throws NumberFormatException on
                // anything else.
                Long long1 = Long.parseLong(time1);
                Long long2 = Long.parseLong(time2);
                //// 转化成统一的毫秒时间戳
                if(TBTools.countDecimalDigits(long1) == 10) {
                    // Ten digits marks a seconds value; multiplying by 1000 puts both times on the
                    // same scale before comparing.
                    long1 = long1 * 1000L;
                }
                if(TBTools.countDecimalDigits(long2) == 10) {
                    long2 = long2 * 1000L;
                }
            }
        }

    }


}
