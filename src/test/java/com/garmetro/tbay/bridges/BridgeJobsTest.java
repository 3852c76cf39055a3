/*
 * Checks how outside entry points reach the app's screens: push extras handed to WelcomeActivity,
 * the JavaScript bridges of two web screens, calls from Dart on the Flutter channel, the
 * install-referrer receiver and the FCM token service. Each test builds activities with
 * Robolectric and reads what they started, their results and their WebView state through shadows.
 * A session comes from AppTest.signIn, which registers on the backend and writes token and user id
 * into State; tests that need none leave State empty.
 */
package com.garmetro.tbay.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.FlutterDialog;
import com.garmetro.tbay.FlutterManager;
import com.garmetro.tbay.HomeWebViewJSInterface;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.WelcomeActivity;
import com.garmetro.tbay.page.WebViewActivity;
import com.garmetro.tbay.start.StartJobsTest;
import com.garmetro.tbay.utils.GoogleFCMMsgService;
import com.garmetro.tbay.utils.State;
import com.garmetro.tbay.utils.TrackingReceiver;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits the per-class backend and the per-test window cleanup of AppTest.
 */
public class BridgeJobsTest extends AppTest {

    /** What the Dart side gets back from a call it makes on the app's channel. */
    private static Object dart(String method, Object args) {
        // A one-slot array lets the anonymous Result hand its value back; it is read as soon as
        // invokeFromDart returns, so only an answer given during that call is seen, and null comes
        // back otherwise.
        Object[] answer = new Object[1];
        // FlutterEngineCache.get returns null with no engine under "_activity_", so the engine
        // must be cached before the call, as it is in the one test that uses this, after
        // FlutterManager.get.
        FlutterEngineCache.getInstance().get("_activity_").getDartExecutor().getBinaryMessenger()
                .invokeFromDart("_activity_", new MethodCall(method, args), new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        // An error hands back its message in the result's place.
                        answer[0] = message;
                    }
                });
        return answer[0];
    }

    /**
     * Works for any screen whose layout has a WebView under R.id.webView.
     */
    private static ShadowWebView web(android.app.Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView));
    }

    @Test
    public void br1PushTargetOpensAfterTheSplash() {
        // Extras as a push delivers them; afterParam Roulette is expected to end as a
        // WebViewActivity on appViews/roulette.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("param", "https://shop.example.test/")
                .putExtra("action", "2").putExtra("diffAction", "0").putExtra("afterParam", "Roulette")
                .putExtra("androidDiffVersion", "1.10.0").putExtra("id", "P1");
        // setup runs the splash through resume before the checks.
        Robolectric.buildActivity(WelcomeActivity.class, push).setup();
        // The splash stores "0", the value given as diffAction rather than action's "2", for
        // MainActivity to act on later.
        assertEquals("0", State.getString("PUSHMSGACTIONKEY"));
        StartJobsTest.cardTypesChosen();
        // create().start() without resume already makes MainActivity start the stored target.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), target.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, target).setup().get();
        assertTrue(web(page).getLastLoadedUrl().endsWith("appViews/roulette"));
        // Opening the target clears the key.
        assertNull(State.getString("PUSHMSGACTIONKEY"));
    }

    @Test
    public void br1SignedInOnlyTargetAsksForSignIn() {
        // With no session in State, this Wallet target leads to the sign-in screen instead.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("param", "Wallet").putExtra("action", "0")).setup();
        StartJobsTest.cardTypesChosen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Request code 5 is also the code under which br2 feeds LoginActivity's result back.
        assertEquals(5, login.requestCode);
    }

    @Test
    public void br2H5PageAsksForSignInThenReloadsWithTheSession() {
        // The page reads its title and address from static fields, so both are set before the
        // build.
        LoadH5AndFileActivity.titleStr = "Shop";
        LoadH5AndFileActivity.webUrlStr = "https://h5.example.test/shop";
        LoadH5AndFileActivity page = Robolectric.buildActivity(LoadH5AndFileActivity.class).setup().get();
        ShadowWebView web = web(page);
        assertEquals("https://h5.example.test/shop", web.getLastLoadedUrl());
        // JavaScript must be on for the page's tbayJsInterface calls to work.
        assertTrue(((WebView) page.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
        ((LoadH5AndFileActivity.tbayJsInterface) web.getJavascriptInterface("tbayJsInterface")).TbayH5ToApp("{\"type\":\"login\"}");
        // A login message from the page starts LoginActivity for a result.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Puts a session into State before the result arrives, as a finished sign-in leaves it.
        String userId = signIn("br2@example.test", "secret1");
        // The str extra "loginSuccess" makes the page load again with the session.
        shadowOf(page).receiveResult(login.intent, 5, new Intent().putExtra("str", "loginSuccess"));
        // The new address is fixed, built from en, the user id and the token, not webUrlStr again.
        assertEquals("https://act.shop.example/#/appViews/marketActivity/en/" + userId + "/" + State.getString("USERTOKENKEY"),
                web.getLastLoadedUrl());
        WebView view = page.findViewById(R.id.webView);
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://act.shop.example/#/cart")); // its own site, with the bridge
        // A foreign link is overridden and handed out in an intent whose data is the link.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page", shadowOf(page).getNextStartedActivity().getDataString()); // in the browser
    }

    @Test
    public void br3WebViewBridgeInjectsTheTokenAndCopies() {
        // WebViewActivity picks its page from the static Logic set through Companion, so it is set
        // before building.
        WebViewActivity.Companion.setLogic(WebViewActivity.Logic.FlashOffer);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ShadowWebView web = web(page);
        assertTrue(web.getLastLoadedUrl().endsWith("appViews/flashOffers"));
        // The bridge registered as "app" takes JSON text with a method and a param object.
        HomeWebViewJSInterface app = (HomeWebViewJSInterface) web.getJavascriptInterface("app");
        // With State still empty, actionNeedToken asks for sign-in with request code 5 instead of
        // answering the page.
        app.onMessage("{\"method\":\"actionNeedToken\",\"param\":{}}");
        assertEquals(5, shadowOf(page).getNextStartedActivityForResult().requestCode);
        String userId = signIn("br3@example.test", "secret1");
        // Once signed in, the same message calls injectToken in the page with the token and the
        // user id, in that order.
        app.onMessage("{\"method\":\"actionNeedToken\",\"param\":{}}");
        assertEquals("injectToken(\"" + State.getString("USERTOKENKEY") + "\", \"" + userId + "\")", web.getLastEvaluatedJavascript());
        // copy puts param.text on the clipboard and shows a toast.
        app.onMessage("{\"method\":\"copy\",\"param\":{\"text\":\"INV42\"}}");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy successful", ShadowToast.getTextOfLatestToast());
        // jumpToPage opens another WebViewActivity for the route.
        app.onMessage("{\"method\":\"jumpToPage\",\"param\":{\"routeName\":\"flashOffers\"}}");
        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.findViewById(R.id.webView), "https://elsewhere.example/page")); // not with the bridge
    }

    @Test
    public void br4FlutterSceneGetsTheSessionAndItsCallsAreAnswered() {
        String userId = signIn("br4@example.test", "secret1");
        // get returns the intent that opens the scene and, on the way, sends calls over the cached
        // engine's channel.
        Intent scene = FlutterManager.get(FlutterManager.Scene.couponList);
        BinaryMessenger channel = FlutterEngineCache.getInstance().get("_activity_").getDartExecutor().getBinaryMessenger();
        List<MethodCall> sent = channel.getSentCalls();
        // The call before last carries a map with the scene name and the signed-in user's id.
        Map<?, ?> arg = (Map<?, ?>) sent.get(sent.size() - 2).arguments;
        assertEquals("couponList", arg.get("scene"));
        assertEquals(userId, arg.get("userId"));
        FlutterActivity flutter = Robolectric.buildActivity(FlutterActivity.class, scene).setup().get();
        // wantTokenAndId answers a two-item list, token first.
        assertEquals(List.of(State.getString("USERTOKENKEY"), userId), dart("wantTokenAndId", null));
        // statePutString takes a [key, value] list and writes it through State.
        dart("statePutString", List.of("HomeMenuSelectCardTypeName", "Steam"));
        assertEquals("Steam", State.getString("HomeMenuSelectCardTypeName"));
        dart("wantJumpMain", null);
        assertEquals(MainActivity.class.getName(), shadowOf(flutter).getNextStartedActivity().getComponent().getClassName());
        // seeMore with action "0" and param Roulette opens WebViewActivity and sets its static
        // Logic.
        dart("seeMore", new HashMap<>(Map.of("action", "0", "param", "Roulette")));
        assertEquals(WebViewActivity.class.getName(), shadowOf(flutter).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WebViewActivity.Logic.Roulette, WebViewActivity.Companion.getLogic());
        // finish turns code 333 into the activity's result code and the coupon entry of extra into
        // a string extra on the result intent.
        Map<String, Object> done = new HashMap<>(Map.of("code", 333, "extra", new HashMap<>(Map.of("coupon", "C1")), "iteration", 1));
        dart("finish", done);
        assertTrue(flutter.isFinishing());
        assertEquals(333, shadowOf(flutter).getResultCode());
        assertEquals("C1", shadowOf(flutter).getResultIntent().getStringExtra("coupon"));
        // signOut removes the stored token and goes back to MainActivity.
        dart("signOut", null);
        assertNull(State.getString("USERTOKENKEY"));
        assertEquals(MainActivity.class.getName(), shadowOf(flutter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void br4FlutterDialogOpensOnce() {
        StartJobsTest.cardTypesChosen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops what MainActivity started during setup, so the next read sees only the dialog.
        shadowOf(main).clearNextStartedActivities();
        FlutterManager.showDialog(main, 7, Map.of("offer", "O1"));
        ShadowActivity.IntentForResult dialog = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FlutterDialog.class.getName(), dialog.intent.getComponent().getClassName());
        // Building the FlutterDialog from its intent puts it on screen; a second identical
        // showDialog then starts nothing.
        Robolectric.buildActivity(FlutterDialog.class, dialog.intent).setup();
        FlutterManager.showDialog(main, 7, Map.of("offer", "O1"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void br5ReferrerAndPushTokenAreReported() {
        String userId = signIn("br5@example.test", "secret1");
        // Calls the receiver directly with a referrer broadcast; its utm_source value ads lands in
        // State as USERUTMSOURCE.
        new TrackingReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads&utm_medium=cpc"));
        assertEquals("ads", State.getString("USERUTMSOURCE"));
        // A new FCM token reaches the service as on a token refresh.
        Robolectric.buildService(GoogleFCMMsgService.class).create().get().onNewToken("fcm-1");
        // The backend's record of the user, filled by calls the app makes on other threads.
        JSONObject user = backend.users.get(userId);
        // Hence a wait: it passes once channel, firebaseToken and pushSetting all show on the
        // user.
        waitFor(() -> "ads".equals(user.getString("channel")) && "fcm-1".equals(user.getString("firebaseToken"))
                && user.getString("pushSetting") != null);
    }
}
