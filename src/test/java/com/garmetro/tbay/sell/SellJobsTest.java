/*
 * Robolectric tests of selling a gift card to a trader's offer on PageSellCard. They cover what an
 * offer shows, how the typed amount becomes points and naira, coupons, coins and photos, and the
 * checks and terms before an order. They also cover the ways in from the rate calculator and from
 * a chat. Helpers read a screen as a text dump of every visible TextView after forcing a tall
 * layout, so list rows exist to be read and clicked. Dialogs are activities started for a result:
 * started builds them, and back hands their result code and intent to the page that opened them.
 * Orders and uploads are checked in the backend's tables and files, while settle and pause let
 * pending answers arrive and tap throttles expire.
 */
package com.garmetro.tbay.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.app.PageSellCard;
import com.garmetro.tbay.app.PriceAddDetailsDialog;
import com.garmetro.tbay.app.RateCaculator;
import com.garmetro.tbay.app.UserHomepageActivity;
import com.garmetro.tbay.dialog.SellCardTradeTermsDialog;
import com.garmetro.tbay.dialog.V2SellCardDialog;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.utils.State;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SellJobsTest extends AppTest {
    /**
     * Id of the trader behind offer GC1001, shown as CardKing; its chat conversation is "c2c_" +
     * KING.
     */
    private static final String KING = "U100000000000000000002";

    /** The sell page of an offer, opened as an offer row opens it, once its details are shown. */
    private static PageSellCard open(String offer) {
        // The sell page keeps its inputs in static fields; clearing them first stops one test's
        // choices from reaching the next page built.
        PageSellCard.fromType = null;  // as the last page's onDestroy leaves them
        PageSellCard.amountStr = null;
        PageSellCard.rac_AddPriceListDataBean = null;
        PageSellCard.rac_SelectCouponIndex = 0;
        PageSellCard.rac_SelectCoinsIndex = -1;
        // The offer code is read from this static field, not from an intent.
        PageSellCard.cardCode = offer;
        PageSellCard page = Robolectric.buildActivity(PageSellCard.class).setup().get();
        // The trader's name appears once the offer details arrive; settle then lets the remaining
        // requests answer.
        waitFor(() -> text(page, R.id.user_name).length() > 0);
        settle();
        return page;
    }

    /** Waits until the view id of page shows want. */
    private static void expect(Activity page, int id, String want) {
        try {
            waitFor(() -> text(page, id).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, text(page, id));
        }
    }

    /** Waits until a shows every one of parts. */
    private static void expectShown(Activity a, String... parts) {
        try {
            // Each part must be a substring of the dump; their order does not matter.
            waitFor(() -> Arrays.stream(parts).allMatch(shown(a)::contains));
        } catch (AssertionError e) {
            // The message carries the whole dump, to show what was on screen instead.
            throw new AssertionError(Arrays.toString(parts) + " not in\n" + shown(a));
        }
    }

    /** The user's card orders once there is one; the latest toast says why there is none. */
    private static List<JSONObject> placed(String userId) {
        try {
            waitFor(() -> !orders(userId).isEmpty());
        } catch (AssertionError e) {
            // A timeout reports the latest toast, where the page states why it refused.
            throw new AssertionError("no order: " + ShadowToast.getTextOfLatestToast());
        }
        return orders(userId);
    }

    /** Every shown text under view, one a line, after a layout tall enough for every row. */
    private static String texts(View view) {
        // Only the root is measured and laid out, exactly 720 by 8000 pixels, so a RecyclerView
        // binds every row; children get laid out within it.
        if (view.getParent() == null || view.getRootView() == view) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 8000);
        }
        StringBuilder out = new StringBuilder();
        // Only VISIBLE views count, and a hidden group hides everything beneath it; each
        // TextView's text takes one line.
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

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The row of a list (a RecyclerView in a) that shows text. */
    private static View row(Activity a, int list, String text) {
        RecyclerView rows = a.findViewById(list);
        // The dump runs only for its layout, which creates the rows searched below.
        shown(a);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // A miss fails with the list's text, to show which rows were there.
        throw new AssertionError(text + " not in " + texts(rows));
    }

    /** Taps the shown text view that reads text. */
    private static void tap(View root, String text) {
        // No visibility check and no stop after a match: every TextView with exactly that text is
        // clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Time a user takes between taps (the pages and the picker ignore taps that come too fast). */
    private static void pause() {
        settle();
        // Two seconds of main-looper time after settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Builds the screen a started for a result, and returns it. */
    private static Activity started(Activity a) {
        // Throws NullPointerException when nothing was started for a result.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        // Robolectric lists the same start in the plain queue as well; popping it keeps
        // startedClass from reading this screen later.
        shadowOf(a).getNextStartedActivity();
        try {
            // The screen's class comes from the intent's component; building it with that intent
            // gives it the extras the page sent.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the stand-in's answers to the requests in flight arrive. */
    private static void settle() {
        // 1.1 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 1100;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Hands what dialog set as its result back to page, as the system does when it closes. */
    private static void back(Activity dialog, Activity page) {
        // The dialog's own intent is passed as the request, the one the page started for a result.
        shadowOf(page).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    private static String startedClass(Activity a) {
        // Consumes one start and throws when none is queued.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<JSONObject> orders(String userId) {
        return backend.table("cardOrders").stream().filter(o -> o.getString("userId").equals(userId)).collect(Collectors.toList());
    }

    @Test
    public void sc1ViewAnOfferShowsTraderTermsReviewsCouponsCoinsAndAds() {
        String writer = register("sc1w@example.test", "secret12").getString("userId");
        // A review of GC1001 from another user to KING, added straight to the comments table so
        // the offer page lists it.
        backend.table("comments").add(new JSONObject().fluentPut("code", "PL1").fluentPut("object", "GO1").fluentPut("type", "0")
                .fluentPut("fromUser", writer).fluentPut("toUser", KING).fluentPut("objectParent", "GC1001")
                .fluentPut("starLevel", "2").fluentPut("content", "Paid in two minutes").fluentPut("createDatetime", "Mar 5, 2023 3:04:05 PM"));
        String me = signIn("sc1@example.test", "secret12");
        // Coins go on the backend record; the page shows them as "120 remaining".
        backend.users.get(me).put("coins", 120);
        PageSellCard page = open("GC1001");
        expectShown(page, "120 remaining", "Paid in two minutes");
        String shown = shown(page);
        // The dump has one text per line, so "CardKing\nSales\n" checks that the name is followed
        // directly by the Sales label.
        assertTrue(shown, shown.contains("CardKing\nSales\n") && shown.contains("+311\n") && shown.contains("Limit 25 - 500\n")
                && shown.contains("₦637.5\n") && shown.contains("E-codes only. Send the full 16-character code.")
                && shown.contains("No coupons available\n") && shown.contains("120 remaining\n") && shown.contains("View All Reviews"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_image_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void sc2AmountDrivesPointsMoneyAndLimitHintAndFixedAmountsUseAPicker() {
        PageSellCard page = open("GC1001");
        type(page, R.id.input_money_view, "10");
        // GC1001 turns 10 USD into 8.5 Points and ₦6375, which is 8.5 × 750; 10 is below the
        // offer's 25 minimum, hence the error line.
        expect(page, R.id.money_value_label, "≈ ₦ 6375");
        assertEquals("8.5 Points", text(page, R.id.USDT_value_label));
        assertEquals("Amount should be more than25 USD", text(page, R.id.error_info_label));
        type(page, R.id.input_money_view, "100");
        // 100 USD gives 85 Points and ₦63750; inside 25-500 the error line is GONE.
        assertEquals("85 Points", text(page, R.id.USDT_value_label));
        assertEquals("≈ ₦ 63750", text(page, R.id.money_value_label));
        assertEquals(View.GONE, page.findViewById(R.id.error_info_label).getVisibility());

        PageSellCard fixed = open("GC1002");
        // Offer GC1002 has fixed amounts, so a click on the amount opens a picker listing 25, 50
        // and 100.
        fixed.findViewById(R.id.input_money_view).performClick();
        View root = fixed.getWindow().getDecorView();
        assertTrue(shown(fixed), shown(fixed).contains("25\n50\n100\n"));
        tap(root, "50");
        tap(root, "Confirm");
        // 50 at GC1002 is 41.5 Points and ₦31125, which is 41.5 × 750.
        expect(fixed, R.id.money_value_label, "≈ ₦ 31125");
        assertEquals("50", text(fixed, R.id.input_money_view));
        assertEquals("41.5 Points", text(fixed, R.id.USDT_value_label));
    }

    @Test
    public void sc3CouponDialogChoiceChangesTheTotal() {
        signIn("sc3@example.test", "secret12");
        PageSellCard page = open("GC1001");
        // A lone "." gives 0 Points instead of failing.
        type(page, R.id.input_money_view, "."); // as a user starts ".5"
        assertEquals("0 Points", text(page, R.id.USDT_value_label));
        type(page, R.id.input_money_view, "100");
        // With a signed-in user a coupon is applied automatically: 85 + 2 = 87 Points.
        expect(page, R.id.USDT_value_label, "87 Points");
        assertEquals("Used automatically + 2 Points", text(page, R.id.add_price_right_label));
        page.findViewById(R.id.add_price_sub_view).performClick();
        Intent dialog = shadowOf(page).getNextStartedActivityForResult().intent;
        // The coupon dialog is a Flutter screen; the last method call sent to the cached engine
        // carries its scene and values.
        List<MethodCall> sent = FlutterEngineCache.getInstance().get("_activity_").getDartExecutor().getBinaryMessenger().getSentCalls();
        String scene = sent.get(sent.size() - 1).arguments.toString();
        // orderAmount is the 85 base points at the 10^8 scale, and selected=0 is the automatic
        // coupon.
        assertTrue(scene, scene.contains("scene=sellDialog") && scene.contains("orderAmount=8500000000") && scene.contains("selected=0"));
        // Position "1" is the +5% coupon: 85 × 1.05 = 89.25 Points.
        shadowOf(page).receiveResult(dialog, PageSellCard.CouponResultCode, new Intent().putExtra("position", "1"));
        expect(page, R.id.USDT_value_label, "89.25 Points");
        assertEquals("Used automatically +5%", text(page, R.id.add_price_right_label));
        // CouponNotUseIndex drops the coupon, so the total falls back to the plain 85.
        shadowOf(page).receiveResult(dialog, PageSellCard.CouponResultCode, new Intent().putExtra("position",
                String.valueOf(PageSellCard.CouponNotUseIndex)));
        assertEquals("85 Points", text(page, R.id.USDT_value_label));
        assertEquals("Don't use", text(page, R.id.add_price_right_label));
    }

    @Test
    public void sc4CoinsDialogAddsAUsablePairAndRefusesAnUnusableOne() {
        String me = signIn("sc4@example.test", "secret12");
        backend.users.get(me).put("coins", 100);
        PageSellCard page = open("GC1001");
        type(page, R.id.input_money_view, "100");
        expect(page, R.id.USDT_value_label, "87 Points");
        // Waits out the page's tap throttle before opening the coins dialog.
        pause();
        page.findViewById(R.id.add_coins_sub_view).performClick();
        Activity coins = started(page);
        assertTrue(shown(coins), shown(coins).contains("(remaining 100)"));
        row(coins, R.id.recycler_view, "Consumed 100 Coins").performClick();
        // With 100 coins, the 100-coin option is refused with a toast, while the 50-coin one is
        // taken.
        assertEquals("There is no available coins right now", ShadowToast.getTextOfLatestToast());
        row(coins, R.id.recycler_view, "Consumed 50 Coins").performClick();
        back(coins, page);
        // With 50 coins the total goes from 87 to 87.5 Points.
        assertEquals("87.5 Points", text(page, R.id.USDT_value_label));
        assertEquals("Consumed 50 Coins", text(page, R.id.add_coins_right_label));
    }

    @Test
    public void sc5PhotosAreUploadedOneByOneAndADeleteDropsOne() throws Exception {
        String me = signIn("sc5@example.test", "secret12");
        // Offer GC1005 shows a photo grid.
        PageSellCard page = open("GC1005");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Each temp file holds its own name as bytes, so the stored upload can be matched later.
        for (String name : Arrays.asList("front", "back")) {
            File file = File.createTempFile(name, ".jpg");
            Files.write(file.toPath(), name.getBytes());
            LocalMedia media = LocalMedia.generateLocalMedia(file.getPath(), "image/jpeg");
            media.setCompressPath(file.getPath());
            picked.add(media);
        }
        pause();
        NineGridView grid = page.findViewById(R.id.nine_grid_view);
        // The first grid cell starts the picker for a result.
        grid.getChildAt(0).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        int stored = backend.files.size();
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Two photos plus one further cell make three children, and each photo's upload adds a
        // stored file.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(stored + 2, backend.files.size());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(2, grid.getChildCount());

        type(page, R.id.input_money_view, "100");
        pause();
        page.findViewById(R.id.sell_card_now_label).performClick();
        // Only the kept photo is in the order's cardImg, and its stored bytes read "back".
        List<Object> images = placed(me).get(0).getJSONArray("cardImg");
        assertEquals(1, images.size());
        assertEquals("back", new String(backend.files.get((String) images.get(0))));
    }

    @Test
    public void sc6SellNowPlacesTheOrderAfterTheTermsAndOpensTheTradersChat() {
        String me = signIn("sc6@example.test", "secret12");
        PageSellCard page = open("GC1001");
        type(page, R.id.input_money_view, "100");
        type(page, R.id.input_code_view, "ITUNES-1001-AAAA");
        expect(page, R.id.USDT_value_label, "87 Points");
        pause();
        // Sell now opens the terms dialog first; the order is placed only after its release button
        // and back.
        page.findViewById(R.id.sell_card_now_label).performClick();
        Activity terms = started(page);
        assertTrue(shown(terms), shown(terms).contains("E-codes only. Send the full 16-character code."));
        pause();
        terms.findViewById(R.id.release_label).performClick();
        back(terms, page);
        // Waits for the page to start its next screen once the order is answered.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(PageChat.class.getName(), startedClass(page));
        assertEquals("c2c_" + KING, PageChat.conversationListDataBean.getConvId());
        // The chat is told which offer it came from.
        assertEquals("GC1001", PageChat.fromListDataID);
        JSONObject order = placed(me).get(0);
        assertEquals(100.0, order.getDoubleValue("amount"), 0);
        assertEquals("ITUNES-1001-AAAA", order.getString("cardNumber"));
        // 87 Points at the 10^8 scale: the order stores the coupon-raised total.
        assertEquals(8700000000L, order.getLongValue("realTotalPrice"));
    }

    @Test
    public void sc6SellNowChecksInOrderThenShowsAStandInRefusal() {
        PageSellCard page = open("GC1001");
        // Signed out, the first tap goes to login.
        page.findViewById(R.id.sell_card_now_label).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(page));
        // The page then uses the new session; each tap fails at the first missing item in turn:
        // zero amount, above the 500 limit, no card code.
        signIn("sc6b@example.test", "secret12");
        page.findViewById(R.id.sell_card_now_label).performClick();
        assertEquals(page.getString(R.string.amountCannotBe0TitleKey), ShadowToast.getTextOfLatestToast());
        type(page, R.id.input_money_view, "600");
        page.findViewById(R.id.sell_card_now_label).performClick();
        assertEquals("Amount should be less than500 USD", ShadowToast.getTextOfLatestToast());
        type(page, R.id.input_money_view, "100");
        page.findViewById(R.id.sell_card_now_label).performClick();
        assertEquals(page.getString(R.string.inputCardCodeTitleKey), ShadowToast.getTextOfLatestToast());

        type(page, R.id.input_code_view, "ITUNES-1002-BBBB");
        expect(page, R.id.USDT_value_label, "87 Points");
        // With every coupon marked used, the backend refuses the automatically applied coupon,
        // answered with the toast below.
        backend.table("coupons").forEach(k -> k.put("used", true));
        pause();
        page.findViewById(R.id.sell_card_now_label).performClick();
        Activity terms = started(page);
        pause();
        terms.findViewById(R.id.release_label).performClick();
        back(terms, page);
        waitFor(() -> "This coupon can't be used for this order".equals(ShadowToast.getTextOfLatestToast()));
        pause();
        // After the refusal a new tap opens the terms again.
        page.findViewById(R.id.sell_card_now_label).performClick();
        assertEquals(SellCardTradeTermsDialog.class.getName(), startedClass(page));
    }

    @Test
    public void sc7ChatProfileReviewsAndVipInfoOpenFromTheOffer() {
        signIn("sc7@example.test", "secret12");
        PageSellCard page = open("GC1001");
        page.findViewById(R.id.sell_card_chat_label).performClick();
        assertEquals(PageChat.class.getName(), startedClass(page));
        assertEquals("c2c_" + KING, PageChat.conversationListDataBean.getConvId());
        page.findViewById(R.id.user_icon).performClick();
        assertEquals(UserHomepageActivity.class.getName(), startedClass(page));
        assertEquals(KING, UserHomepageActivity.userId);
        // The dump lays the page out before view-more is clicked.
        shown(page);
        page.findViewById(R.id.sell_card_view_more).performClick();
        assertTrue(startedClass(page).startsWith("io.flutter"));
        List<MethodCall> sent = FlutterEngineCache.getInstance().get("_activity_").getDartExecutor().getBinaryMessenger().getSentCalls();
        // The review scene is the second-to-last call sent, and it carries the trader and the
        // offer.
        String scene = sent.get(sent.size() - 2).arguments.toString();
        assertTrue(scene, scene.contains("scene=sellCardReview") && scene.contains("toUser=" + KING) && scene.contains("objectParent=GC1001"));
        page.findViewById(R.id.vip_warm_icon).performClick();
        // The VIP dialog is started without a result, so it is built from the plain queue.
        Activity vip = Robolectric.buildActivity(V2SellCardDialog.class, shadowOf(page).getNextStartedActivity()).setup().get();
        expectShown(vip, "+5%");
    }

    @Test
    public void sc8RateCalculatorHandsItsChoicesToTheSellPage() {
        String me = signIn("sc8@example.test", "secret12");
        backend.users.get(me).put("coins", 120);
        RateCaculator calc = Robolectric.buildActivity(RateCaculator.class).setup().get();
        calc.findViewById(R.id.sell_now_label).performClick();
        // The calculator checks category, sub category and amount in that order, showing one error
        // view at a time.
        assertEquals(View.VISIBLE, calc.findViewById(R.id.tip_category_error).getVisibility());
        calc.findViewById(R.id.select_category_bg).performClick();
        Activity categories = started(calc);
        expectShown(categories, "Google Play");
        type(categories, R.id.search_text, "Ste");
        // Filtering by "Ste" leaves only Steam after the search text.
        assertTrue(shown(categories), shown(categories).endsWith("Ste\nSteam\n"));
        categories.findViewById(R.id.root_item).performClick();
        back(categories, calc);
        calc.findViewById(R.id.sell_now_label).performClick();
        assertEquals(View.VISIBLE, calc.findViewById(R.id.tip_sub_category_error).getVisibility());

        calc.findViewById(R.id.select_sub_category_bg).performClick();
        Activity offers = started(calc);
        // The offers list loads late, so each poll pauses first.
        waitFor(() -> {
            pause();
            return shown(offers).contains("USD(20-500)");
        });
        offers.findViewById(R.id.sub_category_item).performClick();
        back(offers, calc);
        // The chosen offer's 20-500 range reads "($20-$500)".
        assertEquals("($20-$500)", text(calc, R.id.sub_category_label));
        calc.findViewById(R.id.sell_now_label).performClick();
        assertEquals(View.VISIBLE, calc.findViewById(R.id.tip_enter_error).getVisibility());

        settle();
        type(calc, R.id.input_money_view, "40");
        // 40 USD gives 34.4 Points and ₦25800, which is 34.4 × 750.
        expect(calc, R.id.USDT_value_label, "34.4 Points");
        expect(calc, R.id.money_value_label, "≈ ₦ 25800");
        calc.findViewById(R.id.add_price_view).performClick();
        Intent detailsAsked = shadowOf(calc).getNextStartedActivityForResult().intent;
        shadowOf(calc).getNextStartedActivity();
        // recreate rebuilds the details dialog as a rotation would, so the choice below is made on
        // the rebuilt one.
        Activity details = Robolectric.buildActivity(PriceAddDetailsDialog.class, detailsAsked).setup().recreate().get(); // turned while open
        row(details, R.id.recycler_coupon, "5%").findViewById(R.id.select_image).performClick();
        back(details, calc);
        // The 5% choice changes the total to 33.96 Points.
        assertEquals("33.96 Points", text(calc, R.id.USDT_value_label));

        calc.findViewById(R.id.sell_now_label).performClick();
        // Sell now passes amount, coupon and coins to PageSellCard through the intent it starts.
        PageSellCard page = Robolectric.buildActivity(PageSellCard.class, shadowOf(calc).getNextStartedActivity()).setup().get();
        expect(page, R.id.USDT_value_label, "33.96 Points");
        assertEquals("40", text(page, R.id.input_money_view));
        // The sell page shows the 100-coin option applied.
        assertEquals("Consumed 100 Coins", text(page, R.id.add_coins_right_label));
        type(page, R.id.input_code_view, "STEAM-2001-AAAA");
        pause();
        page.findViewById(R.id.sell_card_now_label).performClick();
        Activity terms = started(page);
        pause();
        terms.findViewById(R.id.release_label).performClick();
        back(terms, page);
        // 33.96 Points at the 10^8 scale.
        assertEquals(3396000000L, placed(me).get(0).getLongValue("realTotalPrice"));
    }

    @Test
    public void sc9SellFromAChatListsTheTradersCardsAndOpensTheOffer() {
        signIn("sc9@example.test", "secret12");
        State.putString("USERCARDTYPESIDSTRKEY", "CT001,CT002");  // the user's card types, as the sign-in stores them
        State.putString("USERCARDTYPESNAMEENSTRKEY", "iTunes,Steam");
        // A conversation with the trader FastTrade, set on the static field PageChat reads.
        ConversationListDataBean conversation = new ConversationListDataBean();
        conversation.setConvId("c2c_U100000000000000000003");
        conversation.setConvType(1);
        conversation.setTitle("FastTrade");
        PageChat.conversationListDataBean = conversation;
        PageChat chat = Robolectric.buildActivity(PageChat.class).setup().get();
        chat.findViewById(R.id.sell_title_label).performClick();
        Activity dialog = started(chat);
        waitFor(() -> {
            pause();
            return shown(dialog).contains("Limit 10 - 200");
        });
        // The dialog lists the user's card types, the currency and FastTrade's offer.
        assertTrue(shown(dialog), shown(dialog).contains("iTunes\nSteam\nUSD\nFastTrade\n"));
        pause();
        dialog.findViewById(R.id.home_item).performClick();
        // Choosing the offer closes the dialog and opens the sell page for GC1002, marked as
        // coming from the chat.
        assertTrue(dialog.isFinishing());
        assertEquals(PageSellCard.class.getName(), startedClass(chat));
        assertEquals("GC1002", PageSellCard.cardCode);
        assertEquals("Chat", PageSellCard.fromType);
    }
}
