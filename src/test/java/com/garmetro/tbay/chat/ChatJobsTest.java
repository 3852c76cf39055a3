/*
 * Robolectric tests of the chat side of the app against the test backend: the Messages tab,
 * opening and paging a one-to-one chat, sending masked text and pictures, the order banner and its
 * nudge, order and dispute rows, the support chat, promos and the currency picker. Users come from
 * imUser, which signs in, stores card-type state and logs in to the IM. Messages are pushed from
 * backend.im, and delivered() waits until the app has received each one before a chat is opened.
 * Screens opened through open() have their controllers recorded so that leave() can pause, stop
 * and destroy them after each test. Helpers find views by their shown text, lay the window out so
 * list rows bind, and read a chat's rows from its adapter data.
 */
package com.garmetro.tbay.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.app.TbayAssistantAct;
import com.garmetro.tbay.app.UserCenterPickUnit;
import com.garmetro.tbay.app.UserHomepageActivity;
import com.garmetro.tbay.dialog.ShareBottomDialog;
import com.garmetro.tbay.utils.AESUtil;
import com.garmetro.tbay.utils.API;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.message.adapter.ChatAdapter;
import com.garmetro.tbay.message.bean.ChatCardOrderListDataBean;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.message.bean.Message;
import com.garmetro.tbay.message.bean.MsgType;
import com.garmetro.tbay.message.bean.TextMsgBody;
import com.garmetro.tbay.utils.State;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatJobsTest extends AppTest {
    /**
     * The peer of most one-to-one chats here, shown with the title CardKing, and the sender of the
     * pushed messages.
     */
    private static final String KING = "U100000000000000000002";
    /**
     * Controllers of every screen that open() starts in the current test; leave() empties it both
     * after each test and when a test calls it directly.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the screen; it is closed after the test, as the user leaves it (its listeners go with it). */
    private static <T extends Activity> T open(Class<T> cls, Intent... intent) {
        // The varargs make the intent optional; with none, the activity is built with a null
        // intent.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent.length > 0 ? intent[0] : null).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Takes each opened screen through its full teardown so its IM listeners stop receiving;
     * clearing the list keeps a later call from destroying the same screens again, as ch2 calls
     * this before the test ends.
     */
    @After
    public void leave() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** Signs in a new user and logs them in to the IM, as the app's start does. */
    private static String imUser(String email) {
        String me = signIn(email, "secret12");
        State.putString("USERCARDTYPESIDSTRKEY", "CT001"); // the card types a login stores
        State.putString("USERCARDTYPESNAMEENSTRKEY", "iTunes");
        onboarded();
        imLogin(me);
        return me;
    }

    /** Sends from the backend and waits until the app has each push, so that a chat opened next shows each message once. */
    private static void delivered(int count, Runnable send) {
        // The listener is added before send runs so no push goes uncounted, and the wait needs the
        // exact count, so a delivery short of it keeps waiting.
        int[] got = {0};
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                got[0]++;
            }
        });
        send.run();
        waitFor(() -> got[0] == count);
    }

    /** The card type and its currency that the splash and onboarding store. */
    private static void onboarded() {
        // The locally chosen card type ID, its English name, and the currency stored under the
        // type ID itself as the key.
        State.putString("LOCALCARDTYPESIDSTRKEY", "CT001");
        State.putString("LOCALCARDTYPESNAMEENSTRKEY", "iTunes");
        State.putString("CT001", "USD");
    }

    /** The user waits: the app's clock moves on (its double-tap guards read it). */
    private static void pause(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Every shown text under view, one a line. */
    private static String texts(View view) {
        // Walks the tree depth-first in child order; an invisible group hides everything under it.
        // A visible row holding a name and a badge gives CardKing, then 1, each on its own line.
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Lays out the whole window at an exact 720x1280 so lists create and bind their rows before
     * they are read; the tests call it inside their waits because data that arrives later needs a
     * fresh layout.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The chat convId ("c2c_<user>" or "group_<id>"), opened as the app's callers open it (their statics set). */
    private static PageChat openChat(String convId) {
        // Every PageChat static the screen reads is set, so values left by an earlier chat cannot
        // carry over; a c2c_ prefix gives type 1, anything else type 2.
        ConversationListDataBean bean = new ConversationListDataBean();
        bean.setConvId(convId);
        bean.setConvType(convId.startsWith("c2c_") ? 1 : 2);
        bean.setTitle("CardKing");
        PageChat.conversationListDataBean = bean;
        PageChat.chatType = 0;
        PageChat.isCustomerService = false;
        PageChat.userIsNotSigned = false;
        PageChat.fromType = null;
        return open(PageChat.class);
    }

    /** Sells 50 USD of an e-code card to CardKing's offer GC1001 (806250); answers the order code. */
    private static String sellCard(String me, String cardCode) {
        // The request carries the offer code, the amount, and the card code encrypted with
        // AESUtil.
        Map<String, String> sell = new HashMap<>();
        sell.put("code", "GC1001");
        sell.put("sellAmount", "50");
        // The key joins a fixed prefix with the user ID, then turns every U in the whole joined
        // string into 1, prefix included.
        sell.put("cardNum", AESUtil.encrypt(cardCode, ("YOUR_KEY_PREFIX" + me).replace("U", "1")));
        // syncPost blocks until the reply arrives; the order code is read from data.code, so a
        // reply without a data object throws NullPointerException.
        return JSON.parseObject(API.getInstance().syncPost(sell, "806250")).getJSONObject("data").getString("code");
    }

    /** The chat's rows: a text row's text, else its kind. */
    private static List<String> rows(PageChat chat) {
        // Reads the adapter's data list rather than the views, so rows off screen count too; a row
        // that is not text appears as its MsgType name, such as IMAGE.
        List<String> rows = new ArrayList<>();
        for (Message m : ((ChatAdapter) chat.<RecyclerView>findViewById(R.id.rv_chat_list).getAdapter()).getData()) {
            rows.add(m.getMsgType() == MsgType.TEXT ? ((TextMsgBody) m.getBody()).getMessage() : m.getMsgType().name());
        }
        return rows;
    }

    private static int unread(String peer) {
        // The count stays -1 until onSuccess finds the peer's conversation among the first 100, so
        // the wait ends only when it does; an error or a missing conversation leaves it waiting.
        int[] n = {-1};
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation c : result.getConversationList()) {
                    if (c.getConversationID().equals("c2c_" + peer)) {
                        n[0] = c.getUnreadCount();
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        waitFor(() -> n[0] >= 0);
        return n[0];
    }

    /** Taps the view showing text (or the nearest clickable one around it) under root. */
    private static void tap(View root, String text) {
        // The shown text is often a TextView inside a clickable row, so the click goes to the
        // nearest ancestor that has a listener.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // Searches depth-first and returns the first exact match in child order, hidden views
        // included unlike texts(), or null when none matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view id of the chat's first row of that kind. */
    private static void tapRow(PageChat chat, MsgType type, int id) {
        // Only the first row of the given type is tapped, and nothing happens when there is none;
        // scrolling to the row and laying out again makes its holder exist before the child view
        // is clicked.
        List<Message> data = ((ChatAdapter) chat.<RecyclerView>findViewById(R.id.rv_chat_list).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMsgType() == type) {
                RecyclerView list = chat.findViewById(R.id.rv_chat_list);
                list.scrollToPosition(i);
                layout(chat);
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(id).performClick();
                return;
            }
        }
    }

    /** The intent of the screen cls that activity starts (passing over pop-ups it starts first). */
    private static Intent startedScreen(Activity activity, Class<?> cls) {
        // Each poll takes one started intent from the queue and keeps it only if it is the wanted
        // class; other intents, such as pop-ups started first, are consumed and dropped.
        Intent[] found = {null};
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            found[0] = next != null && next.getComponent().getClassName().equals(cls.getName()) ? next : found[0];
            return found[0] != null;
        });
        return found[0];
    }

    private static PageChat chatStartedBy(Activity activity) {
        return open(PageChat.class, startedScreen(activity, PageChat.class));
    }

    /** The short name of the screen activity started last. */
    private static String started(Activity activity) {
        // Peeks first so nothing is taken from the queue until a start exists; the greedy regex
        // keeps only the text after the last dot, so .app.PageSellCard becomes PageSellCard.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * A pushed message lists the CardKing chat with its text and one unread, beside the support
     * and promos entries; tapping the row opens that chat, a live message keeps CardKing listed,
     * and the notices page records a tapped notice as read and opens it.
     */
    @Test
    public void ch1MessagesTabListsChatsAndNotices() {
        String me = imUser("ch1@example.test");
        backend.im.sendText(KING, me, null, "Is the card still valid?");
        MainActivity main = open(MainActivity.class);
        // rb_type switches MainActivity to the Messages tab; the list may not exist until that
        // page is created, so the wait looks it up again on every poll.
        main.findViewById(R.id.rb_type).performClick();
        RecyclerView[] list = {null};
        waitFor(() -> {
            layout(main);
            list[0] = main.findViewById(R.id.conversation_recycler_view);
            return list[0] != null && texts(list[0]).contains("CardKing");
        });
        String shown = texts(list[0]);
        // CardKing followed by a line break means the title stands as a whole line, not just the
        // start of longer text.
        assertTrue(shown, shown.contains("CustomerSupport") && shown.contains("Promos")
                && shown.contains("Is the card still valid?") && shown.contains("CardKing\n"));
        View row = find(list[0], "CardKing");
        // Climbs to the list's direct child, the whole conversation row, so that its unread badge
        // is inside what texts() reads.
        while (row.getParent() != list[0]) {
            row = (View) row.getParent();
        }
        assertTrue(texts(row), texts(row).contains("\n1\n")); // one unread
        row.performClick();
        startedScreen(main, PageChat.class);
        assertEquals("c2c_" + KING, PageChat.conversationListDataBean.getConvId());
        backend.im.sendText("U100000000000000000003", me, null, "Still there?"); // a live message keeps the other chats listed
        waitFor(() -> { layout(main); return texts(list[0]).contains("Still there?"); });
        assertTrue(texts(list[0]), texts(list[0]).contains("CardKing\n"));

        // Page 1 of the message pager is the notices list; false turns off smooth scrolling so the
        // page changes at once.
        main.<ViewPager2>findViewById(R.id.msg_vp).setCurrentItem(1, false);
        waitFor(() -> {
            layout(main);
            View notices = main.findViewById(R.id.recycler_view);
            return notices != null && texts(notices).contains("The weekly cash-back contest has started");
        });
        main.findViewById(R.id.order_message_item).performClick();
        // The tap has to add this user to the first notice's readBy on the backend before the
        // detail screen is checked.
        waitFor(() -> backend.table("notices").get(0).getJSONArray("readBy").contains(me));
        startedScreen(main, LoadH5AndFileActivity.class);
    }

    /**
     * History comes ten at a time, newest first: of twelve offers the chat first shows offers 3 to
     * 12, and onRefresh, the pull, adds the two older ones. A live message joins the open chat and
     * leaves no unread, and once the screen is closed a further message adds no row.
     */
    @Test
    public void ch2OpenAChatReadsHistoryOlderOnPullAndLiveMessages() {
        String me = imUser("ch2@example.test");
        delivered(12, () -> {
            for (int i = 1; i <= 12; i++) {
                backend.im.sendText(KING, me, null, "offer " + i);
            }
        });
        PageChat chat = openChat("c2c_" + KING);
        waitFor(() -> rows(chat).size() == 10);
        assertTrue(rows(chat).toString(), rows(chat).contains("offer 12") && !rows(chat).contains("offer 2"));
        chat.onRefresh();
        waitFor(() -> rows(chat).size() == 12);
        backend.im.sendText(KING, me, null, "Still there?");
        waitFor(() -> rows(chat).contains("Still there?"));
        assertEquals(0, unread(KING));
        leave(); // closed: later messages no longer reach it
        delivered(1, () -> backend.im.sendText(KING, me, null, "Gone?"));
        // 13 is the twelve offers plus Still there?; Gone? reaches the app but not the destroyed
        // chat.
        assertEquals(13, rows(chat).size());
    }

    /**
     * A send with an empty box adds nothing, a text with a hidden word goes out with that word
     * starred, and a picked picture is sent as an image message after it.
     */
    @Test
    public void ch3SendMasksHiddenWordsAndSendsPictures() throws Exception {
        String me = imUser("ch3@example.test");
        // Masking needs the hidden-word data, which appears in State some time after login, so the
        // chat is opened only once it is stored.
        waitFor(() -> State.getString("ChatMsgHiddenData") != null);
        PageChat chat = openChat("c2c_" + KING);
        // Sending with an empty box first; the final rows check shows this added no message.
        chat.findViewById(R.id.btn_send).performClick();
        // A condition that is already true still lets the queued main-looper work run once.
        waitFor(() -> true);
        chat.<EditText>findViewById(R.id.et_content).setText("Add me on WhatsApp");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> rows(chat).contains("Add me on ********"));
        // Index 0 of the peer's history is the newest message, so the server holds the starred
        // text, not what was typed.
        assertEquals("Add me on ********", backend.im.history(KING, "c2c_" + me, 10, 0).get(0).getString("text"));

        pause(1); // the picker ignores taps in its first 600 ms
        chat.findViewById(R.id.rlPhoto).performClick();
        // The photo button starts the picker for a result, which the test answers with a real 8x8
        // PNG file so the chat has an image to send.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("card", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> rows(chat).contains("IMAGE"));
        // elemType 3 is the IM SDK's image element kind, so the newest message the peer holds is
        // the picture.
        assertEquals(3, backend.im.history(KING, "c2c_" + me, 10, 0).get(0).getIntValue("elemType"));
        // Exactly these two rows in this order also show that the empty send added nothing.
        assertEquals(Arrays.asList("Add me on ********", "IMAGE"), rows(chat));
    }

    /**
     * With one sold order, the chat header shows its code; the quick nudge toasts that the buyer
     * was notified and sends a message naming the order, and the more sheet's homepage button
     * opens CardKing's homepage.
     */
    @Test
    public void ch4MoreSheetAndOrderBanner() {
        String me = imUser("ch4@example.test");
        String order = sellCard(me, "ABCD1234EFGH5678");
        PageChat chat = openChat("c2c_" + KING);
        waitFor(() -> {
            layout(chat);
            return texts(chat.findViewById(R.id.head_scroll_view)).contains(order);
        });
        pause(4); // taps within 3 s of an earlier one are dropped
        chat.findViewById(R.id.fast_label).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The buyer has been notified"));
        waitFor(() -> backend.im.history(me, "c2c_" + KING, 10, 0).stream() // the trader's own messages may come after it
                .anyMatch(m -> ("Please handle order " + order + " as soon as possible.").equals(m.getString("text"))));

        chat.findViewById(R.id.right_bar_btn).performClick();
        // The sheet is an activity started for a result; it is built from that intent, and its
        // result code and intent are passed back to the chat through receiveResult.
        Intent sheet = shadowOf(chat).getNextStartedActivityForResult().intent;
        ShareBottomDialog dialog = open(ShareBottomDialog.class, sheet);
        dialog.findViewById(R.id.homepage_image).performClick();
        shadowOf(chat).receiveResult(sheet, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(UserHomepageActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(KING, UserHomepageActivity.userId);
    }

    /**
     * An invalid code puts the first order into negotiation (status 3), and a second sale gives
     * the banner two orders. The banner row shows a countdown for the negotiating order and none
     * for a finished one, moving the banner to the disputed order switches the chat to its group
     * with one dispute card, and confirming that card's dispute moves the order to status 4.
     */
    @Test
    public void ch5DisputeCardStartsTheDispute() {
        String me = imUser("ch5d@example.test");
        String order = sellCard(me, "NOT-A-REAL-CODE1");
        // The waits below read this same backend record object again, so they depend on the
        // backend updating it in place.
        JSONObject stored = backend.table("cardOrders").stream().filter(o -> o.getString("code").equals(order)).findFirst().get();
        waitFor(() -> "3".equals(stored.getString("status"))); // the trader found the code invalid: a negotiation
        sellCard(me, "ABCD1234EFGH5678");
        PageChat chat = openChat("c2c_" + KING);
        waitFor(() -> ((Banner<?, ?>) chat.findViewById(R.id.chat_banner)).getRealCount() == 2);
        Banner<?, ?> banner = chat.findViewById(R.id.chat_banner);
        BannerAdapter orders = banner.getAdapter();
        ChatCardOrderListDataBean.DataBean next = (ChatCardOrderListDataBean.DataBean) orders.getData(1);
        // Saved so that the order can be restored after it is shown as finished below.
        String status = next.getStatus();
        // A holder created and bound by hand, outside the banner's own list, lets the test read
        // one row's countdown view directly.
        RecyclerView.ViewHolder holder = orders.onCreateViewHolder(banner, 0);
        orders.onBindViewHolder(holder, 0); // the negotiating order counts down
        View countdown = holder.itemView.findViewById(R.id.count_down_label);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        next.setStatus("2"); // the holder shows a finished order next: no countdown
        orders.onBindViewHolder(holder, 1);
        assertEquals(View.INVISIBLE, countdown.getVisibility());
        // Restores the real status so that the banner's own later binds show the actual order.
        next.setStatus(status);
        ((Banner<?, ?>) chat.findViewById(R.id.chat_banner)).setCurrentItem(1); // swiped to the disputed order: its group chat
        waitFor(() -> rows(chat).contains("DISPUTECARD"));
        assertEquals("group_" + order, PageChat.conversationListDataBean.getConvId());
        delivered(1, () -> backend.im.sendText(KING, null, order, "GO-GONE||**||9")); // an order the server does not find
        // A count of one means the message for the unknown order added no second card.
        assertEquals(1, Collections.frequency(rows(chat), "DISPUTECARD"));

        tapRow(chat, MsgType.DISPUTECARD, R.id.start_dispute_label);
        // Confirms in the dialog the tap opened, finding its confirm button by the shown text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.confirmButtonTitleKey));
        waitFor(() -> "4".equals(stored.getString("status")));
        PageChat coins = openChat("group_OO-ch5d"); // a coins order's group chat
        assertTrue(((TextView) coins.getSupportActionBar().getCustomView().findViewById(R.id.bar_text)).getText().toString().endsWith("-Coins"));
    }

    /**
     * Eight messages, seven texts in the ||**|| field format plus one file element, become typed
     * rows, and tapping each row's named view opens the screen for its kind.
     */
    @Test
    public void ch5MessageRowsOpenWhatTheyName() {
        String me = imUser("ch5@example.test");
        // The separator that splits a message text into fields, so GC1001||**||20 carries the
        // fields GC1001 and 20.
        String s = "||**||";
        delivered(8, () -> {
            for (String text : new String[]{"GO2024" + s + "1" + s + "完成" + s + "Your order is done" + s + "a" + s + "b" + s + "c" + s + "d",
                    "T1" + s + "7" + s + "5" + s + "Points" + s + "CardKing", "GC1001" + s + "20", "PAY1" + s + "21" + s + "CardKing" + s + "100",
                    "https://img.example/card.png" + s + "13", "ST1" + s + "23", "See your #Wallet"}) {
                backend.im.sendText(KING, me, null, text);
            }
            JSONObject file = new JSONObject();
            // elemType 6 is the IM SDK's file element, with its url, name and size in a JSON
            // object under file.
            file.put("elemType", 6);
            file.put("file", JSON.parseObject("{\"url\":\"https://files.example/terms.pdf\",\"name\":\"terms.pdf\",\"size\":1200}"));
            backend.im.send(KING, me, null, file);
        });
        PageChat chat = openChat("c2c_" + KING);
        // Eight rows means every push, the file included, has loaded before any row is tapped.
        waitFor(() -> rows(chat).size() == 8);
        tapRow(chat, MsgType.SYSTEM, R.id.item_msg_content);
        assertEquals("CardOrderDetailActivity", started(chat));
        tapRow(chat, MsgType.TRANSFER, R.id.transform_message);
        assertEquals("TransferDetailActivity", started(chat));
        tapRow(chat, MsgType.OFFERCARD, R.id.home_item);
        assertEquals("PageSellCard", started(chat));
        tapRow(chat, MsgType.PAYMSG, R.id.payMsgPic);
        assertEquals("PayMessageImageDialog", started(chat));
        tapRow(chat, MsgType.SELFTRADECARD, R.id.self_trade_item);
        assertEquals("SelfTradeOrderDetailActivity", started(chat));
        tapRow(chat, MsgType.FILE, R.id.rc_message);
        assertEquals("LoadH5AndFileActivity", started(chat));
        tapRow(chat, MsgType.DROPTOMYACTIVITY, R.id.chat_content_text);
        assertEquals("WalletDetailActivity", started(chat));
        tapRow(chat, MsgType.IMAGE, R.id.bivPic);
        // The image preview screen is checked only for Preview in its class name, not its full
        // name.
        assertTrue(started(chat).contains("Preview"));
    }

    /**
     * Opening support from MainActivity assigns an agent and lists the agents and FAQ questions;
     * tapping a question records the click, shows its answer and sends the question to the agent,
     * and choosing an offline agent switches the chat and shows the offline notice.
     */
    @Test
    public void ch6SupportChatPicksAnAgentAndAnswersTheFaq() {
        String me = imUser("ch6@example.test");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.customer_service_icon).performClick();
        PageChat chat = chatStartedBy(main);
        waitFor(() -> {
            layout(chat);
            return find(chat.findViewById(R.id.rv_chat_list), "How long does a card trade take?") != null;
        });
        // substring(4) drops the c2c_ prefix, leaving the assigned agent's user ID.
        String agent = PageChat.conversationListDataBean.getConvId().substring(4);
        assertTrue(texts(chat.findViewById(R.id.rcl)).contains("Support Ada"));
        pause(2); // taps within 1 s of an earlier one are dropped
        tap(chat.findViewById(R.id.rv_chat_list), "How long does a card trade take?");
        // One FAQ click row on the backend means the tap reached the server.
        waitFor(() -> backend.table("faqClicks").size() == 1);
        waitFor(() -> rows(chat).contains("Most cards are checked within 10 minutes; you are told in the order chat."));
        // The question goes by IM and the answer by the stand-in, in either order: both are the last two.
        waitFor(() -> backend.im.history(agent, "c2c_" + me, 2, 0).stream().anyMatch(m -> "How long does a card trade take?".equals(m.getString("text"))));
        tap(chat.findViewById(R.id.rcl), "Support Kofi");
        waitFor(() -> rows(chat).contains("SYSTEMOFFLINE")); // Kofi is offline: the notice row
        // The chat now points at Kofi's one-to-one conversation.
        assertEquals("c2c_U100000000000000000012", PageChat.conversationListDataBean.getConvId());
    }

    /**
     * With no sign-in and only onboarding state stored, the support button logs the IM in under an
     * ID starting with tbay_, marks the chat as unsigned, lists the agents, and records the agent
     * assignment under that ID.
     */
    @Test
    public void ch6VisitorChatsWithSupportUnderADeviceId() {
        onboarded();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.customer_service_icon).performClick();
        PageChat chat = chatStartedBy(main);
        assertTrue(V2TIMManager.getInstance().getLoginUser().startsWith("tbay_"));
        assertTrue(PageChat.userIsNotSigned);
        waitFor(() -> {
            layout(chat);
            return texts(chat.findViewById(R.id.rcl)).contains("Support Kofi");
        });
        assertTrue(backend.table("agentAssigned").stream().anyMatch(a -> a.getString("key").startsWith("tbay_")));
    }

    /**
     * The assistant screen lists promos and records marks for them on the backend; deleting the
     * first row through its more menu removes it from the list and stores a deleted mark for this
     * user.
     */
    @Test
    public void ch7AssistantListsPromosMarksThemReadAndDeletes() {
        String me = imUser("ch7@example.test");
        TbayAssistantAct promos = open(TbayAssistantAct.class);
        waitFor(() -> {
            layout(promos);
            return texts(promos.findViewById(R.id.recycler_view)).contains("Points from sold cards are in your wallet. Withdraw them any time.");
        });
        waitFor(() -> !backend.table("promoMarks").isEmpty());
        RecyclerView list = promos.findViewById(R.id.recycler_view);
        // The count is read before the delete so the wait can check for exactly one row fewer.
        int before = list.getAdapter().getItemCount();
        // more_view reveals the row's delete action, so it is tapped first.
        list.getChildAt(0).findViewById(R.id.more_view).performClick();
        list.getChildAt(0).findViewById(R.id.delete_view).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
        assertTrue(backend.table("promoMarks").stream().anyMatch(m -> m.getString("userId").equals(me) && m.getString("mark").equals("deleted")));
    }

    @Test
    public void ch8PickUnitStoresTheDefaultCurrency() {
        String me = imUser("ch8@example.test");
        UserCenterPickUnit pick = open(UserCenterPickUnit.class);
        waitFor(() -> find(pick.getWindow().getDecorView(), "GHS") != null);
        // tap() climbs to the clickable ancestor, so the GHS row takes the click, then the confirm
        // button is found by its shown text.
        tap(pick.getWindow().getDecorView(), "GHS");
        tap(pick.getWindow().getDecorView(), pick.getString(R.string.confirmButtonTitleKey));
        waitFor(() -> State.getFloat("USDTBILI") > 0); // the rate of the new currency, stored last
        assertEquals("GHS", backend.users.get(me).getString("defaultCurrency"));
        assertEquals("GHS", State.getString("USERDEFAULTCURRENCYKEY"));
        // isFinishing shows that the picker closed itself after saving.
        assertTrue(pick.isFinishing());
    }
}
