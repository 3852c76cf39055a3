/*
 * Robolectric tests of the points-selling (OTC) screens, run against the in-process backend whose
 * tables and user records the assertions read directly. The seller helper creates a signed-in user
 * with points, a trade password and a default bank account. The UI helpers then walk a screen
 * through its sell or release flow: they click ids, hand dialog results back and type into the
 * password dialog. The second sell overload skips the UI and places an order through the API, so
 * the order-detail tests start from a stored order whose status they set by hand. Started screens
 * are read off Robolectric's queues, and the helpers that drain those queues throw away starts of
 * other screens.
 */
package com.garmetro.tbay.otc;

import static com.garmetro.tbay.orders.OrderJobsTest.back;
import static com.garmetro.tbay.orders.OrderJobsTest.click;
import static com.garmetro.tbay.orders.OrderJobsTest.expectShown;
import static com.garmetro.tbay.orders.OrderJobsTest.started;
import static com.garmetro.tbay.orders.OrderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.EditBankAccountActivity;
import com.garmetro.tbay.app.InitiateConsultationActivity;
import com.garmetro.tbay.app.OTCDetailListActivity;
import com.garmetro.tbay.app.OtcOrderDetailActivity;
import com.garmetro.tbay.app.SellOtcDetailActivity;
import com.garmetro.tbay.app.SellScuccessAct;
import com.garmetro.tbay.app.ToOtcEvaluateViewActivity;
import com.garmetro.tbay.dialog.BankCashMessageDialog;
import com.garmetro.tbay.dialog.NoPointsOfferDialog;
import com.garmetro.tbay.dialog.SellPointsDialog;
import com.garmetro.tbay.dialog.ToReleaseCoinMoreContentDialog;
import com.garmetro.tbay.dialog.TradePasswordErrorDialog;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OtcJobsTest extends AppTest {

    /** A signed-in user with 1000 Points, the trade password 123456 and a default GTBank account (806545). */
    private static JSONObject seller(String email) {
        // signIn returns the key of the new user in backend.users. The object returned is the live
        // backend record, so later reads such as frozenPoints see what the backend changed after a
        // sale.
        JSONObject u = backend.users.get(signIn(email, "secret12"));
        u.put("tradePwd", "123456");
        // Points are stored scaled by 10^8: 100000000000 is the 1000 Points the doc comment names,
        // and 5000000000 further down is 50 Points.
        u.put("points", 100000000000L);
        // Set in local State as well as on the backend record above; the two are separate stores.
        State.putBool("USERISSETTRADEPASSWORDKEY", true);
        Map<String, String> bank = new HashMap<>();
        bank.put("paymentCode", "058");
        bank.put("accountNumber", "0123456789");
        bank.put("realName", "JOHN ADEWALE DOE");
        bank.put("defaultSet", "1");
        // The account is stored through the app's own API call; defaultSet "1" marks it default,
        // and ot1 expects its bank and holder name on the sell page.
        API.getInstance().syncPost(bank, "806545");
        return u;
    }

    private static List<JSONObject> orders(JSONObject user) {
        // Reads the backend table on each call, so a waitFor around it sees orders created after
        // the wait began.
        return backend.table("otcOrders").stream().filter(o -> o.getString("userId").equals(user.getString("userId"))).collect(Collectors.toList());
    }

    /** Types the trade password into the password dialog that is showing. */
    private static void typePassword(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if no dialog is up, rather than typing into a closed one.
        assertTrue(d.isShowing());
        // The first EditText found depth-first is taken as the password field; edit returns null
        // when there is none, and this line then throws.
        edit(d.getWindow().getDecorView()).setText(pwd);
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The instanceof test in the condition ends the loop at once for leaf views, so only
        // groups are searched, depth-first in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Sells the typed amount: the sell button, the confirm sheet, then the trade password. */
    private static void sell(SellOtcDetailActivity page, String pwd) {
        // Measured on the wall clock; 3100 ms leaves 100 ms above the 3 s window.
        long later = System.currentTimeMillis() + 3100; // sell taps closer than 3 s apart are ignored
        waitFor(() -> System.currentTimeMillis() > later);
        // Drains every pending start-for-result so the SellPointsDialog lookup below is not handed
        // an earlier screen.
        while (shadowOf(page).getNextStartedActivityForResult() != null) { // screens shown before (the bank notice)
        }
        click(page, R.id.sellNow_label);
        // The confirm sheet's release tap and the back call hand its result to page, which then
        // brings up the password dialog.
        SellPointsDialog confirm = started(page, SellPointsDialog.class);
        click(confirm, R.id.release_label);
        back(confirm, page);
        typePassword(pwd);
    }

    /** The next screen of that class a started (skipping others), or null. */
    private static Intent startedOf(Activity a, Class<?> type) {
        Intent next;
        // Each pass consumes one start; starts of other classes are thrown away, and the loop ends
        // with null once the queue is empty.
        while ((next = shadowOf(a).getNextStartedActivity()) != null && !next.getComponent().getClassName().equals(type.getName())) {
        }
        return next;
    }

    @Test
    public void ot1SellPointsToTheOfferThatHoldsTheAmount() {
        JSONObject me = seller("ot1@example.test");
        SellOtcDetailActivity page = Robolectric.buildActivity(SellOtcDetailActivity.class).setup().get();
        expectShown(page, "Guaranty Trust Bank", "JOHN ADEWALE DOE", "CardKing");
        // Each poll discards starts of other screens until the bank notice appears; its title is a
        // static field read below.
        waitFor(() -> startedOf(page, BankCashMessageDialog.class) != null);
        assertEquals("GTBank transfers", BankCashMessageDialog.titleText);
        ((EditText) page.findViewById(R.id.input_money_view)).setText("600");
        // 600 is above the offer's limit, so the page shows the 500-point maximum hint and nothing
        // is sold.
        expectShown(page, "Maximum withdrawal amount: 500 points");
        ((EditText) page.findViewById(R.id.input_money_view)).setText("50");
        // The NGN figure follows the amount asynchronously; waiting for its suffix makes the text
        // captured next final.
        waitFor(() -> ((TextView) page.findViewById(R.id.money_value_label)).getText().toString().endsWith(" NGN"));
        // Captured so it can be compared with the amount extra of the success screen.
        String money = ((TextView) page.findViewById(R.id.money_value_label)).getText().toString();
        sell(page, "123456");
        waitFor(() -> !orders(me).isEmpty());
        JSONObject order = orders(me).get(0);
        // The 50-point sale lands on offer OA2001.
        assertEquals("OA2001", order.getString("adsCode"));
        // 50 Points at the 10^8 scale is 5000000000; the same sum is frozen on the seller record.
        assertEquals(5000000000L, order.getLongValue("tradeAmount"));
        assertEquals(5000000000L, me.getLongValue("frozenPoints"));
        Intent[] done = new Intent[1];
        // The one-element array lets the lambda keep the matching intent for the assertion after
        // the wait.
        waitFor(() -> (done[0] = startedOf(page, SellScuccessAct.class)) != null);
        assertEquals(money, done[0].getStringExtra("amount"));
    }

    @Test
    public void ot1AWrongTradePasswordShowsTheStandInsReason() {
        JSONObject me = seller("ot1w@example.test");
        SellOtcDetailActivity page = Robolectric.buildActivity(SellOtcDetailActivity.class).setup().get();
        expectShown(page, "Guaranty Trust Bank");
        ((EditText) page.findViewById(R.id.input_money_view)).setText("50");
        waitFor(() -> ((TextView) page.findViewById(R.id.money_value_label)).getText().toString().endsWith(" NGN"));
        // "654321" differs from the "123456" that seller stored.
        sell(page, "654321");
        waitFor(() -> startedOf(page, TradePasswordErrorDialog.class) != null);
        assertEquals("The transaction password is wrong", TradePasswordErrorDialog.errorInfo);
        // A refused password leaves no order for the user.
        assertTrue(orders(me).isEmpty());
    }

    @Test
    public void ot1WithoutAnAccountAddOpensTheFormAndWithoutOffersTheNoOfferSheet() {
        // Only signIn: this user has no bank account and no trade password.
        signIn("ot1n@example.test", "secret12");
        SellOtcDetailActivity page = Robolectric.buildActivity(SellOtcDetailActivity.class).setup().get();
        expectShown(page, "CardKing");
        click(page, R.id.v2_no_bank_layout);
        // The no-bank layout starts the account form for a result, so it is read from that queue.
        assertEquals(EditBankAccountActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // With the default currency set to KES, a newly built page starts NoPointsOfferDialog for
        // a result instead of showing an offer.
        State.putString("USERDEFAULTCURRENCYKEY", "KES");
        SellOtcDetailActivity none = Robolectric.buildActivity(SellOtcDetailActivity.class).setup().get();
        // peek waits without consuming, so the next line can still take the start.
        waitFor(() -> shadowOf(none).peekNextStartedActivityForResult() != null);
        assertEquals(NoPointsOfferDialog.class.getName(), shadowOf(none).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Sells 20 Points to FastTrade's offer OA2002 through the stand-in (806700); answers the stored order. */
    private static JSONObject sell(JSONObject me) {
        Map<String, String> sell = new HashMap<>();
        sell.put("adsCode", "OA2002");
        // 20 Points at the 10^8 scale.
        sell.put("tradeAmount", "2000000000");
        sell.put("tradePwd", "123456");
        // Uses the first bank account of this user; get() throws if seller never stored one.
        sell.put("paymentAccountId", backend.table("bankAccounts").stream()
                .filter(a -> a.getString("userId").equals(me.getString("userId"))).findFirst().get().getString("id"));
        // The response's data.code is the order code; the stored order is found by it, and get()
        // throws when no order has that code.
        String code = JSON.parseObject(API.getInstance().syncPost(sell, "806700")).getJSONObject("data").getString("code");
        // Returns the live row, so tests change its status in place and the page reads the change.
        return backend.table("otcOrders").stream().filter(o -> o.getString("code").equals(code)).findFirst().get();
    }

    @Test
    public void ot2ReleaseAPaidOtcOrderWithTheTradePassword() {
        JSONObject me = seller("ot2@example.test");
        JSONObject order = sell(me);
        String code = order.getString("code");
        order.put("status", "1"); // the buyer has paid
        // The detail page takes its order from this static field, so it must be set before the
        // page is built.
        OtcOrderDetailActivity.orderCode = code;
        OtcOrderDetailActivity page = Robolectric.buildActivity(OtcOrderDetailActivity.class).setup().get();
        expectShown(page, "FastTrade", "20 Points", "0123456789");
        // On a paid order cancel_label opens the release sheet, whose check_icon is ticked before
        // release_label is tapped.
        click(page, R.id.cancel_label);
        ToReleaseCoinMoreContentDialog release = started(page, ToReleaseCoinMoreContentDialog.class);
        click(release, R.id.check_icon);
        click(release, R.id.release_label);
        back(release, page);
        typePassword("123456");
        // Status moves from "1" to "2" once the password is accepted.
        waitFor(() -> "2".equals(order.getString("status")));
        // Release takes the 20 sold points: 1000 - 20 = 980 Points, 98000000000 scaled.
        assertEquals(98000000000L, me.getLongValue("points"));
        // A finished order offers a rating, shown by the comment-now title.
        expectShown(page, page.getString(R.string.orderDetailCommentImmediatelyTitleKey));
    }

    @Test
    public void ot2NegotiateAPaidOrderStoresTheReason() {
        JSONObject order = sell(seller("ot2n@example.test"));
        order.put("status", "1"); // the buyer says it paid
        OtcOrderDetailActivity.orderCode = order.getString("code");
        OtcOrderDetailActivity page = Robolectric.buildActivity(OtcOrderDetailActivity.class).setup().get();
        expectShown(page, "FastTrade");
        // mid_label opens the negotiation screen for a paid order.
        click(page, R.id.mid_label);
        InitiateConsultationActivity negotiate = started(page, InitiateConsultationActivity.class);
        ((EditText) negotiate.findViewById(R.id.input_view)).setText("No money arrived");
        click(negotiate, R.id.commit_title_label);
        // The toast carrying the consultation title marks that the submit was answered.
        waitFor(() -> page.getString(R.string.OTCInitiateConsultationTitleKey).equals(ShadowToast.getTextOfLatestToast()));
        // The submit sets status "4" and stores the typed text as arbitrateReason.
        assertEquals("4", order.getString("status"));
        assertEquals("No money arrived", order.getString("arbitrateReason"));
        // Advances the main looper two seconds before the negotiation screen's result goes back to
        // the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        back(negotiate, page);
        // The page now shows the description TBTools gives for status "4".
        expectShown(page, TBTools.getOTCStatusDescString(page, "4"));
    }

    @Test
    public void ot3RateAFinishedOtcOrderThenReviseTheRating() {
        JSONObject order = sell(seller("ot3@example.test"));
        // "2" is the status the release in ot2 sets, so the page offers a rating.
        order.put("status", "2");
        OtcOrderDetailActivity.orderCode = order.getString("code");
        OtcOrderDetailActivity page = Robolectric.buildActivity(OtcOrderDetailActivity.class).setup().get();
        expectShown(page, page.getString(R.string.orderDetailCommentImmediatelyTitleKey));
        click(page, R.id.sell_card_now_label);
        ToOtcEvaluateViewActivity evaluate = started(page, ToOtcEvaluateViewActivity.class);
        // bad_image picks the negative rating, stored as type "1" with starLevel "0".
        click(evaluate, R.id.bad_image);
        click(evaluate, R.id.commit_title_label);
        // dataModel is a static on the rating screen; its order comment is filled once the first
        // submit is answered.
        waitFor(() -> ToOtcEvaluateViewActivity.dataModel.getData().getOrderComment() != null);
        // Finds the comment whose object is the order code; the row is live, so the later content
        // change shows up on it.
        JSONObject comment = backend.table("comments").stream().filter(k -> k.getString("object").equals(order.getString("code"))).findFirst().get();
        assertEquals("1", comment.getString("type"));
        assertEquals("0", comment.getString("starLevel"));
        ((EditText) evaluate.findViewById(R.id.input_view)).setText("Paid after all");
        // A second submit with text changes content on the same stored comment row.
        click(evaluate, R.id.commit_title_label);
        waitFor(() -> "Paid after all".equals(comment.getString("content")));
    }

    @Test
    public void ot4TheOfferListOpensTheSellPageOfARow() {
        signIn("ot4@example.test", "secret12");
        OTCDetailListActivity list = Robolectric.buildActivity(OTCDetailListActivity.class).setup().get();
        expectShown(list, "Rate: 765NGN", "Limits: 5 - 200");
        // tap finds the home_item row whose text includes the limits and clicks it, returning
        // false when no row matches.
        assertTrue(tap(list.getWindow().getDecorView(), R.id.home_item, "Limits: 5 - 200"));
        assertEquals(SellOtcDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The sell page gets its offer code through a static field, set to the tapped row's offer.
        assertEquals("OA2002", SellOtcDetailActivity.codeStr);
    }
}
