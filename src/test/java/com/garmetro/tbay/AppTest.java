package com.garmetro.tbay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.State;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.Backend;

/**
 * Base of the tests: the backend stand-in runs on a free port of this machine and the app's tbay.api
 * setting points at it; Robolectric gives each test a fresh install (empty State).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("tbay.api", backend.api());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * The test's screens close with it, as when the app's process ends: an answer or picture that arrives late
     * then lays out none of them while Robolectric is starting the next test (before its Application exists).
     */
    @After
    public void closeScreens() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Registers a user on the stand-in through its API (e-mail code, then 805049); answers {token, userId}. */
    protected static JSONObject register(String email, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("email", email);
        p.put("bizType", "805048");
        API.getInstance().syncPost(p, "630095");
        p.put("captcha", backend.codes.get(email));
        p.put("loginPwd", password);
        String answer = API.getInstance().syncPost(p, "805049");
        backend.codes.remove(email); // used: a code that a test waits for later is a new one
        return JSON.parseObject(answer).getJSONObject("data");
    }

    /** A registered user whose session the app holds, as after signing in. */
    protected static String signIn(String email, String password) {
        JSONObject session = register(email, password);
        State.putString("USERTOKENKEY", session.getString("token"));
        State.putString("USERIDKEY", session.getString("userId"));
        return session.getString("userId");
    }

    /** Logs the user in to the IM, as the app's start does, so that the backend's pushes reach the screens. */
    protected static void imLogin(String me) {
        boolean[] done = {false};
        V2TIMManager.getInstance().login(me, backend.im.issueSig(me), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        waitFor(() -> done[0]);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until Home's pop-up ads (808254) have come: the app then stores HOMECOLDLAUNCHKEY as "Normal". */
    protected static void homePopUpsCame() {
        waitFor(() -> "Normal".equals(State.getString("HOMECOLDLAUNCHKEY")));
    }

    /** Waits until none of the app's calls to the backend is in flight. */
    protected static void callsDone() throws ReflectiveOperationException {
        Field field = API.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(API.getInstance())).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads), 30 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
