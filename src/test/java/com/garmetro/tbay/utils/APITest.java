/*
 * Checks that API.post delivers server answers and failures to its callbacks on the main looper.
 * The first test reads a refused answer and a no-token refusal from the test backend. The second
 * points the API base address at an unreachable port to drive onError and onFinish(false), then
 * restores the address.
 */
package com.garmetro.tbay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.home.bean.ErrorDataBean;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class APITest extends AppTest {
    @Test
    public void answersReachOnSuccessOnTheMainThreadAndNoTokenAnswersFour() {
        Map<String, String> params = new HashMap<>();
        params.put("email", "a@b.test");
        params.put("captcha", "000000");
        params.put("loginPwd", "secret1");
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<Looper> thread = new AtomicReference<>();
        API.post(805049, params, s -> {
            // The looper is recorded before the answer, so once the wait sees an answer, the
            // looper is already set.
            thread.set(Looper.myLooper());
            answer.set(s);
        });
        waitFor(() -> answer.get() != null);
        assertSame(Looper.getMainLooper(), thread.get());
        ErrorDataBean refused = JSON.parseObject(answer.get(), ErrorDataBean.class);
        assertEquals("1", refused.getErrorCode());
        assertEquals("The verification code is wrong", refused.getErrorInfo());

        // Without a stored token the profile is refused with "4".
        AtomicReference<String> profile = new AtomicReference<>();
        // An empty parameter map is sent; the answer goes straight into profile, which the wait
        // polls.
        API.post(805121, new HashMap<>(), profile::set);
        waitFor(() -> profile.get() != null);
        assertEquals("4", JSON.parseObject(profile.get()).getString("errorCode"));
    }

    @Test
    public void aFailedRequestReachesOnErrorOnTheMainThread() {
        // Port 1 on the loopback address refuses the connection, so the request fails without
        // reaching the backend.
        System.setProperty("tbay.api", "http://127.0.0.1:1/api");
        AtomicReference<Looper> thread = new AtomicReference<>();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        try {
            API.post(600000, null, new API.WhenDone() {
                @Override
                public void onSuccess(String response) {
                    // A failed request must not reach onSuccess; reaching it fails the test.
                    throw new AssertionError("no answer expected");
                }

                @Override
                public void onError(String response) {
                    thread.set(Looper.myLooper());
                }

                @Override
                public void onFinish(boolean finish) {
                    finished.set(finish);
                }
            });
            waitFor(() -> finished.get() != null);
        } finally {
            System.setProperty("tbay.api", backend.api());
        }
        assertNotNull(thread.get());
        assertSame(Looper.getMainLooper(), thread.get());
        assertEquals(false, finished.get());
    }
}
