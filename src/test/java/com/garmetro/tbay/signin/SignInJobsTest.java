/*
 * Drives the app's sign-in screens end to end under Robolectric against the backend object
 * inherited from AppTest. Each test builds a real activity, types into its fields and clicks. It
 * then waits for the asynchronous request to land before checking the activity result, the keys
 * written to State and the backend's records. Flows that cross screens are joined by hand: the
 * started intent is taken from the shadow, the target activity is built from it, and its result
 * code and intent are handed back with receiveResult. The setup step seeds State so every test
 * starts past onboarding, and three helpers find a fragment by type, find a view by its text, and
 * tap a button that ignores repeated taps.
 */
package com.garmetro.tbay.signin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.User;
import com.garmetro.tbay.app.ChooseCountryActivity;
import com.garmetro.tbay.app.ForgetPasswordActivity;
import com.garmetro.tbay.app.LoadH5AndFileActivity;
import com.garmetro.tbay.app.LoginActivity;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.SettingsActivity;
import com.garmetro.tbay.dialog.ModalAd;
import com.garmetro.tbay.dialog.V2CaptchaAlertDialog;
import com.garmetro.tbay.home.fragment.LoginFragment;
import com.garmetro.tbay.home.fragment.RegisterFragment;
import com.garmetro.tbay.home.fragment.V2RegisterFragment;
import com.garmetro.tbay.utils.State;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each test name starts with the sign-in job it covers, si1 to si8, so related cases sort
 * together.
 */
public class SignInJobsTest extends AppTest {
    /**
     * Runs before every test, so each one starts with two card types in both the LOCAL and USER
     * key sets. The ids and names are comma-separated lists of equal length.
     */
    @Before
    public void afterTheSplash() {
        // The card types the splash stores for a new user (WelcomeActivity's 806204 step).
        State.putString("LOCALCARDTYPESIDSTRKEY", "CT001,CT002");
        State.putString("LOCALCARDTYPESNAMEENSTRKEY", "iTunes,Steam");
        State.putString("LOCALCARDTYPESNAMESTRKEY", "iTunes,Steam");
        // StartJobsTest shows the splash leaves this mode unset when the server lists no card
        // types, and that the next start then asks again; setting it here keeps that step out of
        // these tests.
        State.putString("CardCurrencySetMode", "V2Mode");
        // Each code gets a currency, including CT003 and CT004, which the id lists leave out, so
        // any type a screen offers has one.
        for (String code : new String[]{"CT001", "CT002", "CT003", "CT004"}) {
            State.putString(code, "USD");
        }
        // What a login copies from them (LoginFragment / RegisterFragment), for users signed in by signIn().
        State.putString("USERCARDTYPESIDSTRKEY", "CT001,CT002");
        State.putString("USERCARDTYPESNAMEENSTRKEY", "iTunes,Steam");
        State.putString("USERCARDTYPESNAMESTRKEY", "iTunes,Steam");
        LoginActivity.fromStr = 5; // opened from a screen other than the tab gate (a static kept across tests)
    }

    /**
     * Signs in through the cart tab's gate. Signed out, the tab starts LoginActivity for a result,
     * and a correct login finishes it with code 2 and str=loginSuccess. Handing that result back
     * to MainActivity shows fragment 2 in place of fragment 0.
     */
    @Test
    public void si1LogInFromAGatedTabOpensIt() throws Exception {
        String userId = register("si1@example.test", "secret1").getString("userId");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cart).performClick();
        // The same intent is used to build LoginActivity and later to match the result delivered
        // back to MainActivity.
        Intent gate = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        type(login, R.id.input_number_view, "si1@example.test");
        type(login, R.id.input_pwd_view, "secret1");
        // tap sleeps a second first, because login_label ignores taps too close together.
        tap(login.findViewById(R.id.login_label));
        // The login request is asynchronous, so the test polls until the activity finishes rather
        // than asserting right after the click.
        waitFor(login::isFinishing);

        // Code 2 is the request code MainActivity uses for rb_cart; StartJobsTest's st4 finds
        // rb_type, rb_cart and rb_order use 1, 2 and 3.
        assertEquals(2, shadowOf(login).getResultCode());
        assertEquals("loginSuccess", shadowOf(login).getResultIntent().getStringExtra("str"));
        assertEquals(userId, State.getString("USERIDKEY"));
        assertEquals("si1", State.getString("NICKNAMEKEY"));
        assertEquals("si1@example.test", State.getString("UserLoginNumber"));
        assertNull(State.getString("UserLoginPassword")); // the password is not kept on the device
        // Only the login's own result intent, delivered with code 2, selects the cart fragment;
        // the fragment is added after the looper runs, hence the wait.
        shadowOf(main).receiveResult(gate, 2, shadowOf(login).getResultIntent());
        waitFor(() -> main.getFragment(2).isAdded());
        assertFalse(main.getFragment(2).isHidden());
        assertTrue(main.getFragment(0).isHidden());
    }

    /**
     * With is_open_login_slide_captcha set to "1", pressing login first starts
     * V2CaptchaAlertDialog for a result. Dragging its slider to the end and releasing it produces
     * a result that, handed back, lets the login complete.
     */
    @Test
    public void si1TheCaptchaSwitchPutsTheSliderFirst() throws Exception {
        register("si1c@example.test", "secret1");
        // The config lives in the shared seed, so the finally block sets it back to "0" for the
        // tests that follow.
        backend.seed.getJSONObject("config").put("is_open_login_slide_captcha", "1");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.input_number_view, "si1c@example.test");
            type(login, R.id.input_pwd_view, "secret1");
            tap(login.findViewById(R.id.login_label));
            waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
            Intent captcha = shadowOf(login).getNextStartedActivityForResult().intent;
            V2CaptchaAlertDialog slider = Robolectric.buildActivity(V2CaptchaAlertDialog.class, captcha).setup().get();
            SeekBar bar = slider.findViewById(R.id.captcha_slider);
            // setProgress does not call onStopTrackingTouch, so the test calls the listener itself
            // to act as the finger lifting at the maximum.
            bar.setProgress(bar.getMax());
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            // The slider's result code and intent are forwarded unchanged, as Android would
            // deliver them.
            shadowOf(login).receiveResult(captcha, shadowOf(slider).getResultCode(), shadowOf(slider).getResultIntent());
            waitFor(login::isFinishing);
            assertEquals("loginSuccess", shadowOf(login).getResultIntent().getStringExtra("str"));
        } finally {
            backend.seed.getJSONObject("config").put("is_open_login_slide_captcha", "0");
        }
    }

    /**
     * Checks the login checks in order: both fields empty gives one toast, an account alone gives
     * the password toast, and a wrong password gives the refusal. After the refusal the screen
     * stays open and no token is stored.
     */
    @Test
    public void si1LoginWarnsOnEmptyFieldsAndShowsTheRefusal() throws Exception {
        register("si1b@example.test", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.login_label));
        // Only the toast of the first failing check is expected when both fields are empty.
        assertEquals(login.getString(R.string.mySetTradePw2TitleKey), ShadowToast.getTextOfLatestToast());
        type(login, R.id.input_number_view, "si1b@example.test");
        tap(login.findViewById(R.id.login_label));
        assertEquals(login.getString(R.string.inputPasswordTitleKey), ShadowToast.getTextOfLatestToast());
        type(login, R.id.input_pwd_view, "wrong-one");
        tap(login.findViewById(R.id.login_label));
        // The refusal toast comes after the asynchronous request fails, so it is awaited, while
        // the two toasts above are checked at once.
        waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(State.getString("USERTOKENKEY"));
    }

    /**
     * Third-party sign-in runs in Flutter. The button starts a FlutterActivity for a result and
     * sends a method call with scene thirdpartySignIn to the cached engine "_activity_". The test
     * then acts as the Dart side and invokes finish with the registered user's token and id.
     * Relaying the FlutterActivity's result to LoginActivity signs in as that user.
     */
    @Test
    public void si2ThirdPartySignInSignsInWithTheSceneResult() throws Exception {
        JSONObject session = register("si2@example.test", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.thirdpartyButton).performClick();
        Intent scene = shadowOf(login).getNextStartedActivityForResult().intent;
        BinaryMessenger dart = FlutterEngineCache.getInstance().get("_activity_").getDartExecutor().getBinaryMessenger();
        // The last call sent to Dart is the request for this sign-in, and its arguments map names
        // the scene.
        MethodCall asked = dart.getSentCalls().get(dart.getSentCalls().size() - 1);
        assertEquals("thirdpartySignIn", ((Map<?, ?>) asked.arguments).get("scene"));

        Activity flutter = Robolectric.buildActivity(FlutterActivity.class, scene).setup().get();
        Map<String, Object> finish = new HashMap<>();
        // The code must be LoginFragment's own third-party result code for LoginActivity to treat
        // the relayed result as this sign-in.
        finish.put("code", LoginFragment.flutterThirdpartyResultCode);
        finish.put("extra", new HashMap<>(Map.of("token", session.getString("token"), "userId", session.getString("userId"))));
        finish.put("iteration", 1);
        // error throws, so a finish call that Flutter rejects fails the test instead of passing
        // silently.
        dart.invokeFromDart("_activity_", new MethodCall("finish", finish), new MethodChannel.Result() {
            public void success(Object result) {
            }

            public void error(String code, String message, Object details) {
                throw new AssertionError(message);
            }
        });
        // The finish call is handled inside invokeFromDart, so the activity is already finishing
        // with no wait.
        assertTrue(flutter.isFinishing());
        shadowOf(login).receiveResult(scene, shadowOf(flutter).getResultCode(), shadowOf(flutter).getResultIntent());
        waitFor(login::isFinishing);
        assertEquals("loginSuccess", shadowOf(login).getResultIntent().getStringExtra("str"));
        assertEquals(session.getString("userId"), State.getString("USERIDKEY"));
        assertEquals("si2", State.getString("NICKNAMEKEY"));
    }

    /**
     * Registers by email from the login screen's register link. The currency shows NGN once
     * loaded, and the second row of the list switches it to GHS. A verification code is requested
     * and read back from backend.codes, and submitting moves on to V2RegisterFragment. The new
     * backend user holds the stored card-type ids joined by "||": CT001,CT002 becomes
     * CT001||CT002.
     */
    @Test
    public void si3RegisterWithEmailThenTheProfileStep() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.toRegister_title_label).performClick();
        // Runs the fragment transaction the click posted, so the fragment and its view exist
        // before they are read.
        shadowOf(getMainLooper()).idle();
        View form = fragment(login, RegisterFragment.class).getView();
        // NGN arrives asynchronously; waiting for it also means the currency list has loaded
        // before a row is chosen.
        waitFor(() -> "NGN".equals(((TextView) form.findViewById(R.id.currency_text_view)).getText().toString()));
        form.findViewById(R.id.choose_currency_view).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView currencies = form.findViewById(R.id.set_currency_recyclerview);
        currencies.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("GHS", ((TextView) form.findViewById(R.id.currency_text_view)).getText().toString());

        ((EditText) form.findViewById(R.id.input_number_view)).setText("si3@example.test");
        form.findViewById(R.id.verify_code_label).performClick();
        // The backend records each sent code under its address, so waiting on the key means the
        // send request has finished before the code is read.
        waitFor(() -> backend.codes.containsKey("si3@example.test"));
        ((EditText) form.findViewById(R.id.input_verify_view)).setText(backend.codes.get("si3@example.test"));
        ((EditText) form.findViewById(R.id.input_pwd_view)).setText("secret3");
        form.findViewById(R.id.register_label).performClick();
        waitFor(() -> fragment(login, V2RegisterFragment.class) != null);
        assertNull(State.getString("UserLoginPassword"));

        // USERIDKEY now holds the new user's id, which keys the backend's user table.
        JSONObject user = backend.users.get(State.getString("USERIDKEY"));
        assertEquals("si3@example.test", user.getString("email"));
        assertEquals("secret3", user.getString("loginPwd"));
        assertEquals("GHS", user.getString("defaultCurrency"));
        assertEquals("GHS", State.getString("USERDEFAULTCURRENCYKEY"));
        assertEquals("CT001||CT002", user.getString("defaultGiftcardType"));
    }

    /**
     * Completes the profile step for a signed-in user. A calling code comes from
     * ChooseCountryActivity and an avatar from the picture selector, uploaded under img/.
     * Nickname, invite code and WhatsApp number are typed, and start_label saves them all and
     * finishes with loginSuccess. A later sync copies the nickname and photo into State.
     */
    @Test
    public void si4CompleteTheProfile() throws Exception {
        String userId = signIn("si4@example.test", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches LoginActivity straight to the profile fragment, skipping the login form.
        login.sendRegisterContent("toV2RegisterFragment");
        shadowOf(getMainLooper()).idle();
        View form = fragment(login, V2RegisterFragment.class).getView();
        // The number card becomes visible only after the fragment's asynchronous setup, so it is
        // awaited before the form is used.
        waitFor(() -> form.findViewById(R.id.input_number_card_view).getVisibility() == View.VISIBLE);

        form.findViewById(R.id.inter_code_label).performClick();
        Intent countries = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCountryActivity.class.getName(), countries.getComponent().getClassName());
        // Code 11 and an interCode of "calling code-id" match what ChooseCountryActivity returns
        // in si6. The label shows "+" and the part before the dash: "00233-GJ201808130044" gives
        // "+00233".
        shadowOf(login).receiveResult(countries, 11, new Intent().putExtra("interCode", "00233-GJ201808130044"));
        assertEquals("+00233", ((TextView) form.findViewById(R.id.inter_code_label)).getText().toString());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the picker ignores taps in its first 600 ms
        form.findViewById(R.id.top_icon_view).performClick();
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia picked = LocalMedia.generateLocalMedia(png.getPath(), "image/png");
        // The compress path points at the same file, so the upload reads this file whichever path
        // the fragment uses.
        picked.setCompressPath(png.getPath());
        // putIntentResult packs the chosen media into the result intent in the form
        // PictureSelector's own screen returns.
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(picked))));
        // The backend stores the file before the client has handled the upload's response, so a
        // short sleep follows before the form is submitted.
        waitFor(() -> backend.files.keySet().stream().anyMatch(k -> k.contains("img/")));
        Thread.sleep(300);

        ((EditText) form.findViewById(R.id.input_nickname_view)).setText("Si Four");
        ((EditText) form.findViewById(R.id.input_invite_view)).setText("INV42");
        ((EditText) form.findViewById(R.id.input_number_view)).setText("801234");
        form.findViewById(R.id.start_label).performClick();
        waitFor(login::isFinishing);
        assertEquals("loginSuccess", shadowOf(login).getResultIntent().getStringExtra("str"));

        JSONObject user = backend.users.get(userId);
        assertEquals("Si Four", user.getString("nickname"));
        assertEquals("INV42", user.getString("invitedBy"));
        // The number is the calling code's digits followed by the typed number: "00233" and
        // "801234" give "00233801234".
        assertEquals("00233801234", user.getString("whatsapp"));
        assertTrue(backend.files.keySet().stream().anyMatch(k -> k.endsWith("img/" + user.getString("photo"))));
        AtomicBoolean synced = new AtomicBoolean();
        // The sync reports through its callback, so the flag is polled until the refresh has
        // written State.
        User.syncInfoFromServer(() -> synced.set(true));
        waitFor(synced::get);
        assertEquals("Si Four", State.getString("NICKNAMEKEY"));
        assertEquals(user.getString("photo"), State.getString("USERICONKEY"));
    }

    /**
     * skip_label finishes at once with loginSuccess, and the typed nickname is never sent, so the
     * backend keeps the registered "si4s".
     */
    @Test
    public void si4SkipLeavesWithoutARequest() {
        String userId = signIn("si4s@example.test", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.sendRegisterContent("toV2RegisterFragment");
        shadowOf(getMainLooper()).idle();
        ((EditText) fragment(login, V2RegisterFragment.class).getView().findViewById(R.id.input_nickname_view)).setText("Never");
        fragment(login, V2RegisterFragment.class).getView().findViewById(R.id.skip_label).performClick();
        // Asserted right after the click with no wait, so the skip finishes in the same call.
        assertTrue(login.isFinishing());
        assertEquals("loginSuccess", shadowOf(login).getResultIntent().getStringExtra("str"));
        assertEquals("si4s", backend.users.get(userId).getString("nickname"));
    }

    /**
     * Resets a password by email in ForgetPasswordActivity, then logs in with the new password to
     * show the backend took it.
     */
    @Test
    public void si5ResetAForgottenPasswordByEmail() throws Exception {
        register("si5@example.test", "secret1");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.input_number_view, "si5@example.test");
        forget.findViewById(R.id.verify_code_label).performClick();
        String sent = forget.getString(R.string.sendCodeSuccessTitleKey);
        // The success toast marks the end of the send request, so backend.codes holds the code by
        // then.
        waitFor(() -> ShadowToast.showedToast(sent));
        type(forget, R.id.input_verify_view, backend.codes.get("si5@example.test"));
        type(forget, R.id.input_pwd_view, "newSecret9");
        forget.findViewById(R.id.confirm_label).performClick();
        waitFor(forget::isFinishing);
        // showedToast matches any toast shown so far, not only the latest, since other toasts may
        // follow the success one.
        assertTrue(ShadowToast.showedToast(forget.getString(R.string.OTCSetSuccessfullyTitleKey)));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_number_view, "si5@example.test");
        type(login, R.id.input_pwd_view, "newSecret9");
        tap(login.findViewById(R.id.login_label));
        waitFor(login::isFinishing);
        assertEquals("loginSuccess", shadowOf(login).getResultIntent().getStringExtra("str"));
    }

    /**
     * On the Phone tab the calling code defaults to +00234. The code is sent to and recorded under
     * the bare number, and the new password ends up on the user who has that mobile.
     */
    @Test
    public void si5ResetByPhoneSendsTheCallingCode() {
        String userId = register("si5p@example.test", "secret1").getString("userId");
        // Gives the registered user a mobile, so there is an account to reset by phone.
        backend.users.get(userId).put("mobile", "8031234567");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        withText(forget.findViewById(R.id.forget_tab_layout), "Phone").performClick();
        assertEquals("+00234", ((TextView) forget.findViewById(R.id.inter_code_label)).getText().toString());
        type(forget, R.id.input_number_view, "8031234567");
        forget.findViewById(R.id.verify_code_label).performClick();
        waitFor(() -> backend.codes.containsKey("8031234567"));
        type(forget, R.id.input_verify_view, backend.codes.get("8031234567"));
        type(forget, R.id.input_pwd_view, "phoneSecret1");
        forget.findViewById(R.id.confirm_label).performClick();
        waitFor(forget::isFinishing);
        assertEquals("phoneSecret1", backend.users.get(userId).getString("loginPwd"));
    }

    /**
     * Checks the reset checks in order: empty account, empty code, then password length. Five and
     * seventeen characters are refused, and six passes, so the request goes out and the backend
     * refuses the unknown code.
     */
    @Test
    public void si5WarnsOnEmptyFieldsAndAPasswordOutsideSixToSixteen() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View confirm = forget.findViewById(R.id.confirm_label);
        confirm.performClick();
        assertEquals(forget.getString(R.string.inputEmailNumTitleKey), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.input_number_view, "nobody@example.test");
        confirm.performClick();
        assertEquals(forget.getString(R.string.inputEmailVerifyCodeTitleKey), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.input_verify_view, "123456");
        // "12345" has 5 characters and "12345678901234567" has 17, one below and one above the
        // range of 6 to 16.
        for (String pwd : new String[]{"12345", "12345678901234567"}) {
            type(forget, R.id.input_pwd_view, pwd);
            // All three clicks give the same text, so the toast is cleared first and this click's
            // toast is the one read.
            ShadowToast.reset();
            confirm.performClick();
            assertEquals(forget.getString(R.string.registerSetPasswordTitleKey), ShadowToast.getTextOfLatestToast());
        }
        // Six characters is the lower bound, so this time the request is sent and the backend's
        // reply is awaited.
        type(forget, R.id.input_pwd_view, "123456");
        confirm.performClick();
        waitFor(() -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }

    /**
     * The country list loads asynchronously, and findViewById returns the first row, Nigeria.
     * Tapping it finishes with code 11 and an interCode that joins calling code and id with a
     * dash, the form si4 feeds back.
     */
    @Test
    public void si6PickACallingCode() {
        ChooseCountryActivity choose = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        waitFor(() -> choose.findViewById(R.id.country_name) != null);
        TextView first = choose.findViewById(R.id.country_name);
        assertEquals("Nigeria (00234)", first.getText().toString());
        first.performClick();
        assertEquals(11, shadowOf(choose).getResultCode());
        assertEquals("00234-GJ201808130043", shadowOf(choose).getResultIntent().getStringExtra("interCode"));
    }

    /**
     * Signs out through Settings. After a confirm dialog, Settings finishes with str=loginOut,
     * State loses the token and nickname, and the currency falls back to NGN. Handing the result
     * back makes the user fragment show unLogin_label.
     */
    @Test
    public void si8SignOutFromSettingsShowsTheSignedOutState() throws Exception {
        signIn("si8@example.test", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_user)).setChecked(true);
        waitFor(() -> main.getFragment(4).isAdded());
        View mine = main.getFragment(4).getView();
        // Home's pop-up ads open first; the user closes them one by one.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // Each ad's result is handed back before checking for the next, until none is queued.
        while (shadowOf(main).peekNextStartedActivityForResult() != null) {
            Intent popUp = shadowOf(main).getNextStartedActivityForResult().intent;
            ModalAd ad = Robolectric.buildActivity(ModalAd.class, popUp).setup().get();
            ad.findViewById(R.id.close_button).performClick();
            shadowOf(main).receiveResult(popUp, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        }
        tap(mine.findViewById(R.id.set_icon));
        // Started activities come out in order, so the settings intent can be taken only after
        // every ad intent has been consumed.
        Intent settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.login_out_label).performClick();
        // The confirm button is found by its text on the latest dialog's window.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.confirmButtonTitleKey)).performClick();
        waitFor(settings::isFinishing);

        assertEquals("loginOut", shadowOf(settings).getResultIntent().getStringExtra("str"));
        assertNull(State.getString("USERTOKENKEY"));
        assertNull(State.getString("NICKNAMEKEY"));
        assertEquals("NGN", State.getString("USERDEFAULTCURRENCYKEY"));
        shadowOf(main).receiveResult(settingsIntent, 5, shadowOf(settings).getResultIntent());
        waitFor(() -> mine.findViewById(R.id.unLogin_label).getVisibility() == View.VISIBLE);
    }

    /**
     * A second IM login for the same user, posted straight to the backend's /im/login, ends this
     * session. State loses the token and nickname, and the app starts MainActivity.
     */
    @Test
    public void si8KickedOfflineByALoginElsewhereSignsOut() throws Exception {
        String userId = register("si8k@example.test", "secret1").getString("userId");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_number_view, "si8k@example.test");
        type(login, R.id.input_pwd_view, "secret1");
        tap(login.findViewById(R.id.login_label));
        waitFor(login::isFinishing);
        // Clears the queue, so the next activity the application starts is the one caused by the
        // second login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The same account logs in to the IM on another phone.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/im/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(new JSONObject().fluentPut("userID", userId)
                .fluentPut("userSig", backend.im.issueSig(userId)).toJSONString().getBytes(StandardCharsets.UTF_8));
        // A 200 shows the backend accepted the second login before the test waits for this device
        // to react.
        assertEquals(200, other.getResponseCode());
        waitFor(() -> State.getString("USERTOKENKEY") == null);
        assertNull(State.getString("NICKNAMEKEY"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The bottom label opens LoadH5AndFileActivity. It shows the agreement title in its custom
     * action bar and loads the user-agreement URL in its WebView.
     */
    @Test
    public void si7PrivacyAndTermsOpenTheAgreement() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bottom_title_label).performClick();
        // The page is started without a result, so the plain started-activity queue holds it.
        Intent page = shadowOf(login).getNextStartedActivity();
        LoadH5AndFileActivity h5 = Robolectric.buildActivity(LoadH5AndFileActivity.class, page).setup().get();
        assertEquals(login.getString(R.string.loginBottomRightTitleKey),
                ((TextView) h5.getSupportActionBar().getCustomView().findViewById(R.id.bar_text)).getText().toString());
        assertEquals("https://act.example/#/appViews/userAgreement/en/tbay/tbay",
                shadowOf(h5.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Returns the first fragment of the given type in LoginActivity's fragment manager, or null if
     * there is none. Only that manager's own fragments are searched, not child fragments. Tests
     * wait on the null result to see a fragment appear.
     */
    private static <T extends Fragment> T fragment(LoginActivity login, Class<T> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view whose text equals text exactly, checking a view before
     * its children. Hidden views count, and null means no match.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on a button that ignores taps less than a second apart (TBTools.isRepetitive). */
    private static void tap(View button) throws InterruptedException {
        // A full second keeps each tap outside the repeat window of the tap before it; idling
        // afterwards runs what the click posted.
        Thread.sleep(1000);
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
