/*
 * Robolectric tests of the Mine tab and of the screens reached from it, run against AppTest's
 * backend. main stores one card type under both key sets and builds MainActivity, and mineTab
 * switches it to the Mine tab; mine looks up ids inside MineFragment only, because the home tab
 * reuses them. texts lays out the decor view at a fixed size so lists bind their rows, then
 * collect joins all visible texts; given a label, the same walk returns the first matching view
 * for tap. opened takes a started intent off the shadow queue and builds that screen, so a test
 * can follow a chain of screens, and results go back by hand through receiveResult.
 */
package com.garmetro.tbay.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.CashBackEventActivity;
import com.garmetro.tbay.app.CashBackEventRuleActivity;
import com.garmetro.tbay.app.CharityIllustrateActivity;
import com.garmetro.tbay.app.CharityMapActivity;
import com.garmetro.tbay.app.CollectionAccountListActivity;
import com.garmetro.tbay.app.DailyAttendanceActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.MemberXpDetailsActivity;
import com.garmetro.tbay.app.MyCoinsActivity;
import com.garmetro.tbay.app.MyMemberCenterActivity;
import com.garmetro.tbay.app.OrdersManageActivity;
import com.garmetro.tbay.app.PowerDetailActivity;
import com.garmetro.tbay.app.SaveCenterActivity;
import com.garmetro.tbay.app.SettingsActivity;
import com.garmetro.tbay.app.TodayEarningsActivity;
import com.garmetro.tbay.app.TradingEvaluationActivity;
import com.garmetro.tbay.app.TradingPartnerActivity;
import com.garmetro.tbay.app.UserHomepageActivity;
import com.garmetro.tbay.app.VipLevelUpActivity;
import com.garmetro.tbay.dialog.CashBackEventDialog;
import com.garmetro.tbay.dialog.CharityShareDialog;
import com.garmetro.tbay.dialog.CheckInDialog;
import com.garmetro.tbay.dialog.V2CashBackRuleDialog;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.userCenter.fragment.MineFragment;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mapbox.maps.MapView;
import com.suke.widget.SwitchButton;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.Backend;

public class MineJobsTest extends AppTest {
    /** MainActivity on the home tab; it reads the card types and their currencies the app's start stores. */
    private static MainActivity main() {
        // One type with one currency is all the home tab needs here.
        State.putString("CT001", "USD");
        // Both key sets get the same type, so the launch works whether or not a user is signed in.
        for (String k : new String[]{"LOCAL", "USER"}) {
            State.putString(k + "CARDTYPESIDSTRKEY", "CT001");
            State.putString(k + "CARDTYPESNAMEENSTRKEY", "iTunes");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homePopUpsCame();
        return main;
    }

    private static MainActivity mineTab() {
        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.rb_user)).setChecked(true);
        waitFor(() -> true);
        return main;
    }

    /** A view of the Mine tab (the home tab holds views of the same ids). */
    private static <T extends View> T mine(MainActivity main, int id) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // Returns from the first MineFragment found; an id missing from its view gives
                // null.
                return f.getView().findViewById(id);
            }
        }
        // Fails the test at once if the Mine tab has not been created.
        throw new AssertionError("no Mine tab");
    }

    private static String mineText(MainActivity main, int id) {
        return ((TextView) mine(main, id)).getText().toString();
    }

    /** The visible texts of a screen, laid out so that lists bind their rows. */
    private static String texts(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact specs of 720 by 5000 pixels; the tall height lets long lists bind many rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 5000);
        StringBuilder out = new StringBuilder();
        // With find null the walk never stops early and only collects, since no text equals null.
        collect(root, out, null);
        return out.toString();
    }

    private static View collect(View v, StringBuilder out, String find) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // A match is returned before it is appended, and the walk stops at the first match in
            // depth-first order.
            if (((TextView) v).getText().toString().equals(find)) {
                return v;
            }
            // Texts are kept in depth-first order, each followed by " | "; assertions such as
            // "Day1 | +5 | Day2 | +5" depend on this order.
            out.append(((TextView) v).getText()).append(" | ");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = collect(((ViewGroup) v).getChildAt(i), out, find);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Taps a view as a user does, past the double-tap guards (the app's on the machine's clock, the picker's on Android's). */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            // Wraps the interruption in an unchecked exception, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        v.performClick();
        waitFor(() -> true);
    }

    private static void tap(Activity a, String label) {
        // Lays out the screen first, so a label inside a list row exists before it is searched
        // for; a missing label gives null and the tap fails.
        texts(a);
        tap(collect(a.getWindow().getDecorView(), new StringBuilder(), label));
    }

    /** The screen the activity starts next (waiting for answers), built as Android would. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        // Each check takes one intent off the queue, so screens of other classes are dropped while
        // it waits. The one-slot array lets the lambda hand the match out. An intent with no
        // component makes the check throw.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    private static String nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Whether the activity started a screen of that class (of all started since the last look). */
    private static boolean started(Activity from, Class<?> cls) {
        boolean found = false;
        // Takes every queued intent, so the queue is empty afterwards; found stays true once any
        // one matches.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            found |= next.getComponent().getClassName().equals(cls.getName());
        }
        return found;
    }

    @Test
    public void mi1MineHeaderShowsTheProfileAndCopiesTheInviteCode() {
        String userId = signIn("mi1@example.test", "secret1");
        MainActivity main = mineTab();
        // A non-empty VIP name shows that the profile has loaded.
        waitFor(() -> mineText(main, R.id.vip_name_textView).length() > 0);
        String invite = backend.users.get(userId).getString("inviteCode");
        assertEquals(backend.users.get(userId).getString("nickname"), mineText(main, R.id.user_name));
        assertEquals("Invite code: " + invite, mineText(main, R.id.invite_title));
        assertEquals("VIP0", mineText(main, R.id.vip_name_textView));
        assertEquals("Sell premium+0%", mineText(main, R.id.homeTextView0));
        tap(mine(main, R.id.copy_invite_code));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the invite code alone on the clipboard.
        assertEquals(invite, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mi3EntriesOpenTheirScreensOrAskForSignIn() {
        MainActivity main = mineTab();
        assertEquals("Log in / Sign up", mineText(main, R.id.unLogin_label));
        // Signed out, an entry opens the sign-in screen.
        tap(mine(main, R.id.my_rb_partner));
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        signIn("mi3@example.test", "secret1");
        // Entries and screens pair up by index; both arrays hold 13 items and must stay the same
        // length.
        int[] entries = {R.id.coupon_item, R.id.roulette_entry, R.id.help_item, R.id.set_icon, R.id.save_center_item,
                R.id.bank_account_item, R.id.my_rb_order, R.id.my_rb_income, R.id.my_rb_comment, R.id.my_rb_partner,
                R.id.check_in_item, R.id.invite_item, R.id.charity_item};
        Class<?>[] screens = {io.flutter.embedding.android.FlutterActivity.class, WebViewActivity.class,
                LoadH5AndFileActivity.class, SettingsActivity.class, SaveCenterActivity.class,
                CollectionAccountListActivity.class, OrdersManageActivity.class, TodayEarningsActivity.class,
                TradingEvaluationActivity.class, TradingPartnerActivity.class, DailyAttendanceActivity.class,
                CashBackEventActivity.class, CharityMapActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(mine(main, entries[i]));
            assertEquals(screens[i].getName(), nextStarted(main));
        }
        // The refer entry opens its screen only after an answer comes, so opened waits for it.
        tap(mine(main, R.id.refer_item));
        opened(main, WebViewActivity.class);
    }

    @Test
    public void mi4MemberCentreShowsLevelBenefitsTasksAndXp() {
        signIn("mi4@example.test", "secret1");
        MainActivity main = mineTab();
        waitFor(() -> mineText(main, R.id.vip_name_textView).length() > 0);
        tap(mine(main, R.id.look_more_label));
        // The member centre comes from the look-more label and is built from the started intent.
        MyMemberCenterActivity centre = opened(main, MyMemberCenterActivity.class);
        waitFor(() -> texts(centre).contains("Sign in today"));
        assertTrue(texts(centre).contains("22/100，extra 0% on every trade"));
        tap(centre, "Daily check-in coins");
        PowerDetailActivity power = opened(centre, PowerDetailActivity.class);
        waitFor(() -> texts(power).contains("VIP4 Daily check-in coins"));
        // The XP screen is built directly, not reached through a tap.
        MemberXpDetailsActivity xp = Robolectric.buildActivity(MemberXpDetailsActivity.class).setup().get();
        waitFor(() -> texts(xp).contains("Bind your e-mail"));
        assertTrue(texts(xp).contains("Sign in today"));
        tap(centre, "Go");
        // Go starts MainActivity and closes the member centre.
        assertTrue(started(centre, MainActivity.class) && centre.isFinishing());
    }

    @Test
    public void mi5VipLevelUpShowsOnceAfterConfirm() {
        String userId = signIn("mi5@example.test", "secret1");
        // Raised growth makes the home launch open the level-up screen.
        backend.users.get(userId).put("growth", 120);
        MainActivity home = main();
        VipLevelUpActivity up = opened(home, VipLevelUpActivity.class);
        waitFor(() -> text(up, R.id.power2_title).length() > 0);
        assertEquals("VIP1", text(up, R.id.top_text_view1));
        assertEquals("+1%", text(up, R.id.sub2_text_view));
        assertEquals("Online support", text(up, R.id.power2_title));
        tap(up.findViewById(R.id.confirm_text_view));
        waitFor(up::isFinishing);
        // Confirming records upgradeStatus 1 for the user.
        assertEquals("1", backend.users.get(userId).getString("upgradeStatus"));
        MainActivity again = main();
        waitFor(() -> true);
        // A second launch does not open the level-up screen again.
        assertFalse(started(again, VipLevelUpActivity.class));
    }

    @Test
    public void mi10DailyCheckInRewardsTasksAndCoins() throws Exception {
        String userId = signIn("mi10@example.test", "secret1");
        DailyAttendanceActivity daily = Robolectric.buildActivity(DailyAttendanceActivity.class).setup().get();
        waitFor(() -> text(daily, R.id.check_in_text).equals("Check-in"));
        tap(daily.findViewById(R.id.check_in_text));
        waitFor(() -> text(daily, R.id.check_in_text).equals("Check-in successful"));
        // The check-in opens a dialog for a result, and that dialog gets the 5 coins.
        assertEquals(CheckInDialog.class.getName(), shadowOf(daily).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(5, CheckInDialog.coinsNumber);
        // title_text1 shows the coin total: 5 after the check-in.
        assertEquals("5", text(daily, R.id.title_text1));
        assertTrue(texts(daily).contains("Day1 | +5 | Day2 | +5"));
        callsDone(); // once its animation has shown the loaded state, the switch saves that state back
        ((SwitchButton) daily.findViewById(R.id.msg_switch_button)).toggle(); // the switch turns on a touch, not a click
        // One second of looper time lets the toggle's save go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "0".equals(backend.users.get(userId).getString("pushSetting")));
        tap(daily, "To complete");
        MyMemberCenterActivity centre = opened(daily, MyMemberCenterActivity.class);
        // Moves 17 seconds of looper time while the member centre is open; the task reward row is
        // waited for next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        waitFor(() -> backend.table("taskRewards").size() > 0);
        centre.finish();
        // Hands back a result as if the member centre had closed, so the check-in screen reloads
        // its tasks.
        shadowOf(daily).receiveResult(new Intent(daily, MyMemberCenterActivity.class), 0, null);
        waitFor(() -> texts(daily).contains("Claim reward"));
        tap(daily, "Claim reward");
        // Claiming the task reward raises the total from 5 to 10.
        waitFor(() -> "10".equals(text(daily, R.id.title_text1)));
        assertEquals("Claimed successfully", ShadowToast.getTextOfLatestToast());
        tap(daily.findViewById(R.id.content_view0));
        MyCoinsActivity coins = opened(daily, MyCoinsActivity.class);
        waitFor(() -> texts(coins).contains("Daily check-in"));
        assertTrue(texts(coins).contains("Visit the member centre"));
    }

    /** A gift-card order of the user that the trader finished today, worth points ×1e8. */
    private static void earnedCardOrder(String userId, long points) {
        // Points are stored times 1e8: 250000000 is shown as 2.5 Points.
        JSONObject o = new JSONObject();
        o.put("code", backend.newId("CO"));
        o.put("userId", userId);
        o.put("buyUser", "U100000000000000000002");
        o.put("status", "2");
        // doneTime is now, so the order counts as today's.
        o.put("doneTime", System.currentTimeMillis());
        o.put("realTotalPrice", points);
        o.put("tradeCoin", "Points");
        o.put("paymentName", "iTunes");
        o.put("orderDatetime", Backend.date(System.currentTimeMillis()));
        backend.table("cardOrders").add(o);
    }

    @Test
    public void mi6TodaysEarningsShowTodayAndTotalWithTheirOrders() {
        String userId = signIn("mi6@example.test", "secret1");
        earnedCardOrder(userId, 250000000L);
        TodayEarningsActivity earnings = Robolectric.buildActivity(TodayEarningsActivity.class).setup().get();
        // The 2.5 points from the one order show as today's earnings.
        waitFor(() -> texts(earnings).contains("+ 2.5 Points"));
        assertTrue(texts(earnings).contains("TODAY'S TRANSACTION  1 | 2.5 Points"));
        tap(earnings, "View cumulative");
        waitFor(() -> texts(earnings).contains("Total's Income"));
        tap(earnings, "Points");
        // After the Points tap the page shows 0 transactions for today.
        waitFor(() -> texts(earnings).contains("TODAY'S TRANSACTION  0"));
    }

    @Test
    public void mi7CashBackContestRanksTradersAndSignsUp() throws Exception {
        String userId = signIn("mi7@example.test", "secret1");
        // One order of 9 points for the user, so the user shows in the contest.
        earnedCardOrder(userId, 900000000L);
        CashBackEventActivity contest = Robolectric.buildActivity(CashBackEventActivity.class).setup().get();
        waitFor(() -> texts(contest).contains("mi7"));
        assertTrue(texts(contest).contains("70 Points Are Up for Grabes"));
        tap(contest.findViewById(R.id.rule_text_view));
        assertEquals(V2CashBackRuleDialog.class.getName(), nextStarted(contest));
        tap(contest.findViewById(R.id.bottom_btn));
        CashBackEventDialog dialog = opened(contest, CashBackEventDialog.class);
        tap(dialog.findViewById(R.id.login_label));
        // Passes the dialog's result code and intent back to the contest screen by hand, as
        // Android would on closing it.
        shadowOf(contest).receiveResult(new Intent(contest, CashBackEventDialog.class), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        CashBackEventRuleActivity rules = opened(contest, CashBackEventRuleActivity.class);
        waitFor(() -> text(rules, R.id.user_name_label).equals("mi7"));
        // The rules screen shows the user's name and 1 days.
        assertEquals("1 days", text(rules, R.id.top_label01));
        tap(contest.findViewById(R.id.top_button));
        waitFor(() -> texts(contest).contains("Current Contest"));

        // A stale token makes the backend refuse the next call.
        State.putString("USERTOKENKEY", "stale");
        CashBackEventRuleActivity refused = Robolectric.buildActivity(CashBackEventRuleActivity.class).setup().get();
        callsDone(); // the refusal comes, and the page stays up
        shadowOf(Looper.getMainLooper()).idle();
        // After the refusal the name label stays empty.
        assertEquals("", text(refused, R.id.user_name_label));
    }

    @Test
    public void mi9TradingPartnersListTrustedAndBlockedUsers() {
        signIn("mi9@example.test", "secret1");
        // Adds two partner relations through synchronous API calls, one of type 1 and one of type
        // 0.
        for (String[] r : new String[][]{{"U100000000000000000002", "1"}, {"U100000000000000000003", "0"}}) {
            Map<String, String> p = new HashMap<>();
            p.put("toUser", r[0]);
            p.put("type", r[1]);
            API.getInstance().syncPost(p, "805150");
        }
        TradingPartnerActivity partners = Robolectric.buildActivity(TradingPartnerActivity.class).setup().get();
        // The first list shows the type 1 partner, CardKing.
        waitFor(() -> texts(partners).contains("CardKing"));
        tap(partners, "Blocked List");
        // The blocked list shows only the type 0 partner.
        waitFor(() -> !texts(partners).contains("CardKing"));
        assertTrue(texts(partners).contains("FastTrade"));
        tap(partners.findViewById(R.id.home_item));
        assertEquals(UserHomepageActivity.class.getName(), nextStarted(partners));
        // The user page gets the tapped partner's id.
        assertEquals("U100000000000000000003", UserHomepageActivity.userId);
    }

    @Test
    public void mi8CharityMapShowsSitesDetailsIllustrationAndShare() {
        String userId = signIn("mi8@example.test", "secret1");
        CharityMapActivity map = Robolectric.buildActivity(CharityMapActivity.class).setup().get();
        waitFor(() -> text(map, R.id.trade_number).length() > 0 && text(map, R.id.sale_number).length() > 0);
        assertEquals("1300", text(map, R.id.sale_number));
        // The map's markers come from the first annotation manager of its annotation plugin.
        PointAnnotationManager markers = map.<MapView>findViewById(R.id.mapView).<AnnotationPlugin>getPlugin(MapView.ANNOTATION_PLUGIN_ID).getManagers().get(0);
        // The trade number equals the marker count.
        assertEquals(text(map, R.id.trade_number), String.valueOf(markers.getAnnotations().size()));
        // Clicking a marker opens its detail view.
        markers.click(markers.getAnnotations().get(0));
        waitFor(() -> map.findViewById(R.id.charity_detail_view).getVisibility() == View.VISIBLE);
        assertTrue(texts(map).contains("Benefited 320 people"));
        waitFor(() -> texts(map).contains("A new library room."));
        String shown = texts(map);
        assertEquals(shown, shown.indexOf("A new library room."), shown.lastIndexOf("A new library room.")); // each record once
        tap(map.findViewById(R.id.help_image_view));
        CharityIllustrateActivity illustrate = opened(map, CharityIllustrateActivity.class);
        // The illustration page has loaded once its web view holds data.
        waitFor(() -> shadowOf((WebView) illustrate.findViewById(R.id.web_view)).getLastLoadData() != null);
        tap(map.findViewById(R.id.share_image_view));
        CharityShareDialog share = opened(map, CharityShareDialog.class);
        waitFor(() -> text(share, R.id.content_text).contains("0"));
        // The share card repeats the sale number shown on the map.
        assertTrue(texts(share).contains("With 1300 people | Covering 3 regions"));
        tap(share.findViewById(R.id.share_title_label));
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The shared text is a landing URL that ends with the user id.
        assertEquals("https://h5.tbay.store/charitable/landing/" + userId, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mi2ChangeTheAvatarUploadsThePickedImage() throws Exception {
        String userId = signIn("mi2@example.test", "secret1");
        MainActivity main = mineTab();
        waitFor(() -> mineText(main, R.id.vip_name_textView).length() > 0);
        // The home tab's screens opened for a result (its ad) are closed first, as a user does.
        for (ShadowActivity.IntentForResult shown; (shown = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            shadowOf(main).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        }
        tap(mine(main, R.id.user_icon));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // A small temporary file with a .png name serves as the picked image.
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia image = LocalMedia.generateLocalMedia(main, png.getPath());
        // The compress path points at the same file.
        image.setCompressPath(png.getPath());
        // The result carries the selection under the picker library's extra, as a list of one.
        Intent picked = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(image)));
        // Returning it to the avatar request starts the upload.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked);
        waitFor(() -> backend.users.get(userId).getString("photo") != null && backend.users.get(userId).getString("photo").endsWith(".png"));
        String photo = backend.users.get(userId).getString("photo");
        // The uploaded file is stored under img/ plus the saved photo name.
        assertTrue(backend.files.containsKey("img/" + photo));
        // Once the upload is done the stored icon key holds the new photo.
        waitFor(() -> photo.equals(State.getString("USERICONKEY")));
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
    }
}
