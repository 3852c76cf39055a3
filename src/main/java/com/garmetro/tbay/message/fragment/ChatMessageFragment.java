package com.garmetro.tbay.message.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.BaseFragment;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.message.adapter.ConversationListAdapter;
import com.garmetro.tbay.message.bean.AssistantDataBean;
import com.garmetro.tbay.message.bean.AssistantMsgBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.message.bean.SelectKfDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.LogUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageFragment extends BaseFragment {

    private ConversationListAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    private List<ConversationListDataBean> uiConvList;
    private List<V2TIMConversation> totalConversationList;
    private CountDownLatch mCountDownLatch;
    private View noDataView;

    private List<SelectKfDataBean.DataBean> kfList = new ArrayList<>();

    private List<String> kfIds = new ArrayList<>();

    public static Fragment newInstance() {
        return new ChatMessageFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded so repeated onStart calls never register twice. onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadAllKfList();
        // Listener batches hold only new or changed conversations, so each callback reloads the
        // whole list.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                setUpMyConversationList();
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                setUpMyConversationList();
            }
        });
    }

    private void setUpTim() {
        setUpMyConversationList();
    }

    @Override
    public View initView() {

        View view = View.inflate(mContext, R.layout.conversation_list_fragment, null);
        mRecyclerView = view.findViewById(R.id.conversation_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // uiConvList is still null here. A new adapter is set once updateConversation finishes.
        mAdapter = new ConversationListAdapter(uiConvList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        // Pull and load-more are off; the list changes only through the SDK listener, events and
        // resume reloads.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        return view;
    }


    private void setUpMyConversationList() {
        // Loads only the first page, up to 500 conversations from offset 0.
        V2TIMManager.getConversationManager().getConversationList(0, 500, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                updateConversation(v2TIMConversationResult.getConversationList(), false);
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Rebuilds both lists from the given conversations only, so the listener callbacks pass the
     * whole list. Entries skipped: no last message (timestamp 0), empty ID, type 0 or 3, null
     * user ID, or the one fixed user ID below. A repeated conversation ID replaces the earlier
     * entry in place.
     */
    private void updateConversation(List<V2TIMConversation> list, boolean v) {
        uiConvList = new ArrayList<>();
        totalConversationList = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            boolean isOldChat = false;
            if (getLastDisplayDate(list.get(j)) == 0 || list.get(j).getConversationID() == null
                    || list.get(j).getConversationID().equals("") || list.get(j).getType() == 0
                    || list.get(j).getType() == 3
                    || list.get(j).getUserID() == null ||
                    list.get(j).getUserID().equals("U20231130171539310250461")
            ) {
                continue;
            }
            for (int i = 0; i < totalConversationList.size(); i++) {
                if (totalConversationList.get(i).getConversationID().equals(list.get(j).getConversationID())) {
                    isOldChat = true;
                    totalConversationList.set(i, list.get(j));
                    break;
                }
            }
            if (!isOldChat) {
                totalConversationList.add(list.get(j));
            }

            // For listener updates the list is re-sorted after every insert, newest last message
            // first. The comparator never returns 0, so equal timestamps have no fixed order. The
            // initial load (v false) keeps the order the SDK returned.
            if (v) {
                Collections.sort(totalConversationList, (o1, o2) -> {
                    if (o1.getLastMessage().getTimestamp() > o2.getLastMessage().getTimestamp()) {
                        return -1;
                    }
                    return 1;
                });
            }
        }

        // Puts the two fixed entries at index 0 (support) and 1 (promos) before any real
        // conversation. updateFirstBean, loadAssistantMsg and the unread total below all rely on
        // these positions.
        insertFixedMsg();

        //发请求拿信的接口
        loadAssistantMsg();
        int currUnReadNum = 0;
        int currentUnRead = 0;
        for (int x = 0; x < totalConversationList.size(); x++) {
            V2TIMConversation conversation = totalConversationList.get(x);
            ConversationListDataBean bean = new ConversationListDataBean();
            bean.setConvId(conversation.getConversationID());
            // Expects IDs shaped "prefix_suffix", e.g. "c2c_123" gives split[1] = "123".
            String[] split = conversation.getConversationID().split("_");
            String customData = conversation.getCustomData();
            bean.setCustomData(customData);
            if ("dailyRate".equals(split[1]) || TextUtils.isEmpty(customData)) {
                bean.setChatType(0);
            } else {
                bean.setChatType(1);
            }
            bean.setConvType(conversation.getType());
            bean.setUnRead(conversation.getUnreadCount());
            bean.setSubTitle(getLastDisplayString(conversation));
            bean.setRecentlyMsg(getRecentlyMsgString(conversation));
            bean.setTime(getLastDisplayDate(conversation));
            if (conversation.getFaceUrl() != null) {
                bean.setAvatarUrl(conversation.getFaceUrl());
            }
            if (conversation.getShowName() != null) {
                bean.setTitle(conversation.getShowName());
            }
            // currUnReadNum counts every conversation and goes out as the "unReadNum_<n>" event.
            // currentUnRead counts only conversations in kfIds or those with custom data and a
            // suffix other than dailyRate.
            currUnReadNum += conversation.getUnreadCount();
            if (kfIds.contains(bean.getConvId())) {
                currentUnRead += conversation.getUnreadCount();
            } else if (!"dailyRate".equals(split[1]) && !TextUtils.isEmpty(customData)) {
                currentUnRead += conversation.getUnreadCount();
            }
            uiConvList.add(bean);
            // Always true after insertFixedMsg, so entry 0 carries the running sum of those unread
            // counts. Those conversations are removed below, and their unread count survives only
            // here.
            if (uiConvList.size() >= 2) {
                uiConvList.get(0).setUnRead(currentUnRead);
            }
        }
        EventBus.getDefault().post(MessageWrap.getInstance("unReadNum_" + currUnReadNum));

        // Must run before the removal loop: it stores the newest last message of the entries that
        // loop removes, and entry 0 later shows that stored text.
        getAllKfLastMsg(uiConvList);


        try {
            Iterator<ConversationListDataBean> iterator = uiConvList.iterator();
            while (iterator.hasNext()) {
                ConversationListDataBean item = iterator.next();
                // Fixed entries have empty custom data and an empty ID that never matches a "c2c_"
                // entry in kfIds, so they are kept.
                if (item.getCustomData() != null
                        && (!TextUtils.isEmpty(item.getCustomData()) || kfIds.contains(item.getConvId()))) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {

        }


        //请求头像、昵称等信息
        mCountDownLatch = new CountDownLatch(uiConvList.size());
        new Thread(() -> {
            try {
                mCountDownLatch.await();
                // The adapter and header views may only be touched on the main thread. By now all
                // profile threads have finished writing titles and avatars into the beans.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (uiConvList.size() == 0) {
                        if (noDataView == null) {
                            noDataView = LayoutInflater.from(mContext).inflate(R.layout.list_no_data_view, mRecyclerView, false);
                            mRecyclerView.addHeaderView(noDataView);
                        }
                    } else {
                        if (noDataView != null) {
                            mRecyclerView.removeAllHeaderView();
                            noDataView = null;
                        }
                    }
                    mAdapter = new ConversationListAdapter(uiConvList, mContext);
                    mRecyclerView.setAdapter(mAdapter);
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

        for (int i2 = 0; i2 < uiConvList.size(); i2++) {
            ConversationListDataBean bean = uiConvList.get(i2);
            // Only type 1 conversations get a profile lookup. All others are released at once.
            if (bean.getConvType() == 1) {
                new Thread(() -> {
                    // IDs without "_" give an empty user ID. The dailyRate suffix is counted down
                    // without a profile request.
                    String str = bean.getConvId().contains("_") ? bean.getConvId().split("_")[1] : "";
                    if ("dailyRate".equals(str)) {
                        mCountDownLatch.countDown();
                    } else {
                        Map<String, String> userReq = new ConcurrentSkipListMap<>();
                        userReq.put("userId", str);
                        // Blocking call, which is why each profile lookup runs on its own thread.
                        String result = API.getInstance().syncPost(userReq, "805125");
                        if (result != null && result.length() != 0) {
                            try {
                                UserinfoDataBean userinfoDataBean = JSON.parseObject(result, UserinfoDataBean.class);
                                if (userinfoDataBean.getData() == null) {
                                    mCountDownLatch.countDown();
                                } else {
                                    bean.setTitle(userinfoDataBean.getData().getNickname());
                                    bean.setAvatarUrl(userinfoDataBean.getData().getPhoto());
                                    bean.setServerFlag(userinfoDataBean.getData().isServerFlag());
                                    mCountDownLatch.countDown();
                                }
                            } catch (Exception err) {
                                mCountDownLatch.countDown();
                            }
                        } else {
                            mCountDownLatch.countDown();
                        }
                    }
                }).start();
            } else {
                mCountDownLatch.countDown();
            }
        }
    }

    private void insertFixedMsg() {
        ConversationListDataBean c1 = new ConversationListDataBean();
        c1.setChatType(1);
        c1.setCustomData("");
        c1.setTitle("CustomerSupport");
        c1.setConvId("");
        c1.setTotalConversationList(totalConversationList);
        c1.setConvType(1);
        c1.setUnRead(0);
        c1.setSubTitle("");
        c1.setAvatarUrl("tlocal:icon");
        Map<String, String> msg1 = new HashMap<>();
        // Shows the newest support message cached by saveState. With no cached time, entry 0 gets
        // time 0.
        msg1 = State.getMap("LOCALRECENTLYMSG");
        String msgTime = msg1.get("msgTime");
        if (!TextUtils.isEmpty(msgTime)) {
            c1.setTime(Long.parseLong(msgTime));
        } else {
            c1.setTime(0L);
        }
        c1.setSubTitle(msg1.get("msgTxt"));

        ConversationListDataBean c2 = new ConversationListDataBean();
        c2.setChatType(2);
        c2.setCustomData("");
        c2.setTitle("Promos");
        c2.setConvId("");
        c2.setConvType(1);
        c2.setUnRead(0);
        c2.setSubTitle("");
        c2.setTime(0L);
        c2.setAvatarUrl("tlocal:assis_icon");
        uiConvList.add(c1);
        uiConvList.add(c2);
    }

    // 获取会话最后一条消息的时间戳
    private long getLastDisplayDate(V2TIMConversation conversation) {
        V2TIMMessage message = conversation.getLastMessage();
        if (message != null) {
            return message.getTimestamp();
        }
        return 0;
    }

    // 获取会话列表最后一条消息展示内容
    private String getLastDisplayString(V2TIMConversation conversation) {
        V2TIMMessage message = conversation.getLastMessage();
        // Caller guarantees a last message, since updateConversation skips conversations whose
        // timestamp is 0.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            V2TIMTextElem textElem = message.getTextElem();
            // Text is split on the literal separator "||**||", and the field count picks the
            // label. For example, "x||**||13" has 2 fields with field 1 "13", so it shows the
            // image label. A single field is shown verbatim.
            String[] split = textElem.getText().split("\\|\\|\\*\\*\\|\\|");
            if (split.length == 1) {
                return textElem.getText();
            } else if (split.length == 8) {
                return split[3];
            } else if (split.length == 5) {
                return "[" + mContext.getResources().getText(R.string.transferMessageTitleKey) + "]";
            } else if (split.length == 4) {
                if ("0".equals(split[3])) {
                    return "[" + mContext.getResources().getText(R.string.VoiceCallTitleKey) + "]";
                } else if ("21".equals(split[1])) {
                    return "[ Pay Msg ]";
                } else {
                    return "[" + mContext.getResources().getText(R.string.VideoCallTitleKey) + "]";
                }
            } else if (split.length == 2) {
                if ("13".equals(split[1])) {
                    return "[" + mContext.getResources().getText(R.string.imageMessageTitleKey) + "]";
                }
                return "[" + mContext.getResources().getText(R.string.unknownMessageTitleKey) + "]";
            } else {
                return "[" + mContext.getResources().getText(R.string.unknownMessageTitleKey) + "]";
            }
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return "[" + mContext.getResources().getText(R.string.imageMessageTitleKey) + "]";
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            return "[" + mContext.getResources().getText(R.string.fileMessageTitleKey) + "]";
        } else {
            return "[" + mContext.getResources().getText(R.string.unknownMessageTitleKey) + "]";
        }
    }

    /**
     * Unlike getLastDisplayString, only plain single-field text is shown verbatim; any separated
     * text gets the unknown label.
     */
    private String getRecentlyMsgString(V2TIMConversation conversation) {
        V2TIMMessage message = conversation.getLastMessage();
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            V2TIMTextElem textElem = message.getTextElem();
            String[] split = textElem.getText().split("\\|\\|\\*\\*\\|\\|");
            if (split.length == 1) {
                return textElem.getText();
            } else {
                return "[" + mContext.getResources().getText(R.string.unknownMessageTitleKey) + "]";
            }
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            return "[" + mContext.getResources().getText(R.string.imageMessageTitleKey) + "]";
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            return "[" + mContext.getResources().getText(R.string.fileMessageTitleKey) + "]";
        } else {
            return "[" + mContext.getResources().getText(R.string.unknownMessageTitleKey) + "]";
        }
    }

    /**
     * POSTING mode runs this on the thread that posted the event.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public void onGetMessage(MessageWrap message) {
        if (message.message.equals("reloadAssistantMsg")) {
            LogUtil.d("onGetMessage:reloadAssistantMsg");
            loadAllKfList();
            loadAssistantMsg();
        } else if (message.message.equals("lastUserMsgNeedReload")) {
            LogUtil.d("onGetMessage:lastUserMsgNeedReload");
            loadAllKfList();
        } else if (message.message.equals("homeFragmentViewNeedReload")) {
            LogUtil.d("onGetMessage:homeFragmentViewNeedReload");
            loadAllKfList();
        }
    }

    /**
     * start 1, limit 1 fetches only the newest promo item. Returns early when uiConvList is null,
     * before the first conversation load.
     */
    void loadAssistantMsg() {
        Map<String, String> param = new HashMap<>();
        param.put("start", "1");
        param.put("limit", "1");
        API.post(809059, param, new API.WhenDone() {
            @Override
            public void onSuccess(String e) {
                LogUtil.d("loadAssistantMsg :" + e);
                AssistantDataBean dataBean = JSON.parseObject(e, AssistantDataBean.class);
                List<AssistantDataBean.DataBean.ListBean> list = dataBean.getData().getList();
                if (list != null && list.size() > 0) {
                    AssistantDataBean.DataBean.ListBean listBean = list.get(0);
                    if (uiConvList == null) {
                        return;
                    }
                    if (uiConvList.size() >= 2) {
                        // Index 1 is the fixed promos entry added by insertFixedMsg.
                        ConversationListDataBean cbean = uiConvList.get(1);
                        cbean.setTime(TBTools.getStringToDate(TBTools.strToDateString(listBean.getCreateTime())));
                        cbean.setSubTitle(listBean.getTag());
                        mAdapter.notifyDataSetChanged();

                        // Reuses the same paging map. The response flag only switches the promos
                        // badge between 1 and 0.
                        API.post(809057, param, new API.WhenDone() {
                            @Override
                            public void onSuccess(String e) {
                                AssistantMsgBean assistantMsgBean = JSON.parseObject(e, AssistantMsgBean.class);
                                if (assistantMsgBean.getData().getIsExistLatestMessage()) {
                                    cbean.setUnRead(1);
                                } else {
                                    cbean.setUnRead(0);
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String e) {
                                LogUtil.d("onError loadAssistantMsg :" + e);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String e) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("ChatMessageFragment:onResume");
        // Refreshes entry 0 from the cache, then reloads the kf list (and with it the
        // conversations) and the promos entry.
        updateFirstBean();
        loadAllKfList();
        loadAssistantMsg();
    }

    /**
     * Each matching entry is offered to saveState, which keeps only the newer one, so the cache
     * ends up holding the latest support message.
     */
    private void getAllKfLastMsg(List<ConversationListDataBean> list) {
        try {
            for (ConversationListDataBean item : uiConvList) {
                if (item.getCustomData() != null
                        && (!TextUtils.isEmpty(item.getCustomData()) || kfIds.contains(item.getConvId()))) {
                    LogUtil.d("getAllKfLastMsg" + item.getConvId() +
                            "---getTitle" + item.getTitle() +
                            "---getSubTitle" + item.getSubTitle() +
                            "---getTime" + item.getTime());
                    Map<String, String> msgmap = new HashMap<>();
                    msgmap.put("msgTime", String.valueOf(item.getTime()));
                    msgmap.put("msgTxt", item.getSubTitle());
                    saveState(msgmap);
                }
            }
        } catch (Exception ign) {

        }

    }


    /**
     * Compares the cached message's time with the incoming one. A 10-digit value is treated as
     * seconds and scaled to milliseconds, e.g. 1000000000 becomes 1000000000000. The
     * incoming entry replaces the cache only when strictly newer; if either time is empty, nothing
     * is saved.
     */
    private void saveState(Map<String, String> map) {
        Map<String, String> cachedMsg = new HashMap<>();
        cachedMsg = State.getMap("LOCALRECENTLYMSG");
        if (!cachedMsg.isEmpty()) {
            String cachedTime = cachedMsg.get("msgTime");
            String incomingTime = map.get("msgTime");
            if (!TextUtils.isEmpty(cachedTime) && !TextUtils.isEmpty(incomingTime)) {
                Long cachedTimeNum = Long.parseLong(cachedTime);
                Long incomingTimeNum = Long.parseLong(incomingTime);

                int cachedDigits = TBTools.countDecimalDigits(cachedTimeNum);
                Long cachedMillis = cachedTimeNum;
                if (cachedDigits == 10) {
                    cachedMillis = cachedTimeNum * 1000;
                }
                int incomingDigits = TBTools.countDecimalDigits(incomingTimeNum);
                Long incomingMillis = incomingTimeNum;
                if (incomingDigits == 10) {
                    incomingMillis = incomingTimeNum * 1000;
                }
                if (cachedMillis < incomingMillis) {
                    State.putMap("LOCALRECENTLYMSG", map);
                    updateFirstBean();
                }
            }
        } else {
            // Empty cache: the first offered message is stored as is.
            State.putMap("LOCALRECENTLYMSG", map);
            updateFirstBean();
        }
    }

    /**
     * Needs mAdapter, so it must not run before initView.
     */
    private void updateFirstBean() {

        if (uiConvList == null) {
            return;
        }

        if (uiConvList.size() >= 2) {
            ConversationListDataBean c1 = uiConvList.get(0);
            Map<String, String> msg1 = new HashMap<>();
            msg1 = State.getMap("LOCALRECENTLYMSG");
            String msgTime = msg1.get("msgTime");
            if (!TextUtils.isEmpty(msgTime)) {
                c1.setTime(Long.parseLong(msgTime));
            } else {
                c1.setTime(0L);
            }
            c1.setSubTitle(msg1.get("msgTxt"));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * kfIds is rebuilt as "c2c_" + userId to match conversation IDs. An invalid response or an
     * empty list returns early, keeps the previous kfIds, and skips reloading conversations.
     * Conversations load only after this list arrives.
     */
    private void loadAllKfList() {
        try {
            API.post(810000, null, new API.WhenDone() {
                @Override
                public void onSuccess(String e) {
                    ErrorDataBean error = JSON.parseObject(e, ErrorDataBean.class);
                    if (!error.valid()) {
                        return;
                    }
                    LogUtil.d("loadAllKfList:" + e);
                    SelectKfDataBean dataBean = JSON.parseObject(e, SelectKfDataBean.class);
                    kfList = dataBean.getData();
                    if (TBTools.isCollectionEmpty(kfList)) {
                        return;
                    }
                    kfIds = new ArrayList<>();
                    for (SelectKfDataBean.DataBean kfBean : kfList) {
                        kfIds.add("c2c_" + kfBean.getUserId());
                    }
                    setUpTim();
                }

                @Override
                public void onError(String e) {

                }
            });
        } catch (Exception e) {
        }
    }
}
