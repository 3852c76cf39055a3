/*
 * Robolectric tests for the settings, security-centre, nickname and home-preference screens,
 * driven through the real screens against the fake backend and State store that the AppTest base
 * provides. Each test signs in or stays signed out, builds MainActivity with main(), mineTab() or
 * home(), then walks screens with open(), tap() and type(). A started screen's result is handed to
 * its caller with back(), and the test checks toasts, labels, State keys and the backend's user
 * records. Any delay the app posts is run by later(), which moves the main looper's clock. The tap
 * guard is reset before each test so quick taps are not dropped.
 */
package com.garmetro.tbay.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.AboutUsActivity;
import com.garmetro.tbay.app.BoundAndReplaceNumberActivity;
import com.garmetro.tbay.app.HomePreferencesActivity;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.SaveCenterActivity;
import com.garmetro.tbay.app.SettingsActivity;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TBTools;
import com.suke.widget.SwitchButton;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsJobsTest extends AppTest {
    /** The app's 1 s double-tap guard (TBTools) reads the wall clock: a user's taps lie further apart than a test's. */
    @Before
    public void clearTapGuard() throws Exception {
        // lastClickTime is static, so it is read and written with a null receiver once
        // setAccessible lifts the private check.
        java.lang.reflect.Field last = TBTools.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last tap about 4.6e18 ms in the past, so any "now minus
        // last" difference stays far above one second without passing Long.MAX_VALUE, as
        // Long.MIN_VALUE itself would.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** MainActivity as the app starts it (on Home); Home's pop-up ads, when they come, are closed as a user does. */
    private static MainActivity main() {
        // setup() runs the activity through create, start and resume, so the Home tab and its
        // requests are live before the ad check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homePopUpsCame();
        // Every screen started during launch is taken to be an ad that has a close_button; it is
        // opened, closed and its result returned, until none is left.
        while (shadowOf(main).peekNextStartedActivity() != null) {
            Activity ad = start(shadowOf(main).getNextStartedActivity());
            tap(ad, R.id.close_button);
            back(main, ad);
        }
        return main;
    }

    /** Signed in, on the Mine tab (the home tab behind it reads the card types and currency the start stores). */
    private static MainActivity mineTab(String email) {
        // The password "secret1" is what se4 and se5 later sign in with or replace.
        signIn(email, "secret1");
        // These three keys give the signed-in home tab one card type and that type's currency,
        // which it reads as it loads.
        State.putString("USERCARDTYPESIDSTRKEY", "CT001");
        State.putString("USERCARDTYPESNAMEENSTRKEY", "iTunes");
        State.putString("CT001", "USD");
        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.rb_user)).setChecked(true);
        // The nickname label is filled only once the Mine tab has loaded the profile, so the wait
        // keeps later taps off a half-built screen.
        waitFor(() -> main.findViewById(R.id.vip_name_textView) != null && !text(main, R.id.vip_name_textView).isEmpty());
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, and the same intent is passed on, so
            // extras and the request reach the new screen. A null intent, as when nothing was
            // started, fails here with a NullPointerException.
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of being declared by each
            // caller.
            throw new AssertionError(e);
        }
    }

    /** Taps the view and starts the screen it asks for. */
    private static <T extends Activity> T open(Activity from, int id) {
        tap(from, id);
        // getNextStartedActivity removes the intent it returns, so each open() consumes exactly
        // one started screen.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // The condition already holds; the call is made only for the waiting that waitFor does on
        // its way.
        waitFor(() -> true);
    }

    /** Waits for the toast that the last action shows. */
    private static void toast(Activity a, int key) {
        String expected = a.getString(key);
        try {
            // If waitFor gives up with an AssertionError, the plain assertEquals below reports the
            // expected text next to the toast actually shown.
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A view in row i of the screen's list. */
    private static View row(Activity a, int i, int id) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // For i = 2 this waits until the adapter holds at least 3 items.
        waitFor(() -> list.getAdapter().getItemCount() > i);
        // A RecyclerView creates no view holders until it is measured and laid out. The fixed 1080
        // px width and 4000 px height limit let rows near the top bind. A row placed below 4000 px
        // gets no holder, and the lookup below then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static void later(int ms) {
        // Moving the looper's clock by ms runs every task due in that window, such as a screen
        // that closes 1 s or 1.5 s after a success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Hands the started screen's result back to the screen that started it. */
    private static void back(Activity caller, Activity started) {
        // receiveResult matches the started screen's own intent to the request the caller made,
        // then delivers that screen's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        waitFor(() -> true);
    }

    private static JSONObject login(String account, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("loginName", account);
        p.put("loginPwd", password);
        // syncPost blocks until the backend answers, so a test can check the account right after a
        // screen changes it; callers read errorInfo on failure and errorCode "0" on success.
        return JSON.parseObject(API.getInstance().syncPost(p, "805050"));
    }

    @Test
    public void se1SettingsSwitchesKeepTheirStateAndShowTheVersion() {
        SettingsActivity settings = open(mineTab("se1@example.test"), R.id.set_icon);
        // The settings screen and About Us (se3) format the same version and build number
        // differently.
        assertEquals("1.10.5(188)", text(settings, R.id.version_build));
        SwitchButton chat = settings.findViewById(R.id.msg_switch_button);
        boolean before = chat.isChecked();
        // After one second the screen is finished and a fresh SettingsActivity is built, so the
        // flipped chat switch must come back from stored state, not from the old view.
        chat.toggle();
        later(1000);
        settings.finish();
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!before, ((SwitchButton) again.findViewById(R.id.msg_switch_button)).isChecked());
        // The voice switch has no toggle in this test, so it must simply match the stored flag.
        assertEquals(State.getBool("USERVOICEALERTKEY"), ((SwitchButton) again.findViewById(R.id.voice_switch_button)).isChecked());
    }

    @Test
    public void se2DefaultCurrencyIsStoredAndItsRateRead() {
        SettingsActivity settings = open(mineTab("se2@example.test"), R.id.set_icon);
        assertEquals("NGN", text(settings, R.id.default_text));
        Activity dialog = open(settings, R.id.default_text);
        // Row 1 of the currency dialog is the second seeded currency, the one asserted as GHS
        // below. Picking it finishes the dialog, and back() then hands the choice to settings.
        row(dialog, 1, R.id.home_item).performClick();
        waitFor(dialog::isFinishing);
        back(settings, dialog);
        assertEquals("GHS", text(settings, R.id.default_text));
        JSONObject ghs = (JSONObject) backend.seedList("currencies").get(1);
        // The chosen currency's mid value from the seed is what the app stores as USDTBILI; the
        // 1e-6 margin allows for float rounding.
        assertEquals(ghs.getFloatValue("mid"), State.getFloat("USDTBILI"), 1e-6);
        assertEquals("GHS", backend.users.get(State.getString("USERIDKEY")).getString("defaultCurrency"));
    }

    @Test
    public void se3AboutUsChecksForUpdatesAndListsContacts() {
        AboutUsActivity about = open(open(mineTab("se3@example.test"), R.id.set_icon), R.id.about_us_item);
        assertEquals("Version: 1.10.5 (188)", text(about, R.id.number_label));
        tap(about, R.id.check_version_item);
        toast(about, R.string.isTheLatestVersionTitleKey);
        // The version in the seed is raised to 1.10.6, so the next check finds a newer release and
        // opens a dialog instead of the up-to-date toast.
        JSONObject version = backend.seed.getJSONObject("serverVersion");
        version.put("version", "1.10.6");
        try {
            tap(about, R.id.check_version_item);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The finally block puts the seed version back even when the dialog assertions fail.
            version.put("version", "1.10.5");
        }
        Activity contacts = open(about, R.id.contact_us_item);
        // The first contact row shows the support email from the seed.
        assertEquals("support@example.test", ((TextView) row(contacts, 0, R.id.email_value)).getText().toString());
    }

    @Test
    public void se4DeletingTheAccountNeedsTheTickAndSignsOut() {
        Activity settings = open(mineTab("se4@example.test"), R.id.set_icon);
        String userId = State.getString("USERIDKEY");
        Activity delete = open(settings, R.id.user_delete_view);
        // Pressing next before the agreement is ticked only shows a toast and starts no screen.
        // The open() below would fail if it did.
        tap(delete, R.id.next_step_label);
        toast(delete, R.string.accountCancellationTitleKey18);
        tap(delete, R.id.select_image_item);
        Activity confirm = open(delete, R.id.next_step_label);
        tap(confirm, R.id.release_label);
        // The confirm screen's result reaches the delete screen, which then shows the deletion
        // toast and, 1.5 s later, signs out.
        back(delete, confirm);
        toast(delete, R.string.accountCancellationTitleKey16);
        later(1500);
        assertNull(State.getString("USERTOKENKEY"));
        assertFalse(backend.users.containsKey(userId));
        // The backend no longer has the user, so signing in with the old credentials fails.
        assertEquals("Wrong account or password", login("se4@example.test", "secret1").getString("errorInfo"));
    }

    @Test
    public void se5LoginPasswordChangesOnlyWithTheRightOldOne() {
        SaveCenterActivity center = open(mineTab("se5@example.test"), R.id.save_center_item);
        // The login-password row reads "change" only once the centre has learned a password is
        // set, so the test waits for it before opening the row.
        waitFor(() -> text(center, R.id.login_right_label).equals(center.getString(R.string.myChangePasswordTitleKey)));
        Activity change = open(center, R.id.login_pwd_item);
        type(change, R.id.input_old_pwd_view, "wrong1");
        type(change, R.id.input_new_pwd_view, "secret2");
        tap(change, R.id.login_label);
        // This toast text comes from the backend, not from a string resource, so the literal is
        // matched.
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The new-password field keeps "secret2"; only the old one is retyped.
        type(change, R.id.input_old_pwd_view, "secret1");
        tap(change, R.id.login_label);
        toast(change, R.string.OTCSetSuccessfullyTitleKey);
        later(1500);
        assertTrue(change.isFinishing());
        assertEquals("Wrong account or password", login("se5@example.test", "secret1").getString("errorInfo"));
        // After the change, "secret1" is refused and "secret2" signs in with errorCode "0".
        assertEquals("0", login("se5@example.test", "secret2").getString("errorCode"));
    }

    @Test
    public void se6TradePasswordIsSetWithAnEmailCodeAndSixCharacters() {
        SaveCenterActivity center = open(mineTab("se6@example.test"), R.id.save_center_item);
        assertEquals(center.getString(R.string.myNotsetTitleKey), text(center, R.id.trade_right_label));
        Activity trade = open(center, R.id.trade_pwd_item);
        // The screen shows the account email as the address the code is sent to.
        assertEquals("se6@example.test", text(trade, R.id.number_title_label));
        tap(trade, R.id.verify_code_label);
        toast(trade, R.string.sendCodeSuccessTitleKey);
        // The backend records each code it sends under the address it went to; here that is the
        // email, in se7 the phone number.
        type(trade, R.id.input_verify_view, backend.codes.get("se6@example.test"));
        // Five characters are refused with a toast, and the later six-character entry is accepted.
        type(trade, R.id.input_pwd_view, "12345");
        tap(trade, R.id.login_label);
        toast(trade, R.string.mySetTradePw4TitleKey);
        type(trade, R.id.input_pwd_view, "123456");
        tap(trade, R.id.login_label);
        toast(trade, R.string.OTCSetSuccessfullyTitleKey);
        later(1500);
        back(center, trade);
        assertEquals(center.getString(R.string.myChangePasswordTitleKey), text(center, R.id.trade_right_label));
        // The backend stores the trade password exactly as it was typed.
        assertEquals("123456", backend.users.get(State.getString("USERIDKEY")).getString("tradePwd"));
    }

    @Test
    public void se7PhoneIsBoundWithAnSmsCode() {
        SaveCenterActivity center = open(mineTab("se7@example.test"), R.id.save_center_item);
        assertEquals(center.getString(R.string.myUnboundTitleKey), text(center, R.id.phone_right_label));
        Activity bind = open(center, R.id.phone_item);
        type(bind, R.id.input_number_view, "8031234567");
        tap(bind, R.id.verify_code_label);
        toast(bind, R.string.sendCodeSuccessTitleKey);
        type(bind, R.id.input_verify_view, backend.codes.get("8031234567"));
        tap(bind, R.id.register_label);
        toast(bind, R.string.OTCSetSuccessfullyTitleKey);
        later(1500);
        back(center, bind);
        assertEquals(center.getString(R.string.myReplacebindingTitleKey), text(center, R.id.phone_right_label));
        // The profile is read back from the backend, so the check covers what was stored and not
        // only the label.
        JSONObject profile = JSON.parseObject(API.getInstance().syncPost(new HashMap<>(), "805121")).getJSONObject("data");
        assertEquals("8031234567", profile.getString("mobile"));
        // The number is stored without a prefix, and the prefix is kept apart in interCode.
        assertEquals("00234", profile.getString("interCode"));
    }

    @Test
    public void se7ReplacingTheEmailNeedsTheTradePasswordOnceSet() {
        MainActivity main = mineTab("se7e@example.test");
        JSONObject user = backend.users.get(State.getString("USERIDKEY"));
        // The trade password is written straight into the backend record before the security
        // centre loads. The centre then sets USERISSETTRADEPASSWORDKEY, and the replace screen
        // shows the trade-password field.
        user.put("tradePwd", "654321");
        SaveCenterActivity center = open(main, R.id.save_center_item);
        waitFor(() -> State.getBool("USERISSETTRADEPASSWORDKEY"));
        Activity replace = open(center, R.id.email_item);
        assertEquals(View.VISIBLE, replace.findViewById(R.id.input_pwd_card_view).getVisibility());
        type(replace, R.id.input_number_view, "new7@example.test");
        tap(replace, R.id.verify_code_label);
        toast(replace, R.string.sendCodeSuccessTitleKey);
        type(replace, R.id.input_verify_view, backend.codes.get("new7@example.test"));
        tap(replace, R.id.register_label);
        // A verified code is not enough while a trade password exists: submitting without one
        // gives this toast, and a wrong one gives the backend's error below.
        toast(replace, R.string.myEnterTransactionPasswordTitleKey);
        type(replace, R.id.input_tpw_view, "111111");
        tap(replace, R.id.register_label);
        waitFor(() -> "The transaction password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(replace, R.id.input_tpw_view, "654321");
        tap(replace, R.id.register_label);
        toast(replace, R.string.OTCSetSuccessfullyTitleKey);
        assertEquals("new7@example.test", user.getString("email"));
        // The new email is checked both in the backend record and in the local State key.
        assertEquals("new7@example.test", State.getString("USEREMAILKEY"));
    }

    @Test
    public void se8NewNicknameShowsOnMine() {
        MainActivity main = mineTab("se8@example.test");
        Activity nickname = open(main, R.id.change_nickname_icon);
        // The extra spaces check that the name shown on Mine is trimmed and that runs of spaces
        // shrink to one: "  Ada   Obi " becomes "Ada Obi".
        type(nickname, R.id.input_account_view, "  Ada   Obi ");
        tap(nickname, R.id.add_label);
        toast(nickname, R.string.OTCSetSuccessfullyTitleKey);
        later(1500);
        back(main, nickname);
        View mine = main.mContext.getView();
        waitFor(() -> ((TextView) mine.findViewById(R.id.user_name)).getText().toString().equals("Ada Obi"));
        // After a successful change, the edit icon on Mine is hidden but still takes its space,
        // since its visibility is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.change_nickname_icon).getVisibility());
    }

    @Test
    public void se9SecurityCentreShowsTheBindingsAndRoutes() {
        MainActivity main = mineTab("se9@example.test");
        SaveCenterActivity center = open(main, R.id.save_center_item);
        assertEquals(center.getString(R.string.myReplacebindingTitleKey), text(center, R.id.email_right_label));
        assertEquals(center.getString(R.string.myUnboundTitleKey), text(center, R.id.phone_right_label));
        tap(center, R.id.email_item);
        assertEquals(BoundAndReplaceNumberActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // The route is chosen through static fields on BoundAndReplaceNumberActivity, set when the
        // row is tapped. The email row clears isBind because the email is already bound.
        assertFalse(BoundAndReplaceNumberActivity.isBind);
        tap(center, R.id.phone_item);
        // The phone is unbound, so its row sets isBind and marks the type as "phone".
        assertTrue(BoundAndReplaceNumberActivity.isBind);
        assertEquals("phone", BoundAndReplaceNumberActivity.type);
        waitFor(() -> text(center, R.id.login_right_label).equals(center.getString(R.string.myChangePasswordTitleKey)));
        // A user who signed in through a third party has no login password: the Flutter scene sets one.
        backend.users.get(State.getString("USERIDKEY")).put("loginPwd", "");
        // A fresh centre is built so the login row reads the blanked password from the backend
        // again.
        SaveCenterActivity again = Robolectric.buildActivity(SaveCenterActivity.class).setup().get();
        waitFor(() -> text(again, R.id.login_right_label).equals("Set"));
        tap(again, R.id.login_pwd_item);
        assertEquals(FlutterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed out after the start's onboarding stored its card types (and each type's currency), on the Home tab. */
    private static MainActivity home() {
        for (Object t : backend.seedList("cardTypes")) {
            // Every seeded card type is given USD as its currency, as the onboarding would store
            // it.
            State.putString(((JSONObject) t).getString("code"), "USD");
        }
        // These are the signed-out (LOCAL) keys, not the USER keys that mineTab fills.
        State.putString("LOCALCARDTYPESIDSTRKEY", "CT001");
        State.putString("LOCALCARDTYPESNAMEENSTRKEY", "iTunes");
        return main();
    }

    @Test
    public void se10MissingCardTypeFeedbackNeedsTheTypeAndIsStored() throws Exception {
        Activity feedback = open(open(home(), R.id.top_right_button), R.id.feed_back_label);
        tap(feedback, R.id.submit_label);
        // Submitting with both fields empty only shows this toast.
        toast(feedback, R.string.newUserBootTitleKey4);
        type(feedback, R.id.top_input_view, "Razer Gold");
        type(feedback, R.id.bottom_input_view, "Ghana");
        // Two submits within one test fall inside the one-second guard, so it is cleared again
        // before the second tap.
        clearTapGuard();
        tap(feedback, R.id.submit_label);
        toast(feedback, R.string.orderSubmitCommentsSucceededTitleKey);
        List<JSONObject> stored = backend.table("feedback");
        JSONObject last = stored.get(stored.size() - 1);
        assertEquals(State.getString("VISITORID"), last.getString("visitorId"));
        // The backend stores the content as a JSON string that holds both typed fields.
        JSONObject content = JSON.parseObject(last.getString("content"));
        assertEquals("Razer Gold", content.getString("cardType"));
        assertEquals("Ghana", content.getString("country"));
    }

    @Test
    public void se11HomeCardTypesAreTickedPinnedAndSavedLocally() {
        MainActivity main = home();
        Activity prefs = open(main, R.id.top_right_button);
        // Ticks and the pin are done by position. Pinning can reorder the list, so a later index
        // may name a different card than the same index did before.
        row(prefs, 1, R.id.card_image).performClick();
        row(prefs, 2, R.id.card_image).performClick();
        row(prefs, 2, R.id.upload_image).performClick();
        row(prefs, 2, R.id.card_image).performClick();
        tap(prefs, R.id.complete_label);
        // The pinned id comes first in the saved list, as CT003 before CT001 shows, and is also
        // kept alone under the TOP key.
        assertEquals("CT003,CT001", State.getString("LOCALCARDTYPESIDSTRKEY"));
        assertEquals("Amazon,iTunes", State.getString("LOCALCARDTYPESNAMEENSTRKEY"));
        assertEquals("CT003", State.getString("LOCALTOPCARDTYPESIDSTRKEY"));
        // The screen returns result code 255 to Home. Home then rebuilds its pager with one page
        // for each of the two saved types.
        assertEquals(255, shadowOf(prefs).getResultCode());
        back(main, prefs);
        ViewPager2 tabs = main.mContext.getView().findViewById(R.id.vp);
        waitFor(() -> tabs.getAdapter().getItemCount() == 2);
        Activity again = open(main, R.id.top_right_button);
        row(again, 0, R.id.card_image).performClick(); // un-ticking the pinned card unpins it
        tap(again, R.id.complete_label);
        assertEquals("CT001", State.getString("LOCALCARDTYPESIDSTRKEY"));
        // When no card is pinned, the TOP key is stored as an empty string, not removed.
        assertEquals("", State.getString("LOCALTOPCARDTYPESIDSTRKEY"));
    }

    @Test
    public void se11SignedInWithNoneTickedSavesTheServerDefaults() {
        signIn("se11@example.test", "secret1");
        // The signed-in keys start with CT003 as the only type and nothing pinned.
        State.putString("USERCARDTYPESIDSTRKEY", "CT003");
        State.putString("USERTOPCARDTYPESIDSTRKEY", "");
        Activity prefs = Robolectric.buildActivity(HomePreferencesActivity.class).setup().get();
        row(prefs, 2, R.id.card_image).performClick();
        tap(prefs, R.id.complete_label);
        waitFor(prefs::isFinishing);
        assertEquals("CT001,CT002", State.getString("USERCARDTYPESIDSTRKEY"));
        // After Complete, the local key and the backend both hold CT001 and CT002. The backend
        // joins the ids with "||", while the local key uses a comma.
        assertEquals("CT001||CT002", backend.users.get(State.getString("USERIDKEY")).getString("defaultGiftcardType"));
    }
}
