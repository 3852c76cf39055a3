/*
 * Robolectric tests of the app's one-to-one calls. A signed-in caller, logged in to the call SDK,
 * dials or receives a call from a second user who is driven over HTTP against the test backend's
 * IM relay. The caller side goes through real screens: a chat built from PageChat's static fields,
 * then the audio or video call activity built from the intent that screen starts. The peer reads
 * signals by polling the relay and answers by sending a custom IM element through backend.im. Each
 * test registers the peer and brings its relay session online before the caller signs in. Timeouts
 * are driven by idling the main looper, not by waiting in real time.
 */
package com.garmetro.tbay.calls;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.AppTest;
import com.garmetro.tbay.R;
import com.garmetro.tbay.app.MainActivity;
import com.garmetro.tbay.app.PageChat;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling;
import com.garmetro.tbay.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.garmetro.tbay.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.garmetro.tbay.message.bean.ConversationListDataBean;
import com.garmetro.tbay.start.StartJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

public class CallJobsTest extends AppTest {
    /** A signed-in user whose calls are logged in, as the app's start does (App: TRTCCalling.login). */
    private static String caller(String email) {
        String me = signIn(email, "secret12");
        StartJobsTest.cardTypesChosen();
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda
        // reads, since captured locals must be effectively final.
        boolean[] done = {false};
        // Logs in with a user signature that backend.im issues for this user ID.
        TRTCCalling.sharedInstance(RuntimeEnvironment.getApplication()).login(1400249536, me, backend.im.issueSig(me),
                new TRTCCalling.ActionCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        // A failed login throws from the callback, which fails the test.
                        throw new AssertionError(msg);
                    }

                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }
                });
        // Returns the user ID only after onSuccess has run, so every later step runs with the call
        // SDK logged in.
        waitFor(() -> done[0]);
        return me;
    }

    /** The second user's own IM client: a request to the relay. */
    private static JSONObject relay(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.api().replace("/api", "/im/" + path)).openConnection();
        // With output enabled, HttpURLConnection sends the JSON body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole response body as one token; an empty body
        // throws NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(in.next());
        }
    }

    /** Logs the second user in to the IM; answers the session. */
    private static String online(String user) throws Exception {
        // The returned session string is what every later poll for this user must carry.
        return relay("login", new JSONObject().fluentPut("userID", user).fluentPut("userSig", backend.im.issueSig(user)))
                .getString("session");
    }

    /** The next call signal that reaches the second user. */
    private static JSONObject signal(String session) throws Exception {
        // Polls with no limit or delay and scans each batch in order; events whose msg is absent
        // or not elemType 2 (the custom element that answer() sends) are passed over, so this
        // returns only once a signal arrives.
        while (true) {
            for (Object e : relay("poll", new JSONObject().fluentPut("session", session)).getJSONArray("events")) {
                JSONObject m = ((JSONObject) e).getJSONObject("msg");
                if (m != null && m.getIntValue("elemType") == 2) {
                    // The signal is JSON carried as a string in the element's data field, so it is
                    // parsed a second time.
                    return JSON.parseObject(m.getString("data"));
                }
            }
        }
    }

    /** The second user answers a signal: action on the same call. */
    private static void answer(String from, String to, JSONObject signal, String action) {
        // Keeps every other field of the received signal, such as callId, and sets only its call
        // action, so the reply refers to the same call.
        JSONObject s = new JSONObject(signal).fluentPut("call", action);
        // The null third argument means no group, so this is a one-to-one custom element in the
        // shape that signal() reads.
        backend.im.send(from, to, null, new JSONObject().fluentPut("elemType", 2).fluentPut("data", s.toJSONString()));
    }

    /**
     * PageChat reads its conversation from static fields, so every one is set before the activity
     * is built; a c2c_ prefix gives type 1, anything else, such as group_GO1, gives type 2.
     */
    private static PageChat chat(String convId) {
        ConversationListDataBean bean = new ConversationListDataBean();
        bean.setConvId(convId);
        bean.setConvType(convId.startsWith("c2c_") ? 1 : 2);
        bean.setTitle("Peer");
        PageChat.conversationListDataBean = bean;
        PageChat.chatType = 0;
        PageChat.isCustomerService = false;
        PageChat.userIsNotSigned = false;
        PageChat.fromType = null;
        return Robolectric.buildActivity(PageChat.class).setup().get();
    }

    /** Taps the chat's call button until the peer's profile (805125) has come and the call screen starts. */
    private static Activity call(PageChat chat, int button) {
        // The click is repeated on every wait poll because the button starts nothing until the
        // peer's profile has loaded; peek leaves the intent queued so the next line can take it.
        waitFor(() -> {
            chat.findViewById(button).performClick();
            return shadowOf(chat).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(chat).getNextStartedActivity();
        // Only the video activity's class name picks the video screen; any other started class is
        // built as the audio screen.
        Class<? extends Activity> screen = next.getComponent().getClassName().equals(TRTCVideoCallActivity.class.getName())
                ? TRTCVideoCallActivity.class : TRTCAudioCallActivity.class;
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * The peer sees a video-type invite and accepts it, the caller's status becomes the 00:00
     * timer, and hanging up finishes the screen and signals hangup to the peer.
     */
    @Test
    public void ca1VideoCallIsAnsweredThenHungUpForBoth() throws Exception {
        String peer = register("ca1b@example.test", "secret12").getString("userId");
        String session = online(peer);
        String me = caller("ca1@example.test");
        PageChat chat = chat("c2c_" + peer);
        Activity screen = call(chat, R.id.rlVideoCall);
        assertTrue(screen instanceof TRTCVideoCallActivity);
        // The call screen names the peer by the part of its email before the @.
        assertEquals("ca1b", text(screen, R.id.trtc_name));
        assertEquals("Waiting for the other party to answer…", text(screen, R.id.trtc_status));
        JSONObject invite = signal(session);
        assertEquals("invite", invite.getString("call"));
        assertEquals(TRTCCalling.TYPE_VIDEO_CALL, invite.getIntValue("callType"));
        answer(peer, me, invite, "accept");
        waitFor(() -> text(screen, R.id.trtc_status).equals("00:00"));
        screen.findViewById(R.id.trtc_hangup).performClick();
        assertTrue(screen.isFinishing());
        // The hangup must be the next custom signal the peer's poll returns after the invite.
        assertEquals("hangup", signal(session).getString("call"));
    }

    /**
     * Three audio calls on one chat: a reject and a busy reply each show their reason, an
     * unanswered call shows No answer and signals timeout, and each screen finishes soon after; a
     * group chat then refuses a video call with a toast.
     */
    @Test
    public void ca1DeclinedBusyAndUnansweredCallsSayWhyAndAGroupCannotBeCalled() throws Exception {
        String peer = register("ca1c@example.test", "secret12").getString("userId");
        String session = online(peer);
        String me = caller("ca1d@example.test");
        PageChat chat = chat("c2c_" + peer);
        // Each case pairs the peer's reply with the status expected on screen; null means the peer
        // never replies.
        String[][] cases = {{"reject", "The other party declined the call"}, {"busy", "The other party is busy"}, {null, "No answer"}};
        for (String[] c : cases) {
            Activity screen = call(chat, R.id.rlVoiceCall);
            JSONObject invite = signal(session);
            assertEquals(TRTCCalling.TYPE_AUDIO_CALL, invite.getIntValue("callType"));
            if (c[0] != null) {
                answer(peer, me, invite, c[0]);
                waitFor(() -> text(screen, R.id.trtc_status).equals(c[1]));
            } else {
                // Moves the main looper's clock on by 30 seconds so the ring timeout fires without
                // real waiting.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
                assertEquals(c[1], text(screen, R.id.trtc_status));
                assertEquals("timeout", signal(session).getString("call"));
            }
            // After the reason is shown, the screen finishes within two more seconds of looper
            // time.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(screen.isFinishing());
        }
        // Without the c2c_ prefix the chat opens as a group, where calling is refused.
        PageChat group = chat("group_GO1");
        group.findViewById(R.id.rlVideoCall).performClick();
        waitFor(() -> true); // ButterKnife takes the next click once the main looper has run
        // The expected toast is read from the app's own string resource, so the check follows the
        // app's wording.
        assertEquals(group.getString(R.string.ArbitrationChatTransfer2TitleKey), ShadowToast.getTextOfLatestToast());
    }

    /**
     * An invite the peer sends unprompted makes MainActivity start the audio call screen showing
     * the caller and is calling you; accepting sends accept back, and the peer's hangup ends the
     * call.
     */
    @Test
    public void ca2AnInvitationOpensTheCallScreenWithTheCallerToAnswer() throws Exception {
        String peer = register("ca2b@example.test", "secret12").getString("userId");
        String session = online(peer);
        String me = caller("ca2@example.test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject invite = new JSONObject().fluentPut("call", "invite").fluentPut("callId", "CALL-ca2")
                .fluentPut("callType", TRTCCalling.TYPE_AUDIO_CALL).fluentPut("roomId", 7);
        // The invite already has call set to invite, so this sends it as built.
        answer(peer, me, invite, "invite");
        Intent[] next = {null};
        // Each poll takes the next started intent, so any screen MainActivity starts first is
        // consumed and skipped until the audio call screen appears.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(TRTCAudioCallActivity.class.getName()));
        Activity screen = Robolectric.buildActivity(TRTCAudioCallActivity.class, next[0]).setup().get();
        assertEquals("ca2b", text(screen, R.id.trtc_name));
        assertEquals("is calling you", text(screen, R.id.trtc_status));
        screen.findViewById(R.id.trtc_accept).performClick();
        assertEquals("accept", signal(session).getString("call"));
        answer(peer, me, invite, "hangup");
        waitFor(() -> text(screen, R.id.trtc_status).equals("Call ended"));
    }

    /**
     * An answered audio call held for just over a minute leaves a Call duration record in the
     * one-to-one chat, and tapping it starts a new audio call; the same record resent into a group
     * chat starts nothing.
     */
    @Test
    public void ca3AFinishedCallLeavesItsRecordInTheChatWhichRedials() throws Exception {
        String peer = register("ca3b@example.test", "secret12").getString("userId");
        String session = online(peer);
        String me = caller("ca3@example.test");
        PageChat chat = chat("c2c_" + peer);
        Activity screen = call(chat, R.id.rlVoiceCall);
        answer(peer, me, signal(session), "accept");
        waitFor(() -> text(screen, R.id.trtc_status).equals("00:00"));
        // 65.5 seconds after 00:00 the timer should read about 01:05; the 01:0 prefix accepts
        // 01:00 to 01:09, so a one-second difference in tick timing does not matter.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(65500));
        assertTrue(text(screen, R.id.trtc_status).startsWith("01:0"));
        screen.findViewById(R.id.trtc_hangup).performClick();
        // The record message, from the IM history, shows in the reloaded chat.
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        // The two new users exchange no other visible message, so a single row is the record.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View root = chat.getWindow().getDecorView();
        // Measuring and laying out the window at an exact 720x1280 makes the RecyclerView create
        // and bind a holder for row 0, which findViewHolderForAdapterPosition needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_item_content_text);
        assertTrue(row.getText().toString().startsWith("Call duration "));
        row.performClick();
        Intent redial = shadowOf(chat).getNextStartedActivity();
        assertEquals(TRTCAudioCallActivity.class.getName(), redial.getComponent().getClassName());

        // The same record in a group chat, where there is no one peer to call back: the tap does nothing.
        backend.im.createGroup("GO-ca3", Arrays.asList(me, peer));
        // History index 0 is the newest message, which here is the call record; its text is resent
        // as plain text into the group.
        backend.im.sendText(peer, null, "GO-ca3", backend.im.history(me, "c2c_" + peer, 10, 0).get(0).getString("text"));
        PageChat group = chat("group_GO-ca3");
        RecyclerView rows = group.findViewById(R.id.rv_chat_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        group.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        group.getWindow().getDecorView().layout(0, 0, 720, 1280);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_item_content_text).performClick();
        // A null here means the tap started no activity at all.
        assertNull(shadowOf(group).getNextStartedActivity());
    }
}
