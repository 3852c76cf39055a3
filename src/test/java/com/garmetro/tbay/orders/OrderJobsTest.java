/*
 * Robolectric tests that drive the order screens against the in-process `backend`: card and OTC
 * order lists, card order detail, its chat, dispute and cancel, rating, a user's homepage, the
 * evaluation lists and cancel feedback. `sellCard` places a real sell order through the API and
 * hands back the row the backend stored, which later tests poll or edit in place. The `texts`,
 * `shown`, `find` and `tap` helpers walk the view tree to read or click by text. `started` and
 * `back` play out a for-result round trip by hand. Tests pass input to screens by setting static
 * fields before building them, and check the screens they open through the same static fields.
 */
package com.garmetro.tbay.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.CardOrderDetailActivity;
import com.garmetro.tbay.app.HisTradeCommentActivity;
import com.garmetro.tbay.app.OrdersManageActivity;
import com.garmetro.tbay.app.OtcOrderDetailActivity;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.app.ToCardEvaluateViewActivity;
import com.garmetro.tbay.app.TradingEvaluationActivity;
import com.garmetro.tbay.app.UserHomepageActivity;
import com.garmetro.tbay.dialog.CancelOrderFeedbackDialog;
import com.garmetro.tbay.dialog.CardOrderAlertDetailDialog;
import com.garmetro.tbay.dialog.ShareBottomDialog;
import com.garmetro.tbay.utils.AESUtil;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.TBTools;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.Backend;

public class OrderJobsTest extends AppTest {
    /**
     * Id of the counterpart user in these tests: the expected peer of the c2c chat, the buyer of
     * the seeded OTC order, the owner of the homepage in or7 and the other party of the seeded
     * comments.
     */
    static final String KING = "U100000000000000000002";

    /** Sells 50 USD of an iTunes e-code to CardKing's offer GC1001 through the stand-in (806250); answers the stored order. */
    static JSONObject sellCard(String me, String cardCode) {
        Map<String, String> sell = new HashMap<>();
        sell.put("code", "GC1001");
        sell.put("sellAmount", "50");
        // The key is the fixed prefix joined to the user id, after which every "U" in the whole
        // joined string becomes "1", so U100000000000000000002 ends up as 1100000000000000000002.
        // or2 later expects the detail dialog to show the plain card code again.
        sell.put("cardNum", AESUtil.encrypt(cardCode, ("YOUR_KEY_PREFIX" + me).replace("U", "1")));
        // Only `data.code` of the response is kept; the stored row is then looked up by it.
        String code = JSON.parseObject(API.getInstance().syncPost(sell, "806250")).getJSONObject("data").getString("code");
        // Returns the element held in the list that `table` gives, not a copy, so `put` on it in
        // or5 and the status polls in or4 act on that same row. `get()` throws if no row has the
        // code.
        return backend.table("cardOrders").stream().filter(o -> o.getString("code").equals(code)).findFirst().get();
    }

    /** Every shown text under view, one a line, after a layout tall enough for every row. */
    public static String texts(View view) {
        // Only the top of the walk is measured and laid out: recursive calls pass children, which
        // have a parent and are not the root, so they skip this block.
        if (view.getParent() == null || view.getRootView() == view) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 8000);
        }
        StringBuilder out = new StringBuilder();
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree, so
        // hidden tabs and rows do not count as shown.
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

    public static String shown(Activity a) {
        // Starts from the decor view, so the title bar and every fragment in the window are
        // included.
        return texts(a.getWindow().getDecorView());
    }

    /** Waits until a shows every one of parts. */
    public static void expectShown(Activity a, String... parts) {
        try {
            // `waitFor` signals a timeout with an AssertionError. It is caught here only to
            // rethrow one that names the missing parts, the full screen text and the latest toast,
            // which prints "null" when no toast was shown.
            waitFor(() -> {
                String s = shown(a);
                for (String p : parts) {
                    if (!s.contains(p)) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(String.join(", ", parts) + " not in\n" + shown(a) + "\ntoast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the first view with id under root whose texts hold text. */
    public static boolean tap(View root, int id, String text) {
        // The text test uses `texts(root)`, which includes all descendants, so a row container
        // such as `home_item` matches through its child labels. The walk is depth-first, and the
        // first match in child order wins.
        if (root.getId() == id && texts(root).contains(text) && root.getVisibility() == View.VISIBLE) {
            // Reports a match even when `performClick` finds no listener and returns false.
            return root.performClick() || true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), id, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String startedClass(Activity a) {
        // The shadow hands out started intents one at a time and removes each one it returns, so a
        // second call yields the next start, or null when there is none.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void or1OrderListsShowCardAndOtcOrdersAndOpenTheirDetails() {
        String me = signIn("or1@example.test", "secret12");
        JSONObject sold = sellCard(me, "NOT-A-CARD");
        String card = sold.getString("code");
        // The HashMap copy gives the second row its own map, so changing code, status and amount
        // leaves the first order untouched. This row is the one expected under the Completed tab
        // as 25 USD.
        backend.table("cardOrders").add(new JSONObject(new HashMap<>(sold)).fluentPut("code", "CO-or1-done").fluentPut("status", "5").fluentPut("amount", 25));
        // The OTC order belongs to `me` with KING as buyer; its tradeCount of 12.5 and currency
        // NGN give the "Trade 12.5 NGN" text looked for on the second pager page.
        backend.table("otcOrders").add(new JSONObject().fluentPut("code", "OO-or1").fluentPut("userId", me).fluentPut("buyUser", KING)
                .fluentPut("source", "app").fluentPut("status", "0").fluentPut("tradeCoin", "Points").fluentPut("tradeAmount", 2500000000L)
                .fluentPut("tradeCount", 12.5).fluentPut("tradeCurrency", "NGN").fluentPut("createDatetime", Backend.date(System.currentTimeMillis())));
        OrdersManageActivity orders = Robolectric.buildActivity(OrdersManageActivity.class).setup().get();
        expectShown(orders, "CardKing", "50 USD");
        assertTrue(tap(orders.getWindow().getDecorView(), R.id.home_item, "CardKing"));
        assertEquals(CardOrderDetailActivity.class.getName(), startedClass(orders));
        assertEquals(card, CardOrderDetailActivity.orderCode);
        assertTrue(shown(orders).contains(TBTools.getStrTime(sold.getLongValue("createTime") / 1000))); // the backend's times are Asia/Shanghai
        // `find` needs the whole text to equal "Completed", unlike `tap`, which only needs it to
        // be contained.
        find(orders.getWindow().getDecorView(), "Completed").performClick();
        expectShown(orders, "25 USD");
        assertTrue(tap(orders.getWindow().getDecorView(), R.id.home_item, "25 USD"));
        assertEquals("CO-or1-done", CardOrderDetailActivity.orderCode);

        ((ViewPager2) orders.findViewById(R.id.order_vp)).setCurrentItem(1, false);
        // Page 1 of `order_vp` was selected above without smooth scrolling, so its list can load
        // at once.
        expectShown(orders, "Trade 12.5 NGN");
        assertTrue(tap(orders.getWindow().getDecorView(), R.id.home_item, "Trade 12.5 NGN"));
        assertEquals(OtcOrderDetailActivity.class.getName(), startedClass(orders));
        assertEquals("OO-or1", OtcOrderDetailActivity.orderCode);
    }
    /** The detail screen of a card order, once it shows the order. */
    static CardOrderDetailActivity detail(String code) {
        // Both statics must be set before the build, since the activity is created inside
        // `setup()`.
        CardOrderDetailActivity.orderCode = code;
        CardOrderDetailActivity.isFromChatVC = false;
        CardOrderDetailActivity page = Robolectric.buildActivity(CardOrderDetailActivity.class).setup().get();
        // Seeing the trader's name means the order has loaded; callers can then read or tap the
        // screen.
        expectShown(page, "CardKing");
        return page;
    }

    /** Builds the screen a started for a result, and returns it. */
    public static <T extends Activity> T started(Activity a, Class<T> type) {
        // Takes the next for-result start, checks that it targets `type`, and builds the screen
        // from that same intent so its extras arrive.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what screen set as its result back to page, as the system does when it closes. */
    public static void back(Activity screen, Activity page) {
        // The screen's own intent tells the shadow which startActivityForResult call is being
        // answered, so `screen` must have been built from the intent that `page` started, as
        // `started` does.
        shadowOf(page).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void or2CardOrderDetailShowsStatusAmountsEstimateTimelineAndCountdown() {
        String me = signIn("or2@example.test", "secret12");
        String code = sellCard(me, "NOT-A-CARD").getString("code");
        CardOrderDetailActivity page = detail(code);
        // Waits for both the estimate marker and the first timeline step before the single
        // snapshot below is checked.
        expectShown(page, "≈ ", "You've placed your order");
        String shown = shown(page);
        // A 50 USD sale is expected to show 42.5 Points; the estimate line must be present and
        // must not read zero.
        assertTrue(shown, shown.contains(page.getString(R.string.releasedByBuyerTitleKey)) && shown.contains(code)
                && shown.contains("50 USD") && shown.contains("42.5 Points") && shown.contains("≈ ")
                && !shown.contains("≈ 0 USD"));
        // The countdown only needs to contain some digit, since its exact value depends on the
        // clock.
        assertTrue(((TextView) page.findViewById(R.id.count_down_label)).getText().toString().matches(".*\\d.*"));
        click(page, R.id.copy_button);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(page, R.id.order_detail_title);
        // The title tap starts the sheet as a plain activity, so it is built from that started
        // intent.
        CardOrderAlertDetailDialog sheet = Robolectric.buildActivity(CardOrderAlertDetailDialog.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        expectShown(sheet, "NOT-A-CARD"); // the card code, decrypted with the user's key
    }

    /** Taps the button that reads text on the dialog that is showing. */
    static void press(String text) {
        // Searches only the dialog shown most recently, and needs an exact text match.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Fails, with the button text as the message, when no view has that text or when the view
        // has no click listener.
        assertTrue(text, v != null && v.performClick());
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The `instanceof` test sits in the loop condition, so views that are not groups end the
        // search at once; a view is checked before its children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void or3TheChatButtonOfANewCardOrderOpensTheTradersChat() {
        String me = signIn("or3@example.test", "secret12");
        CardOrderDetailActivity page = detail(sellCard(me, "NOT-A-CARD").getString("code"));
        click(page, R.id.sell_card_chat_label);
        assertEquals(PageChat.class.getName(), startedClass(page));
        // A new card order's chat is the one-to-one conversation with the trader, keyed "c2c_"
        // plus KING.
        assertEquals("c2c_" + KING, PageChat.conversationListDataBean.getConvId());
    }

    @Test
    public void or4DisputeThenCancelTheNegotiationOfACardOrder() throws Exception {
        String me = signIn("or4@example.test", "secret12");
        JSONObject order = sellCard(me, "NOT-A-CARD");
        // The order row comes from `sellCard`, so this poll sees status changes the backend makes
        // on its own.
        waitFor(() -> "3".equals(order.getString("status"))); // the trader checks the code, then negotiates
        imLogin(me);
        CardOrderDetailActivity page = detail(order.getString("code"));
        boolean[] noticed = {false}; // a notice in the order's chat reloads the screen, which keeps its countdown
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                noticed[0] = true;
            }
        });
        // Sent as a group text whose group id is the order code, which is how the listener above
        // gets `onRecvGroupTextMessage` for it.
        backend.im.sendText(KING, null, order.getString("code"), String.join("||**||", order.getString("code"), "1",
                "Reminder", "Please answer the offer", "3", "50 USD", "0", KING));
        waitFor(() -> noticed[0]);
        // Runs the main looper for 500 ms so the reload queued by the notice can finish before the
        // countdown is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        callsDone();
        waitFor(() -> true);
        assertTrue(((TextView) page.findViewById(R.id.count_down_label)).getText().toString().matches(".*\\d.*"));
        // The first confirm moves the order to status "4"; the screen is then expected to offer
        // cancelling the arbitration and to open the order's group chat.
        click(page, R.id.mid_label);
        press(page.getString(R.string.confirmButtonTitleKey));
        waitFor(() -> "4".equals(order.getString("status")));
        expectShown(page, page.getString(R.string.orderDetailCancelArbitrationTitleKey));
        assertEquals(PageChat.class.getName(), startedClass(page)); // the order's group chat with support
        assertEquals("group_" + order.getString("code"), PageChat.conversationListDataBean.getConvId());
        // On the disputed order the same button cancels; after confirming, the backend row reaches
        // "8" and the screen shows the text `getStatusDescString` gives for "8".
        click(page, R.id.sell_card_now_label);
        press(page.getString(R.string.confirmButtonTitleKey));
        waitFor(() -> "8".equals(order.getString("status")));
        expectShown(page, TBTools.getStatusDescString(page, "8"));
    }

    @Test
    public void or5RateAFinishedCardOrderThenReviseTheRating() {
        String me = signIn("or5@example.test", "secret12");
        JSONObject order = sellCard(me, "NOT-A-CARD");
        // Set on the stored row before the screen loads, so the detail opens in state "2" with the
        // rate button.
        order.put("status", "2");
        CardOrderDetailActivity page = detail(order.getString("code"));
        TextView rate = page.findViewById(R.id.sell_card_now_label);
        assertEquals(page.getString(R.string.orderDetailCommentImmediatelyTitleKey), rate.getText().toString());
        rate.performClick();
        ToCardEvaluateViewActivity evaluate = started(page, ToCardEvaluateViewActivity.class);
        // Going by the asserts below, `mid_image` stores star level "1" and `happy_image` later
        // changes it to "2".
        click(evaluate, R.id.mid_image);
        ((EditText) evaluate.findViewById(R.id.input_view)).setText("Slow but paid");
        click(evaluate, R.id.commit_title_label);
        // Waits for the posted comment to come back into the screen's data model, which shows the
        // first submit has finished.
        waitFor(() -> ToCardEvaluateViewActivity.dataModel.getData().getOrderComment() != null);
        JSONObject comment = backend.table("comments").stream().filter(k -> k.getString("object").equals(order.getString("code"))).findFirst().get();
        assertEquals("1", comment.getString("starLevel"));
        assertEquals("Slow but paid", comment.getString("content"));
        click(evaluate, R.id.happy_image);
        click(evaluate, R.id.commit_title_label);
        waitFor(() -> page.getString(R.string.orderRevisionCommentsSucceededTitleKey).equals(ShadowToast.getTextOfLatestToast()));
        // The same comment row is checked again; the revision updates it in place instead of
        // adding a new row.
        assertEquals("2", comment.getString("starLevel"));
        // Two seconds of main-looper time let the screen close itself after the success toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(evaluate.isFinishing());
        // Passing the result back makes the detail's button turn into the revise-comments label.
        back(evaluate, page);
        waitFor(() -> page.getString(R.string.orderRevisionCommentsTitleKey).equals(
                ((TextView) page.findViewById(R.id.sell_card_now_label)).getText().toString()));
    }

    @Test
    public void or7AUsersHomepageShowsProfileAndOffersAndOpensTheirComments() throws Exception {
        String me = signIn("or7@example.test", "secret12");
        // The homepage reads whose profile to show from these statics, and tab 0 is chosen before
        // the build.
        UserHomepageActivity.userId = KING;
        UserHomepageActivity.selectIndex = 0;
        UserHomepageActivity home = Robolectric.buildActivity(UserHomepageActivity.class).setup().get();
        expectShown(home, "CardKing", "5000 Points", "iTunes");
        Map<String, String> his = new HashMap<>();
        his.put("userId", KING);
        // Fetches KING's offers straight from the API, so the header figures can be compared with
        // the first offer's `haopingNum` and `turnover`.
        JSONObject offer = JSON.parseObject(API.getInstance().syncPost(his, "806206")).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The header shows the offers' figures (shown lays the screen out, so the list's header is attached).
        waitFor(() -> shown(home) != null && ("+ " + offer.getString("haopingNum")).equals(text(home, R.id.good_number)));
        assertEquals(offer.getString("turnover"), text(home, R.id.sale_number));
        click(home, R.id.more_label);
        ShareBottomDialog sheet = started(home, ShareBottomDialog.class);
        click(sheet, R.id.comment_image);
        // The sheet's result has to be delivered to `home` before it starts the comments screen
        // for KING.
        back(sheet, home);
        assertEquals(HisTradeCommentActivity.class.getName(), startedClass(home));
        assertEquals(KING, HisTradeCommentActivity.userId);

        click(home, R.id.more_label);
        ShareBottomDialog closed = started(home, ShareBottomDialog.class);
        // Closing the second sheet with Back returns its result without any choice made.
        closed.onBackPressed(); // Back trusts no one
        back(closed, home);
        callsDone();
        // After all calls finish, no row in `relations` may have the signed-in user as `userId`.
        assertTrue(backend.table("relations").stream().noneMatch(r -> r.getString("userId").equals(me)));
    }

    static JSONObject comment(String from, String to, String content) {
        // Seeds a comment on object GO1 under offer GC1001 with star level "2" and a fresh "PL"
        // id, and returns the added row.
        JSONObject k = new JSONObject().fluentPut("code", backend.newId("PL")).fluentPut("object", "GO1").fluentPut("type", "0")
                .fluentPut("fromUser", from).fluentPut("toUser", to).fluentPut("objectParent", "GC1001").fluentPut("objectName", "iTunes")
                .fluentPut("starLevel", "2").fluentPut("content", content).fluentPut("createDatetime", Backend.date(System.currentTimeMillis()));
        backend.table("comments").add(k);
        return k;
    }

    @Test
    public void or6MyEvaluationsListTheCommentsGivenAndReceived() {
        String me = signIn("or6@example.test", "secret12");
        comment(me, KING, "Quick trader");
        comment(KING, me, "Good seller");
        // Given comments, where `fromUser` is `me`, show on the first tab; received ones show only
        // after switching tabs.
        TradingEvaluationActivity.userId = me;
        TradingEvaluationActivity page = Robolectric.buildActivity(TradingEvaluationActivity.class).setup().get();
        expectShown(page, "Quick trader");
        assertTrue(!shown(page).contains("Good seller"));
        find(page.getWindow().getDecorView(), page.getString(R.string.CommentsReceivedTitleKey)).performClick();
        expectShown(page, "Good seller");
        assertTrue(!shown(page).contains("Quick trader"));
    }

    @Test
    public void or8CancelOrderFeedbackNeedsTextThenStoresIt() {
        signIn("or8@example.test", "secret12");
        CancelOrderFeedbackDialog page = Robolectric.buildActivity(CancelOrderFeedbackDialog.class).setup().get();
        // With the input still empty, submitting only shows the prompt toast.
        click(page, R.id.submit_label);
        assertEquals(page.getString(R.string.newUserBootTitleKey33), ShadowToast.getTextOfLatestToast());
        long later = System.currentTimeMillis() + 1100; // taps closer than a second apart are ignored
        // Waits on the real clock, not the looper, so that the second tap is more than a second
        // after the first.
        waitFor(() -> System.currentTimeMillis() > later);
        ((EditText) page.findViewById(R.id.top_input_view)).setText("Changed my mind");
        click(page, R.id.submit_label);
        waitFor(() -> !backend.table("feedback").isEmpty());
        // The stored `content` field holds a JSON string whose own `content` key carries the typed
        // text.
        assertEquals("{\"content\":\"Changed my mind\"}", backend.table("feedback").get(0).getString("content"));
    }
}
