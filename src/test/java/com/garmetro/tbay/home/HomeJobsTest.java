/*
 * Robolectric tests of the home tab, run against the backend that AppTest holds. Each test stores
 * card types through types, builds MainActivity through home, then finds views by the text they
 * show (shown, tap, tapRow) or by banner position (tapBannerPage). It checks the outcome through
 * the shadow activity's queue of started screens and through the backend tables. The queue is
 * shared and startedClass takes one intent from it, so tests call drainStarted before a tap whose
 * started screen they check. Taps idle the main looper so that delayed work and server answers
 * land before the assertions run.
 */
package com.garmetro.tbay.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.DailyPriceActivity;
import com.garmetro.tbay.app.DailyRateSetActivity;
import com.garmetro.tbay.app.FeedBackActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.PageSellCard;
import com.garmetro.tbay.dialog.HomeCloseBoxDialog;
import com.garmetro.tbay.dialog.HomeOpenBoxDialog;
import com.garmetro.tbay.dialog.ModalAd;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.garmetro.tbay.home.fragment.HomeFragment;
import com.garmetro.tbay.utils.State;

import com.suke.widget.SwitchButton;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HomeJobsTest extends AppTest {
    /** Home as a launch leaves it, with the card types stored. */
    private static MainActivity home(String who) {
        // Stores the card types before the activity is built, so the home tab finds them when it
        // sets up.
        types(who);
        // setup() takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The calculator entry being shown is the sign that the home tab has rendered.
        waitFor(() -> shown(main, "Rate Calculator") != null);
        homePopUpsCame();
        return main;
    }

    /** The card types a first launch (LOCAL...) or a sign-in (USER...) stores, USD each. */
    private static void types(String who) {
        // The who prefix picks the LOCAL or USER key set; ids and names pair up by position, so
        // CT001 is iTunes and CT004 is Google.
        State.putString(who + "CARDTYPESIDSTRKEY", "CT001,CT002,CT004");
        State.putString(who + "CARDTYPESNAMEENSTRKEY", "iTunes,Steam,Google");
        State.putString("USERTOPCARDTYPESIDSTRKEY", "");
        // CT003 gets a currency too, although it is missing from the stored id list.
        for (String type : new String[]{"CT001", "CT002", "CT003", "CT004"}) {
            // Only unset currencies are written, so one a test stored beforehand (ho5 stores GBP
            // for CT002) is kept.
            if (State.getString(type) == null) {
                State.putString(type, "USD");
            }
        }
    }

    /** The shown text view whose text is text, or null. */
    private static TextView shown(Activity a, String text) {
        // The list works as a breadth-first queue and grows while it is read, so the loop runs on
        // an index rather than an iterator.
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            // isShown also needs every ancestor to be visible, so matches inside hidden tabs or
            // pages are passed over; the whole text must be equal, and the first match in
            // breadth-first order wins.
            if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                    all.add(((ViewGroup) v).getChildAt(k));
                }
            }
        }
        return null;
    }

    private static void tap(Activity a, String text) {
        waitFor(() -> shown(a, text) != null);
        // Two seconds of looper time run out any delayed work before the tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The view is looked up again rather than kept from the wait.
        shown(a, text).performClick();
        waitFor(() -> true);
    }

    /** Taps the row that shows text: its parent of id rowId, or with 0 the list item holding it. */
    private static void tapRow(Activity a, String text, int rowId) throws InterruptedException {
        waitFor(() -> shown(a, text) != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // idleFor moves only the looper's clock, so the real-time guard needs a real sleep.
        Thread.sleep(1000); // the lists take no second tap within a second (TBTools.isRepetitive, real time)
        View v = shown(a, text);
        // With a rowId the climb stops at the ancestor of that id; with 0 it stops at the direct
        // child of a RecyclerView. If no ancestor matches, the climb passes the decor view and the
        // cast to View fails.
        while (rowId != 0 ? v.getId() != rowId : !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitFor(() -> true);
    }

    /** Taps page realPosition of a (looping) banner. */
    private static void tapBannerPage(Activity a, int bannerId, int realPosition) {
        Banner<?, ?> banner = a.findViewById(bannerId);
        waitFor(() -> banner.getRealCount() > 0);
        // With more than one real page the looping banner puts an extra copy in front, so real
        // page p is adapter item p+1; for example real page 2 of three is item 3. A single page
        // has no copies.
        int item = banner.getRealCount() > 1 ? realPosition + 1 : realPosition;
        // false jumps straight to the item without a smooth scroll.
        banner.setCurrentItem(item, false);
        // The short idle lets the pager lay out the item it jumped to, so findViewByPosition below
        // does not return null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) banner.getViewPager2().getChildAt(0)).getLayoutManager().findViewByPosition(item).performClick();
        waitFor(() -> true);
    }

    /** The class (or, for the browser, the action) of the screen a started last, or null. */
    private static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // An explicit intent gives its class name; an implicit one, such as the browser's
        // ACTION_VIEW, has no component and gives its action. Each call takes the intent off the
        // queue.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static void drainStarted(Activity a) {
        // Empties the queues of started screens, both plain and for-result, so a later
        // startedClass sees only what happens after this point.
        while (shadowOf(a).getNextStartedActivity() != null) {
            shadowOf(a).getNextStartedActivityForResult();
        }
    }

    private static int currentTab(MainActivity main) {
        // The ViewPager2 with id vp holds one page per card type, in the stored id order.
        return ((ViewPager2) main.findViewById(R.id.vp)).getCurrentItem();
    }

    @Test
    public void ho1HomeShowsIconCardsPopupsProfileNavTabsAndBanner() throws Exception {
        // Clears the seen pop-ups so that the count below starts from empty.
        backend.table("popupSeen").clear();
        signIn("ho1@example.test", "secret1");
        MainActivity main = home("USER");
        // The VIP title shows that the signed-in profile has loaded.
        waitFor(() -> text(main, R.id.vip_title_text).equals("VIP0"));
        assertEquals("ho1", text(main, R.id.user_name_text));
        // The countdown reads minutes:seconds and has only just started, so it shows 59 minutes.
        assertTrue(text(main, R.id.banner_count_down_label).matches("59:\\d\\d"));
        for (String entry : new String[]{"Daily Rate", "Daily Reward", "Sell Points", "Help", "iTunes", "Steam", "Google"}) {
            assertTrue(entry, shown(main, entry) != null);
        }
        // Expanding the nav turns its label into back>.
        tap(main, "more>");
        assertEquals("back>", text(main, R.id.nav_label_more));
        assertEquals(1, ((Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount());
        waitFor(() -> main.findViewById(R.id.secondBanner).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.webViewContainer).getVisibility());
        // The pop-ups one after another: closing one reports it (808256) and shows the next.
        Intent popup = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ModalAd.class.getName(), popup.getComponent().getClassName());
        assertEquals("popup_bonus.png", ModalAd.imageUrl);
        // Answers the first pop-up with result code 257, as its screen does on closing.
        shadowOf(main).receiveResult(popup, 257, new Intent());
        waitFor(() -> backend.table("popupSeen").size() == 1);
        // The first pop-up's record carries id 12.
        assertEquals("12", backend.table("popupSeen").get(0).getString("id"));
        assertEquals(ModalAd.class.getName(), startedClass(main));
        assertEquals("popup_rates.png", ModalAd.imageUrl);
        // The floating icon hides when its countdown ends.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3600));
        assertEquals(View.GONE, main.findViewById(R.id.v2_activity_layout).getVisibility());
    }

    @Test
    public void ho1FlashOffersTakeTheCardsPlaceOnceTheNewUserTimeIsOver() throws Exception {
        String userId = signIn("ho1b@example.test", "secret1");
        // Setting newUserEnd to 1 puts the new-user period in the past.
        backend.users.get(userId).put("newUserEnd", 1L);
        MainActivity main = home("USER");
        // The adapter being set shows that the second banner's data has arrived, so the visibility
        // checks that follow are final.
        waitFor(() -> ((Banner<?, ?>) main.findViewById(R.id.secondBanner)).getAdapter() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.webViewContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.secondBanner).getVisibility());
    }

    @Test
    public void ho2PullToRefreshAndTheReloadEventRenewHome() throws Exception {
        MainActivity main = home("LOCAL");
        waitFor(() -> main.findViewById(R.id.v2_activity_layout).getVisibility() == View.VISIBLE);
        // The close icon hides the floating entry at once.
        main.findViewById(R.id.home_flot_close_icon).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.v2_activity_layout).getVisibility());
        // Calls onRefresh on the HomeFragment directly, as a pull on the SwipeRefreshLayout would.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            }
        }
        // The refresh loads the floating entry again and shows it.
        waitFor(() -> main.findViewById(R.id.v2_activity_layout).getVisibility() == View.VISIBLE);
        // Signing in posts the reload event: the profile line comes, the pop-up doesn't show again.
        drainStarted(main);
        signIn("ho2@example.test", "secret1");
        // Stores the USER key set before the reload, as a sign-in would.
        types("USER");
        EventBus.getDefault().post(MessageWrap.getInstance("homeFragmentViewNeedReload"));
        waitFor(() -> text(main, R.id.user_name_text).equals("ho2"));
        // null means nothing was started after the drain, so the pop-up did not come back.
        assertEquals(null, startedClass(main));
    }

    @Test
    public void ho3PromoTargetsOpenTheirScreensPagesAndBrowser() throws Exception {
        backend.table("popupSeen").clear();
        String userId = signIn("ho3@example.test", "secret1");
        MainActivity main = home("USER");
        // Keeps the first pop-up's intent so it can be answered near the end of the test.
        Intent popup = shadowOf(main).getNextStartedActivityForResult().intent;
        drainStarted(main);
        tapBannerPage(main, R.id.banner, 0);
        assertEquals(LoadH5AndFileActivity.class.getName(), startedClass(main));
        // The promo page URL joins the user id with the stored token.
        assertEquals("https://h5.example.test/promoen/" + userId + "/" + State.getString("USERTOKENKEY"), LoadH5AndFileActivity.webUrlStr);
        tapRow(main, "Daily Rate", R.id.nav_item1);
        assertEquals(DailyPriceActivity.class.getName(), startedClass(main));
        // Forum is shown only in the expanded nav.
        tap(main, "more>");
        tapRow(main, "Forum", R.id.nav_item);
        // Forum has no screen in the app; it goes to the browser as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, startedClass(main));
        // Tapping the pop-up reports it and opens its target; coming back shows the next one.
        shadowOf(main).receiveResult(popup, 258, new Intent());
        waitFor(() -> backend.table("popupSeen").size() == 1);
        Intent coupons = shadowOf(main).getNextStartedActivityForResult().intent;
        // Compares only the name after the last dot.
        assertEquals("FlutterActivity", coupons.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Returning from the opened target brings up the next pop-up.
        shadowOf(main).receiveResult(coupons, Activity.RESULT_OK, new Intent());
        assertEquals(ModalAd.class.getName(), startedClass(main));
        assertEquals("popup_rates.png", ModalAd.imageUrl);
    }

    @Test
    public void ho3SignedOutTargetsAskForSignInFirst() throws Exception {
        MainActivity main = home("LOCAL");
        drainStarted(main);
        tapRow(main, "Daily Rate", R.id.nav_item1);
        // Without a session, Daily Rate opens the sign-in screen instead.
        assertEquals("com.garmetro.tbay.app.LoginActivity", startedClass(main));
        main.findViewById(R.id.home_flot_icon).performClick();
        // The floating icon's page URL carries no user id or token when signed out.
        assertEquals("https://h5.example.test/bonusen/tbay/tbay", LoadH5AndFileActivity.webUrlStr);
    }

    @Test
    public void ho4PickingATabAndACurrencyReloadsItsOffers() throws Exception {
        MainActivity main = home("LOCAL");
        waitFor(() -> shown(main, "GBP") != null); // iTunes' currencies have come before the user picks Steam
        tap(main, "Steam");
        waitFor(() -> shown(main, "860 Trades") != null);
        waitFor(() -> shown(main, "GBP") == null); // Steam's currencies replace iTunes' when their answer comes
        tap(main, "iTunes");
        tap(main, "GBP");
        // Picking GBP on the iTunes tab stores it under iTunes' id, CT001.
        assertEquals("GBP", State.getString("CT001"));
        // The offers reload for GBP, and the USD limit row is gone.
        waitFor(() -> shown(main, "Limit 25 - 300") != null);
        assertEquals(null, shown(main, "Limit 25 - 500"));
    }

    @Test
    public void ho5OffersOpenTheSaleAndEmptyTypesShowTheNoticeOrFeedback() throws Exception {
        // Steam's currency is stored first; types does not overwrite it.
        State.putString("CT002", "GBP");
        MainActivity main = home("LOCAL");
        drainStarted(main);
        // With rowId 0 the tap lands on the list item that holds the offer text.
        tapRow(main, "Limit 25 - 500", 0);
        assertEquals(PageSellCard.class.getName(), startedClass(main));
        // The sale screen gets the tapped offer's card code.
        assertEquals("GC1001", PageSellCard.cardCode);
        tap(main, "Google");
        // The Google tab shows the maintenance notice instead of offers.
        waitFor(() -> shown(main, "Google Play trading is paused for maintenance until Monday.") != null);
        tap(main, "Steam");
        // On the Steam tab the list's feedback row is tapped.
        tapRow(main, "No result ?  Feed back", 0);
        assertEquals(FeedBackActivity.class.getName(), startedClass(main));
        // The feedback screen gets the current tab's card type name.
        assertEquals("Steam", FeedBackActivity.cardTypeName);
    }

    @Test
    public void ho6APromotedRowAddsItsTypeToHomeAndSelectsIt() throws Exception {
        String userId = signIn("ho6@example.test", "secret1");
        MainActivity main = home("USER");
        // Amazon (CT003) is a promoted row and not one of the stored types.
        tapRow(main, "Amazon", R.id.home_item);
        // CT003 is placed in id order, between CT002 and CT004.
        waitFor(() -> "CT001,CT002,CT003,CT004".equals(State.getString("USERCARDTYPESIDSTRKEY")));
        // In that order CT003 sits at index 2, so its tab is selected.
        waitFor(() -> currentTab(main) == 2);
        // The backend keeps the same ids joined by ||.
        waitFor(() -> "CT001||CT002||CT003||CT004".equals(backend.users.get(userId).getString("defaultGiftcardType")));
    }

    @Test
    public void ho7NewUserBoxesOpenOnTheStandIn() throws Exception {
        String userId = signIn("ho7@example.test", "secret1");
        MainActivity main = home("USER");
        waitFor(() -> main.findViewById(R.id.receive_text0) != null && main.findViewById(R.id.receive_text0).isShown());
        drainStarted(main);
        main.findViewById(R.id.receive_text0).performClick();
        // Tapping the first receive label opens the closed-box dialog for a result.
        Intent box = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HomeCloseBoxDialog.class.getName(), box.getComponent().getClassName());
        // Builds the dialog from its intent, so its own setup runs and records a box for the user.
        Robolectric.buildActivity(HomeCloseBoxDialog.class, box).setup();
        waitFor(() -> backend.table("boxes").stream().anyMatch(x -> x.getString("userId").equals(userId)));
        // After the box is recorded the home tab shows its status icon.
        waitFor(() -> main.findViewById(R.id.status_icon0).isShown());
        main.findViewById(R.id.ivPhoto).performClick();
        assertEquals(HomeOpenBoxDialog.class.getName(), startedClass(main));
        // The open-box dialog gets status 1 for the opened box.
        assertEquals("1", HomeOpenBoxDialog.boxStatus);
        main.findViewById(R.id.title_label).performClick();
        assertEquals("com.garmetro.tbay.app.NewUserRewardsRuleActivity", startedClass(main));
    }

    @Test
    public void ho7SignedOutCardsOpenTheReferralPageAndTheCashBackEvent() throws Exception {
        MainActivity main = home("LOCAL");
        waitFor(() -> main.findViewById(R.id.secondBanner).isShown());
        drainStarted(main);
        // Pages 0 and 2 of the second banner are tapped signed out; each opens its own screen.
        tapBannerPage(main, R.id.secondBanner, 0);
        assertEquals("com.garmetro.tbay.page.WebViewActivity", startedClass(main));
        tapBannerPage(main, R.id.secondBanner, 2);
        assertEquals("com.garmetro.tbay.app.CashBackEventActivity", startedClass(main));
    }

    @Test
    public void ho8DailyRatesJumpHomeAndTheNoticeSwitchSaves() throws Exception {
        String userId = signIn("ho8@example.test", "secret1");
        // Daily prices opens on its own here, not from the home tab.
        Activity prices = Robolectric.buildActivity(DailyPriceActivity.class).setup().get();
        tapRow(prices, "Steam", 0);
        // Tapping a type there starts MainActivity again, and that intent is kept.
        Intent again = shadowOf(prices).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The USER key set must be stored before the relaunch reads it.
        types("USER");
        // Building from the kept intent makes the home tab select Steam, which sits at index 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        waitFor(() -> currentTab(main) == 1);
        // With dailyRateSet 1 the settings screen loads with the switch on.
        backend.users.get(userId).put("dailyRateSet", "1");
        DailyRateSetActivity settings = Robolectric.buildActivity(DailyRateSetActivity.class).setup().get();
        SwitchButton sw = settings.findViewById(R.id.msg_switch_button);
        waitFor(sw::isChecked);
        callsDone(); // once its animation has shown the loaded state, the switch saves that state back
        sw.toggle();
        // Turning the switch off saves 0 for the user.
        waitFor(() -> "0".equals(backend.users.get(userId).getString("dailyRateSet")));
    }
}
