/*
 * Checks the app's start-up jobs under Robolectric against the shared backend: the process start
 * that refreshes a stored user and logs in to the IM, the splash and its ad, and onboarding's
 * card-type choice. It also covers the main tabs' sign-in gate, the update dialog and unread
 * badge, and the orders tab. restartProcess reruns App.onCreate over whatever State holds, so a
 * test can sign in and then start again, and cardTypesChosen seeds State so MainActivity can open
 * without the splash. texts, screen and next read what a screen shows and which activity it
 * starts. Tests that change shared seed data restore it in finally.
 */
package com.garmetro.tbay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.App;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.ChooseCardTypesActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.NewUserBootActivity;
import com.garmetro.tbay.app.WelcomeActivity;
import com.garmetro.tbay.orders.OrderJobsTest;
import com.garmetro.tbay.utils.State;
import com.tencent.imsdk.v2.V2TIMManager;

import io.flutter.embedding.engine.FlutterEngineCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

public class StartJobsTest extends AppTest {
    /**
     * Fixed user id for the other party: the sender of the IM texts and the buyUser of the seeded
     * orders.
     */
    private static final String TRADER = "U100000000000000000002";

    /** The process starts again with what State holds now (App.onCreate as Android runs it). */
    private static App restartProcess() {
        App app = (App) RuntimeEnvironment.getApplication();
        // EventBus refuses a second registration of the same subscriber, so the app is
        // unregistered before onCreate runs again.
        EventBus.getDefault().unregister(app);
        app.onCreate();
        return app;
    }

    /** State as the first start's card-type step and a sign-in leave it, for opening MainActivity directly. */
    public static void cardTypesChosen() {
        // Both key sets get the same two types: LOCALCARDTYPESIDSTRKEY and USERCARDTYPESIDSTRKEY
        // both become "CT001,CT002".
        for (String k : new String[]{"LOCAL", "USER"}) {
            State.putString(k + "CARDTYPESIDSTRKEY", "CT001,CT002");
            State.putString(k + "CARDTYPESNAMEENSTRKEY", "iTunes,Steam");
            State.putString(k + "CARDTYPESNAMESTRKEY", "iTunes,Steam");
        }
        // Each chosen type's currency is stored under its id.
        State.putString("CT001", "USD");
        State.putString("CT002", "USD");
    }

    /** The texts the user sees under view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so hidden text never reaches the
        // list.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    private static List<String> screen(Activity a) {
        // Idles first, so posted UI updates are applied before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(a.getWindow().getDecorView());
    }

    private static Intent next(Activity a) {
        // Waits for a started activity, then consumes it, so each call returns the next intent in
        // order.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The app has already started before the test body, storing chat data, marking the user boot
     * as Show and passing 1.10.5 as the Flutter entrypoint's second argument. After a sign-in and
     * a restart, the nickname is refreshed and the IM logs in as the stored user.
     */
    @Test
    public void st1AppStartRefreshesTheStoredUserAndLogsInToIm() {
        waitFor(() -> State.getString("ChatMsgHiddenData") != null);
        assertEquals("Show", State.getString("SHOWUSERBOOTVCKEY"));
        assertEquals("1.10.5", FlutterEngineCache.getInstance().get("_activity_").getDartExecutor().getEntrypointArgs().get(1));
        String userId = signIn("st1@example.test", "secret1");
        restartProcess();
        // Both effects finish independently, so they are awaited together.
        waitFor(() -> "st1".equals(State.getString("NICKNAMEKEY")) && userId.equals(V2TIMManager.getInstance().getLoginUser()));
    }

    /**
     * A stored id the IM refuses to sign for makes the start-up sign out: the token is cleared and
     * MainActivity is started from the application.
     */
    @Test
    public void st1RefusedImSignatureSignsOut() {
        State.putString("USERIDKEY", "U-unknown");
        State.putString("USERTOKENKEY", "stale");
        App app = restartProcess();
        waitFor(() -> State.getString("USERTOKENKEY") == null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Advances the looper 2800 ms so the splash reaches its ad, and the skip label reads "Skip 4".
     * Skipping sends a new user, whose boot flag st1 finds set to Show, to NewUserBootActivity.
     */
    @Test
    public void st2SplashShowsTheAdThenRoutes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        waitFor(() -> welcome.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE);
        assertEquals("Skip 4", ((TextView) welcome.findViewById(R.id.skip_text)).getText().toString());
        welcome.findViewById(R.id.skip_text).performClick();
        assertEquals(NewUserBootActivity.class.getName(), next(welcome).getComponent().getClassName());
    }

    /**
     * With the boot flag Hidden, waiting out the ad leads to MainActivity, and the splash stores
     * the server's card types and sets V2Mode. With the mode removed and the server's list
     * emptied, Main still opens but the mode stays unset.
     */
    @Test
    public void st2ReturningUserGetsDefaultCardTypesAndMain() {
        State.putString("SHOWUSERBOOTVCKEY", "Hidden");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        waitFor(() -> welcome.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertEquals("CT001,CT002", State.getString("LOCALCARDTYPESIDSTRKEY"));
        assertEquals("V2Mode", State.getString("CardCurrencySetMode"));

        // Removing the mode makes this next splash fetch card types again.
        State.removeData("CardCurrencySetMode");
        JSONArray types = backend.seedList("cardTypes");
        // The list is the backend's own seed, so clearing it changes what the server serves; this
        // copy lets finally put it back.
        List<Object> listed = new ArrayList<>(types);
        types.clear(); // the server lists no card types: Main opens all the same, and the next start asks again
        try {
            WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
            waitFor(() -> again.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
            assertNull(State.getString("CardCurrencySetMode"));
        } finally {
            types.addAll(listed);
        }
    }

    /**
     * Four next taps page through onboarding to ChooseCardTypesActivity, which lists four types.
     * Tapping the third adds CT003 to the two already chosen, and Main's home then shows all three
     * names.
     */
    @Test
    public void st3OnboardingChoosesCardTypesThenMain() {
        NewUserBootActivity boot = Robolectric.buildActivity(NewUserBootActivity.class).setup().get();
        for (int page = 0; page < 4; page++) {
            boot.findViewById(R.id.next_step_view).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent choose = next(boot);
        assertEquals(ChooseCardTypesActivity.class.getName(), choose.getComponent().getClassName());
        ChooseCardTypesActivity types = Robolectric.buildActivity(ChooseCardTypesActivity.class, choose).setup().get();
        RecyclerView grid = types.findViewById(R.id.recycler_view);
        // The grid fills from the server, so the count is awaited before a row is tapped.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertTrue(screen(types).contains("Amazon"));
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.home_item).performClick();
        types.findViewById(R.id.next_step_label).performClick();
        Intent main = next(types);
        assertEquals("CT001,CT002,CT003", State.getString("LOCALCARDTYPESIDSTRKEY"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> screen(home).contains("Amazon"));
        List<String> seen = screen(home);
        // Passing the screen text as the message prints what was shown if the check fails.
        assertTrue(seen.toString(), seen.containsAll(List.of("iTunes", "Steam", "Amazon")));
    }

    /**
     * Signed out, the type, cart and order tabs each start LoginActivity for a result with request
     * codes 1, 2 and 3. Handing back str=my leaves the user tab checked. Back then shows the
     * outAppTitleKey toast.
     */
    @Test
    public void st4SignedOutTabsAskForSignIn() {
        cardTypesChosen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragment(4).isVisible());
        int[] gated = {R.id.rb_type, R.id.rb_cart, R.id.rb_order};
        for (int i = 0; i < gated.length; i++) {
            main.findViewById(gated[i]).performClick();
            ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(i + 1, login.requestCode);
            shadowOf(main).receiveResult(login.intent, i + 1, new Intent().putExtra("str", "my"));
            assertEquals(R.id.rb_user, main.rgMain.getCheckedRadioButtonId());
        }
        main.onBackPressed();
        assertEquals(main.getString(R.string.outAppTitleKey), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signed in, tab i of the list shows fragment i+1 without a gate.
     */
    @Test
    public void st4SignedInTabsShowTheirFragments() {
        signIn("st4@example.test", "secret1");
        cardTypesChosen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.rb_type, R.id.rb_cart, R.id.rb_order};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.getFragment(i + 1).isVisible());
        }
    }

    @Test
    public void st5MainStoresTheRateAndShowsTheUpdateDialogAndBadge() {
        JSONObject version = backend.seed.getJSONObject("serverVersion");
        version.put("version", "1.11.0");
        String userId = signIn("st5@example.test", "secret1");
        restartProcess();
        waitFor(() -> userId.equals(V2TIMManager.getInstance().getLoginUser()));
        backend.im.sendText(TRADER, userId, null, "hello");
        backend.im.sendText(TRADER, userId, null, "are you there?");
        try {
            cardTypesChosen();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The rate is stored only after Main's request returns, so it is polled until it is
            // above zero.
            waitFor(() -> State.getFloat("USDTBILI") > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Faster trades and fixes."));
            TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.btn_msg).getParent()).getChildAt(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> "3".equals(badge.getText().toString()));
            View root = main.getWindow().getDecorView();
            // Measures and lays out the whole window at a fixed 720 by 1280, so the badge has real
            // sizes to compare with its minimum width and text size.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            assertTrue(badge.getWidth() >= badge.getMinWidth() && badge.getHeight() >= badge.getTextSize()); // the count reads
            OrderJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update").performClick();
            Intent market = next(main);
            // Other activities can start before the market link, so intents are consumed until the
            // VIEW one.
            while (!Intent.ACTION_VIEW.equals(market.getAction())) {
                market = next(main);
            }
            assertEquals("market://details?id=com.garmetro.tbay", market.getDataString());
        } finally {
            version.put("version", "1.10.5");
        }
    }

    @Test
    public void st6OrdersTabShowsTheUsersOrders() {
        String userId = signIn("st6@example.test", "secret1");
        // One timestamp feeds both createTime and the formatted createDatetime, so the two fields
        // agree.
        long now = System.currentTimeMillis();
        backend.table("cardOrders").add(new JSONObject().fluentPut("code", "GO-st6").fluentPut("userId", userId)
                .fluentPut("buyUser", TRADER).fluentPut("status", "0").fluentPut("paymentName", "iTunes")
                .fluentPut("amount", 50).fluentPut("tradeCurrency", "USD").fluentPut("tradeCoin", "Points")
                .fluentPut("calculateTotalPrice", 4e9).fluentPut("createTime", now).fluentPut("createDatetime", Backend.date(now)));
        backend.table("otcOrders").add(new JSONObject().fluentPut("code", "OO-st6").fluentPut("userId", userId)
                .fluentPut("buyUser", TRADER).fluentPut("status", "0").fluentPut("source", "app").fluentPut("tradeCoin", "Points")
                .fluentPut("tradeAmount", 1e10).fluentPut("tradeCount", 150).fluentPut("tradeCurrency", "NGN")
                .fluentPut("createTime", now).fluentPut("createDatetime", Backend.date(now)));
        cardTypesChosen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_order).performClick();
        waitFor(() -> screen(main).contains("CardKing") && screen(main).contains("iTunes"));
        ((ViewPager2) main.findViewById(R.id.order_vp)).setCurrentItem(1);
        waitFor(() -> screen(main).contains("In Points : 100"));
    }
}
