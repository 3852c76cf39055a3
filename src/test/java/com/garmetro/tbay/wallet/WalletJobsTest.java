/*
 * Drives the wallet screens end to end under Robolectric against the test backend. Each test seeds
 * a user through walletUser, builds the screen activities, clicks views and checks both the shown
 * texts and the backend's tables. Control passes between screens by reading the intent an activity
 * started and building the next activity from it, and results go back through receiveResult.
 * Several screens take their input from static fields, which tests set before building them. Texts
 * are read from the laid-out view tree, so checks wait for layout and background requests before
 * looking.
 */
package com.garmetro.tbay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.app.AddAndDeleteAddressActivity;
import com.garmetro.tbay.app.CollectionAccountListActivity;
import com.garmetro.tbay.app.EditBankAccountActivity;
import com.garmetro.tbay.app.ExtractDigitalCurrencyActivity;
import com.garmetro.tbay.app.ExtractRecordsActivity;
import com.garmetro.tbay.app.FlashExchangeActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.app.SellOtcDetailActivity;
import com.garmetro.tbay.app.SetTradePasswordActivity;
import com.garmetro.tbay.app.TransferAccountsActivity;
import com.garmetro.tbay.app.TransferDetailActivity;
import com.garmetro.tbay.app.WalletAddressListActivity;
import com.garmetro.tbay.app.WalletDetailActivity;
import com.garmetro.tbay.dialog.ChooseBankDialog;
import com.garmetro.tbay.dialog.ModalAd;
import com.garmetro.tbay.dialog.TemporaryPointsDialog;
import com.garmetro.tbay.dialog.VerificationAlertDialog;
import com.garmetro.tbay.dialog.WalletNoteDialog;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.DeviceIdUtil;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.wallet.bean.WalletRootListDataBean;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * The very tall screen lets lists lay out many rows at once. texts, tapRow and find see only
 * attached views, so rows off screen would be missed.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class WalletJobsTest extends AppTest {
    /** Every shown text under view, one a line. */
    private static String texts(View view) {
        // Walks depth first. A visible TextView adds its text, a visible group adds its children's
        // texts in child order, and a view that is not visible is skipped with its whole subtree.
        // For example, a visible row holding two TextViews "a" and "b" yields "a\nb\n".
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

    private static void layout(Activity a) {
        // Waits until no layout is pending on the window, so RecyclerView rows and text sizes
        // exist before they are read.
        waitFor(() -> !a.getWindow().getDecorView().isLayoutRequested());
    }

    /** A signed-in user holding points (×1e8) and n history rows. */
    private static String walletUser(String email, long points, int rows) {
        String me = signIn(email, "secret12");
        // The trade password that the transfer, withdrawal and payment dialogs are fed below.
        backend.users.get(me).put("tradePwd", "123456");
        State.putString("USERCARDTYPESIDSTRKEY", "CT001"); // the Home tab's card type, as the user picked it
        State.putString("USERCARDTYPESNAMEENSTRKEY", "iTunes");
        State.putString("CT001", "USD");
        backend.users.get(me).put("points", points);
        for (int i = 1; i <= rows; i++) {
            JSONObject f = new JSONObject();
            f.put("userId", me);
            f.put("currency", "Points");
            // Row i carries i points (i × 100000000), so the rows read Sold card 1 to Sold card n.
            f.put("transAmountString", 100000000L * i);
            f.put("bizType", "card_sell");
            f.put("enBizNote", "Sold card " + i);
            f.put("createDatetime", Backend.date(System.currentTimeMillis()));
            backend.table("walletFlows").add(f);
        }
        // Refreshes the stored profile after the backend edits, so the app sees the points and
        // trade password.
        syncProfile();
        for (String ad : new String[]{"12", "13", "14"}) { // the pop-up ads this device has seen
            JSONObject seen = new JSONObject();
            // Marks each ad as seen for this device's id, so no pop-up ad opens over the wallet
            // unless a test removes one of these rows.
            seen.put("uniqueKey", DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()));
            seen.put("id", ad);
            backend.table("popupSeen").add(seen);
        }
        return me;
    }

    /** Stores the user's profile (805121) as a sign-in does. */
    private static void syncProfile() {
        // A one-element array lets the callback lambda set the flag the wait polls.
        boolean[] synced = {false};
        User.syncInfoFromServer(() -> synced[0] = true);
        waitFor(() -> synced[0]);
    }

    /** The class of the screen activity started last, and that it was started. */
    private static String started(Activity a) {
        // getNextStartedActivity takes the intent off the queue, so two calls in a row return two
        // different starts; with none started, the call fails on null.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static MainActivity walletTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wallet is the rb_cart tab; the wait with a true condition lets the click's posted
        // work run.
        main.<RadioButton>findViewById(R.id.rb_cart).performClick();
        waitFor(() -> true);
        return main;
    }

    /** Taps the first row of list whose texts hold text. */
    private static void tapRow(Activity a, int listId, String text) {
        // Only rows attached to the list are searched. The first row whose subtree text contains
        // text is clicked; if none matches, the assertion message lists every row's text.
        layout(a);
        RecyclerView list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static String shown(Activity a) {
        layout(a);
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void wa1WalletTabShowsBalanceHistoryAndCurrency() {
        String me = walletUser("wa1@example.test", 250000000L, 12);
        MainActivity main = walletTab();
        // No more data marks that paging reached the last of the 12 rows.
        waitFor(() -> shown(main).contains("No more data"));
        String wallet = shown(main);
        // 250000000 shows as 2.5 Points, and ≈ 1875 NGN is 2.5 × 750.
        assertTrue(wallet, wallet.contains("2.5 Points\n") && wallet.contains("≈ 1875 NGN"));
        assertTrue(((TextView) main.findViewById(R.id.title_label)).getTextSize() // the balance is the large figure
                > ((TextView) main.findViewById(R.id.title1_value_label)).getTextSize());
        // Splitting with limit -1 keeps trailing parts, so the part count minus one counts
        // occurrences; Sold card 2 must appear exactly once on the loaded pages (Sold card 12 does
        // not contain it).
        assertEquals(wallet, 1, wallet.split("Sold card 2\n", -1).length - 1);
        assertTrue(wallet, wallet.contains("Sold card 12\n") && wallet.contains("Sold card 1\n"));
        main.findViewById(R.id.home_top_text_view).performClick();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.set_currency_recyclerview)).getAdapter().getItemCount() == 4);
        tapRow(main, R.id.set_currency_recyclerview, "GHS");
        // 31.25 GHS is 2.5 × 12.5, the balance at the newly picked currency's rate.
        waitFor(() -> shown(main).contains("≈ 31.25 GHS"));
        // The choice is saved both on the backend user and in local State.
        assertEquals("GHS", backend.users.get(me).getString("defaultCurrency"));
        assertEquals("GHS", State.getString("USERDEFAULTCURRENCYKEY"));
    }

    @Test
    public void wa2WalletActionsBuyWithdrawAndHelp() {
        walletUser("wa2@example.test", 100000000L, 0);
        MainActivity main = walletTab();
        waitFor(() -> shown(main).contains("GHS"));
        // Tapping a currency row opens the chat for buying, with the conversation and currency
        // left in PageChat's static fields.
        tapRow(main, R.id.currency_recyclerview, "GHS");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PageChat.class.getName(), started(main));
        assertEquals("c2c_U100000000000000000001", PageChat.conversationListDataBean.getConvId());
        assertEquals("GHS", PageChat.currencyString);
        main.findViewById(R.id.withdraw_label).performClick();
        // The withdraw dialog's title is read from a static field once the dialog is shown.
        waitFor(() -> WalletNoteDialog.titleText != null);
        assertEquals("Withdraw to a Naira account", WalletNoteDialog.titleText);
        // Hands the dialog's result back as if it closed with click = Success, which should open
        // the sell screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 250, new Intent().putExtra("click", "Success"));
        assertEquals(SellOtcDetailActivity.class.getName(), started(main));
        main.findViewById(R.id.help_icon).performClick();
        assertEquals(TemporaryPointsDialog.class.getName(), started(main));
    }

    @Test
    public void wa2UsdtWithdrawGoesThroughHopoPay() {
        String me = walletUser("wa2u@example.test", 0, 0);
        // With USDT as the default currency, withdrawing asks in an alert and then opens a Flutter
        // screen instead of the sell screen.
        backend.users.get(me).put("defaultCurrency", "USDT");
        syncProfile();
        MainActivity main = walletTab();
        waitFor(() -> shown(main).contains("0 Points"));
        main.findViewById(R.id.withdraw_label).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(FlutterActivity.class.getName(), started(main));
        BinaryMessenger dart = FlutterEngineCache.getInstance().get("_activity_").getDartExecutor().getBinaryMessenger();
        List<MethodCall> sent = dart.getSentCalls();
        // The scene is read from the second-to-last method call sent through the cached engine's
        // messenger.
        assertEquals("hopoPayAuth", ((Map<?, ?>) sent.get(sent.size() - 2).arguments).get("scene"));
        // The alert records that it has been shown once.
        assertTrue(State.getBool("_usdtAlertOnceKey", false));
    }

    @Test
    public void wa2PopUpAdBannerAndReferralCard() {
        String me = walletUser("wa2b@example.test", 0, 0);
        // Removing ad 13 from the seen rows lets that ad pop up on this device.
        backend.table("popupSeen").removeIf(seen -> seen.getString("id").equals("13"));
        MainActivity main = walletTab();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("popup_otc.png", ModalAd.imageUrl);
        // Closing the ad with a result opens the sell screen, and the backend then records ad 13
        // as seen again.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 258, new Intent());
        assertEquals(SellOtcDetailActivity.class.getName(), started(main));
        waitFor(() -> backend.table("popupSeen").stream().anyMatch(seen -> seen.getString("id").equals("13")));
        waitFor(() -> shown(main).contains("View more") && main.findViewById(R.id.activity_image_view).isShown());
        main.findViewById(R.id.activity_image_view).performClick();
        assertEquals(LoadH5AndFileActivity.class.getName(), started(main));
        // The invite page URL carries the user id and the stored token.
        assertEquals("https://h5.example.test/inviteen/" + me + "/" + User.getToken(), LoadH5AndFileActivity.webUrlStr);
        main.findViewById(R.id.copy).performClick();
        // The copied and shared link is the landing page plus the user's invite code.
        String link = "https://h5.shop.example/shareLandingPage/" + backend.users.get(me).getString("inviteCode");
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing goes through a chooser whose wrapped intent holds the link as EXTRA_TEXT.
        assertEquals(link, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Moves points from the signed-in user to another through the stand-in's API; answers the transfer's code. */
    private static String transfer(String toUserId, String amount) {
        Map<String, String> p = new HashMap<>();
        p.put("tradePwd", "123456");
        p.put("toUserId", toUserId);
        p.put("amount", amount);
        // Sends code 802357 synchronously and returns data.code from the parsed answer.
        return JSON.parseObject(API.getInstance().syncPost(p, "802357")).getJSONObject("data").getString("code");
    }

    @Test
    public void wa3WalletDetailShowsBalanceRecordsAndWithdraws() {
        walletUser("wa3@example.test", 300000000L, 11);
        // The transfer's code is put where TransferDetailActivity reads it before that screen is
        // built; 1 of the user's 3 points goes to the second user.
        TransferDetailActivity.code = transfer(register("wa3b@example.test", "secret12").getString("userId"), "100000000");
        TransferDetailActivity done = Robolectric.buildActivity(TransferDetailActivity.class).setup().get();
        done.findViewById(R.id.look_wallet_label).performClick();
        waitFor(() -> shadowOf(done).peekNextStartedActivity() != null);
        // The wallet detail is built from the intent that the look-wallet button started.
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        // ≈ 1500 NGN is the remaining 2 points × 750.
        waitFor(() -> shown(detail).contains("No more data") && shown(detail).contains("≈ 1500 NGN"));
        String page = shown(detail);
        assertTrue(page, page.contains("Balance(Points) :\n2\n") && page.contains("Transfer to wa3b") && page.contains("-1 Points"));
        // Counts Sold card 1 to check that the single history row appears once.
        assertEquals(page, 1, page.split("Sold card 1\n", -1).length - 1);
        detail.findViewById(R.id.withdraw_label).performClick();
        assertEquals(SellOtcDetailActivity.class.getName(), started(detail));
    }

    /** The chat of signed-in me with partner, opened as the Messages tab opens it (IM logged in unless me is null). */
    private static PageChat chatWith(String me, String partner) {
        // With me null the IM login is skipped, as the no-trade-password test only needs the
        // click.
        if (me != null) {
            imLogin(me);
        }
        ConversationListDataBean conversation = new ConversationListDataBean();
        conversation.setConvId("c2c_" + partner);
        conversation.setConvType(1);
        conversation.setTitle("wa4b");
        // The conversation and chat type are static fields, set before the chat activity is built.
        PageChat.conversationListDataBean = conversation;
        PageChat.chatType = 0;
        return Robolectric.buildActivity(PageChat.class).setup().get();
    }

    @Test
    public void wa4TransferWithoutTradePasswordAsksToSetOne() {
        String me = walletUser("wa4n@example.test", 0, 0);
        // Dropping tradePwd and syncing again leaves the stored profile without a trade password.
        backend.users.get(me).remove("tradePwd");
        syncProfile();
        PageChat chat = chatWith(null, register("wa4m@example.test", "secret12").getString("userId"));
        // The chat's transfer entry sends a user without a trade password to the setup screen.
        chat.findViewById(R.id.rlLocation).performClick();
        waitFor(() -> true); // ButterKnife lets the next click through once the looper runs
        assertEquals(SetTradePasswordActivity.class.getName(), started(chat));
    }

    @Test
    public void wa4TransferPointsToAChatPartner() {
        String me = walletUser("wa4@example.test", 500000000L, 0);
        String partner = register("wa4b@example.test", "secret12").getString("userId");
        PageChat chat = chatWith(me, partner);
        chat.findViewById(R.id.rlLocation).performClick();
        waitFor(() -> true); // ButterKnife lets the next click through once the looper runs
        TransferAccountsActivity pay = Robolectric.buildActivity(TransferAccountsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // 5 Points available, from 500000000.
        waitFor(() -> text(pay, R.id.can_use_money_label).equals("5 Points"));
        pay.<EditText>findViewById(R.id.input_money_view).setText("1.5");
        pay.<EditText>findViewById(R.id.input_desc_view).setText("For the card");
        pay.findViewById(R.id.sure_label).performClick();
        // Typing the six-digit trade password into the shown dialog is all the payment needs; no
        // confirm button is pressed.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("123456");
        waitFor(() -> "Pay successfully".equals(ShadowToast.getTextOfLatestToast()));
        // 1.5 points is 150000000: the partner gains it, and the sender keeps 500000000 −
        // 150000000 = 350000000.
        assertEquals(150000000L, backend.users.get(partner).getLongValue("points"));
        assertEquals(350000000L, backend.users.get(me).getLongValue("points"));
        PageChat again = Robolectric.buildActivity(PageChat.class).setup().get(); // the chat, opened anew, holds the card
        View[] card = {null};
        // The assignment inside the condition keeps the found card for the click after the wait.
        waitFor(() -> (card[0] = find(again, R.id.transform_message)) != null);
        card[0].performClick();
        State.putString("USERDEFAULTCURRENCYKEY", "GHS"); // the user's currency, and its rate for Points
        State.putFloat("USDTBILI", 12);
        TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        waitFor(() -> text(detail, R.id.coin_num_label).equals("1.5 Points"));
        // 1.5 Points × rate 12 = 18 in GHS.
        assertEquals("About:GHS 18", text(detail, R.id.money_num_label));
        assertTrue(shown(detail), shown(detail).contains("Balance transferred to wa4b") && shown(detail).contains("For the card"));
    }

    /** Picks a bank in EditBankAccountActivity through ChooseBankDialog, searching for it. */
    private static void pickBank(EditBankAccountActivity edit, String search, String bank) {
        // Opens the picker from the bank row, builds it from the started intent, filters by search
        // and taps the bank's row; the picker's result is then delivered back under request code
        // 888.
        edit.findViewById(R.id.type_item).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent asked = shadowOf(edit).getNextStartedActivity();
        ChooseBankDialog picker = Robolectric.buildActivity(ChooseBankDialog.class, asked).setup().get();
        picker.<EditText>findViewById(R.id.search_bank_view).setText(search);
        tapRow(picker, R.id.recycler_view, bank);
        shadowOf(edit).receiveResult(asked, 888, shadowOf(picker).getResultIntent());
    }

    @Test
    public void wa5BankAccountsAddToggleAndDelete() {
        walletUser("wa5@example.test", 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<RadioButton>findViewById(R.id.rb_user).performClick();
        waitFor(() -> main.findViewById(R.id.bank_account_item) != null);
        main.findViewById(R.id.bank_account_item).performClick();
        // The account list is built from the intent that the bank-account item started.
        CollectionAccountListActivity list = Robolectric.buildActivity(CollectionAccountListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> find(list, R.id.my_image) != null);
        find(list, R.id.my_image).performClick();
        Intent adding = shadowOf(list).getNextStartedActivity();
        ActivityController<EditBankAccountActivity> adder = Robolectric.buildActivity(EditBankAccountActivity.class, adding).setup();
        EditBankAccountActivity add = adder.get();
        // An empty search leaves the full bank list.
        pickBank(add, "", "Guaranty Trust Bank");
        assertTrue(shown(add), shown(add).contains("Guaranty Trust Bank"));
        add.<EditText>findViewById(R.id.input_account_view).setText("0123456789");
        // A ten-digit number makes the form look up the holder; the found name fills the field and
        // locks it.
        waitFor(() -> text(add, R.id.input_real_name_view).equals("JOHN ADEWALE DOE"));
        assertTrue(!add.findViewById(R.id.input_real_name_view).isEnabled());
        add.findViewById(R.id.add_label).performClick();
        waitFor(() -> "Add successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = backend.table("bankAccounts").get(0);
        // Joins bank code, number, name and default flag so one assertion checks the stored
        // record; a new account is stored with default 1.
        assertEquals("058 0123456789 JOHN ADEWALE DOE 1", String.join(" ", saved.getString("paymentCode"),
                saved.getString("accountNumber"), saved.getString("realName"), saved.getString("defaultSet")));
        shadowOf(list).receiveResult(adding, 5, new Intent().putExtra("str", "Success"));
        waitFor(() -> shown(list).contains("JOHN ADEWALE DOE"));
        find(list, R.id.set_default_label).performClick();
        // Tapping set-default turns the stored flag from 1 to 0.
        waitFor(() -> "0".equals(saved.getString("defaultSet")));
        find(list, R.id.account_list_item).performClick();
        ActivityController<EditBankAccountActivity> editor = Robolectric.buildActivity(EditBankAccountActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // The editor opened from the list item deletes with the right bar button.
        editor.get().findViewById(R.id.right_bar_btn).performClick();
        waitFor(() -> backend.table("bankAccounts").isEmpty());
        adder.destroy(); // the editor keeps its record and bank in static fields until it is closed
        editor.destroy();
    }

    @Test
    public void wa5BankFormChecksFieldsAndLooksUpTheHolder() {
        walletUser("wa5b@example.test", 0, 0);
        // Set before building, as the card type the form opens with.
        EditBankAccountActivity.cardTypeString = "4";
        ActivityController<EditBankAccountActivity> adder = Robolectric.buildActivity(EditBankAccountActivity.class).setup();
        EditBankAccountActivity add = adder.get();
        // Missing fields are warned in order: bank first, then account number, then real name.
        warnedOnTap(add, R.id.add_label, "Please select Bank");
        pickBank(add, "bank", "Access Bank");
        warnedOnTap(add, R.id.add_label, "Please enter Account number");
        // A letter makes the account number invalid and shows the error text.
        add.<EditText>findViewById(R.id.input_account_view).setText("12345678x");
        waitFor(() -> add.findViewById(R.id.error_msg_view).isShown());
        assertEquals("Invalid account number", text(add, R.id.error_msg_view));
        add.<EditText>findViewById(R.id.input_account_view).setText("1112223334");
        waitFor(() -> !add.findViewById(R.id.error_msg_view).isShown());
        // This number leaves the name field editable and empty, so the next warning asks for a
        // name.
        assertTrue(add.findViewById(R.id.input_real_name_view).isEnabled());
        warnedOnTap(add, R.id.add_label, "Please enter Real name");
        adder.destroy();
    }

    /** The user's wallets (802302), as a host of the crypto screens hands them in. */
    private static List<WalletRootListDataBean.DataBean> wallets() {
        Map<String, String> p = new HashMap<>();
        // Uses the user id that sign-in left in State.
        p.put("userId", State.getString("USERIDKEY"));
        // Sent synchronously with code 802302 and parsed into the data list.
        return JSON.parseObject(API.getInstance().syncPost(p, "802302"), WalletRootListDataBean.class).getData();
    }

    /** Taps the shown view whose text is text (picker rows and buttons). */
    private static void tapText(Activity a, String text) {
        layout(a);
        // getTouchables holds only views that take touch, and the text must match exactly; the
        // first match is clicked, otherwise the assertion names the text.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static void warnedOnTap(Activity a, int button, String warning) {
        a.findViewById(button).performClick();
        // Passes only once the latest toast equals the warning, so consecutive calls need
        // different warnings to tell them apart.
        waitFor(() -> warning.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wa6CryptoAddressBookAddsAndDeletes() {
        walletUser("wa6a@example.test", 0, 0);
        // The address book reads the wallets from a static field, so it is set before the book is
        // built.
        WalletAddressListActivity.walletDataArray = wallets();
        WalletAddressListActivity book = Robolectric.buildActivity(WalletAddressListActivity.class).setup().get();
        book.findViewById(R.id.right_bar_btn).performClick();
        Intent adding = shadowOf(book).getNextStartedActivity();
        AddAndDeleteAddressActivity add = Robolectric.buildActivity(AddAndDeleteAddressActivity.class, adding).setup().get();
        // Missing fields are warned in order: name, then address, then type.
        warnedOnTap(add, R.id.add_label, add.getString(R.string.walletEnterTheAddressNameTitleKey));
        add.<EditText>findViewById(R.id.input_real_name_view).setText("Cold wallet");
        warnedOnTap(add, R.id.add_label, add.getString(R.string.walletEnterTheAddressTitleKey));
        add.<EditText>findViewById(R.id.input_account_view).setText("TXa1b2c3d4");
        warnedOnTap(add, R.id.add_label, add.getString(R.string.walletSelectAddressTypeTitleKey));
        add.findViewById(R.id.type_item).performClick();
        // Picks USDT in the type picker and confirms.
        tapText(add, "USDT");
        tapText(add, add.getString(R.string.confirmButtonTitleKey));
        add.findViewById(R.id.add_label).performClick();
        waitFor(() -> backend.table("cryptoAddresses").size() == 1);
        assertEquals("USDT", backend.table("cryptoAddresses").get(0).getString("symbol"));
        // Delivers a Success result so the book reloads and lists the new address.
        shadowOf(book).receiveResult(adding, 5, new Intent().putExtra("str", "Success"));
        waitFor(() -> shown(book).contains("Cold wallet"));
        find(book, R.id.account_list_item).performClick();
        AddAndDeleteAddressActivity delete = Robolectric.buildActivity(AddAndDeleteAddressActivity.class, shadowOf(book).getNextStartedActivity())
                .setup().recreate().get(); // turned: rebuilt, still to delete
        delete.findViewById(R.id.add_label).performClick();
        waitFor(() -> backend.table("cryptoAddresses").isEmpty());
    }

    @Test
    public void wa6CryptoWithdrawalNeedsPasswordAndCodeThenShowsInRecords() {
        String me = walletUser("wa6b@example.test", 500000000L, 0);
        ExtractDigitalCurrencyActivity.walletListDataArray = wallets();
        ExtractDigitalCurrencyActivity form = Robolectric.buildActivity(ExtractDigitalCurrencyActivity.class).setup().get();
        // 5 available, from 500000000.
        assertEquals("5", text(form, R.id.money_value_title));
        warnedOnTap(form, R.id.add_label, form.getString(R.string.walletEnterOrScanTheAddressTitleKey));
        form.<EditText>findViewById(R.id.input_real_name_view).setText("TXa1b2c3d4");
        form.<EditText>findViewById(R.id.input_user_name_view).setText("Ada");
        form.<EditText>findViewById(R.id.input_account_view).setText("2");
        form.findViewById(R.id.add_label).performClick();
        // Fills the trade password dialog; the verification screen it starts is read next.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("123456");
        Intent asked = shadowOf(form).getNextStartedActivity();
        VerificationAlertDialog check = Robolectric.buildActivity(VerificationAlertDialog.class, asked).setup().get();
        check.findViewById(R.id.verify_code_label).performClick();
        waitFor(() -> backend.codes.get("wa6b@example.test") != null);
        // Types in the code the backend sent to the user.
        check.<EditText>findViewById(R.id.input_number_view).setText(backend.codes.get("wa6b@example.test"));
        check.findViewById(R.id.sure_label).performClick();
        // The verification result is delivered back to the form, which then submits the
        // withdrawal.
        shadowOf(form).receiveResult(asked, 5, shadowOf(check).getResultIntent());
        waitFor(() -> backend.table("withdrawals").size() == 1);
        // The 2 requested are frozen: 2 × 100000000.
        assertEquals(200000000L, backend.users.get(me).getLongValue("frozenPoints"));
        form.findViewById(R.id.right_bar_btn).performClick();
        // The records screen opens from the right bar button's intent and lists the address.
        ExtractRecordsActivity records = Robolectric.buildActivity(ExtractRecordsActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(records).contains("TXa1b2c3d4"));
    }

    @Test
    public void wa6FlashExchangeComputesAndExchanges() throws Exception {
        String me = walletUser("wa6c@example.test", 0, 0);
        // The result is dropped; the fetch is made first so the user's wallet rows are there to
        // edit below.
        wallets();
        backend.table("wallets").stream().filter(w -> w.getString("userId").equals(me) && w.getString("currency").equals("USDT"))
                .findFirst().get().put("amount", 100000000000L);
        // Fetched again so the screen gets the raised balance.
        FlashExchangeActivity.walletListDataArray = wallets();
        FlashExchangeActivity fx = Robolectric.buildActivity(FlashExchangeActivity.class).setup().get();
        waitFor(() -> shown(fx).contains("1000 USDT"));
        assertTrue(shown(fx), shown(fx).contains("1 USDT≈750 ") && shown(fx).contains("1 BTC≈31500000 ")); // in the user's NGN
        callsDone(); // the amount field reads the rates (802914) as the user types; a user types after they came
        EditText amount = (EditText) find(fx, R.id.change_number_label);
        amount.setText("."); // as a user starts ".5"
        // A lone dot leaves the received amount at its placeholder title.
        assertEquals(fx.getString(R.string.QuantityReceivedTitleKey), text(fx, R.id.get_number_label));
        // Setting the text inside the condition retypes it on each poll until the fee label fills.
        waitFor(() -> { amount.setText("100"); return !text(fx, R.id.fee_label).isEmpty(); });
        // 0.2 USDT is the fee shown for 100.
        assertTrue(shown(fx), shown(fx).contains("0.2USDT"));
        fx.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> backend.table("flashExchanges").size() == 1);
        // 1000 − 100 = 900 USDT, stored as 90000000000.
        assertEquals(90000000000L, backend.table("wallets").stream().filter(w -> w.getString("userId").equals(me)
                && w.getString("currency").equals("USDT")).findFirst().get().getLongValue("amount"));
    }

    /** The first view under root of that class. */
    private static <T extends View> T find(View root, Class<T> kind) {
        // Searches depth first in child order, with the root itself checked first; returns null
        // when nothing under root is of that class.
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the laid-out screen with that id (list rows included). */
    private static View find(Activity a, int id) {
        // Lays out first so list rows exist to be found; findViewById returns the first match.
        layout(a);
        return a.findViewById(id);
    }
}
