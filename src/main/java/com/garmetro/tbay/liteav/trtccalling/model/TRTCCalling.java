/*
 * Runs one call at a time as a small state machine in a single shared instance. Three things drive
 * it: the public call, accept and hangup methods, IM custom messages that signalListener parses
 * and hands to onSignal, and a 30-second timer on the main thread. begin opens a call and starts
 * the timer; end stops it, leaves the TRTC room and clears callId, which the entry points check
 * before anything else. Outcomes reach registered delegates through fire. login must succeed
 * before call or accept, because params() reads the credentials that login stores.
 */
package com.garmetro.tbay.liteav.trtccalling.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.tbay.home.bean.MessageWrap;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One-to-one audio and video calls, one at a time. The invitation, answer, refusal, busy reply, cancel, timeout and
 * hang-up reach the other party as IM custom messages for online users only: {"call":<action>, "callId", "callType",
 * "roomId"}. Both parties enter the same TRTC room. At the end the caller leaves a call record in the chat,
 * "<titleType>||**||<11 video, 12 audio>||**||<seconds talked>||**||<0 audio, 1 video>", titleType 0 cancelled,
 * 1 refused, 2 busy, 3 not answered, 4 talked (the texts are TBTools.getCallMessageTitleStringWithType's).
 */
public class TRTCCalling {
    public static final int TYPE_AUDIO_CALL = 1;
    public static final int TYPE_VIDEO_CALL = 2;
    public static final int ERR_IN_CALL = -1001;
    /**
     * Limits ringing, not talking: begin starts this timer on both sides, and answering (accept
     * here, or an "accept" signal from the peer) cancels it.
     */
    private static final long TIMEOUT_MS = 30000;
    /**
     * Joins the four record fields; a video call answered and talked for 65 seconds gives
     * "4||**||11||**||65||**||1".
     */
    private static final String SEPARATOR = "||**||";

    public interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    /**
     * Lets fire run one lambda against each registered delegate in turn.
     */
    private interface Event {
        void on(TRTCCallingDelegate delegate);
    }

    private static TRTCCalling instance;
    private final TRTCCloud cloud;
    /**
     * Copy-on-write so a delegate can remove itself from inside a callback, as the call screen
     * does, while fire is still iterating.
     */
    private final List<TRTCCallingDelegate> delegates = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that handler.removeCallbacks(timeout) matches the posted runnable.
     */
    private final Runnable timeout = this::onTimeout;
    private int sdkAppId;
    private String userId;
    private String userSig;
    // The call in progress; none while callId is null.
    private String callId;
    /**
     * The other party's user id: the callee for the caller, the inviter for the callee.
     */
    private String peer;
    private int callType;
    /**
     * The caller draws it at random in call(); the callee takes it from the invitation, so both
     * enter the same room.
     */
    private int roomId;
    private boolean isCaller;
    private long talkStart; // elapsedRealtime when the call was answered; 0 before

    private final V2TIMAdvancedMsgListener signalListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Only one-to-one custom messages can be call signals; text messages and group
            // messages pass by.
            if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || msg.getGroupID() != null) {
                return;
            }
            try {
                // Decoded as UTF-8 to match signal(); text that is not a JSON object throws, and a
                // null result or a missing "call" key also means the message is something else.
                JSONObject signal = JSON.parseObject(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
                if (signal != null && signal.getString("call") != null) {
                    onSignal(msg.getSender(), signal);
                }
            } catch (JSONException e) {
                // not a call signal
            }
        }
    };

    private TRTCCalling(Context context) {
        cloud = TRTCCloud.sharedInstance(context);
        cloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                // The caller is already in the room, so the one who answered meets it there.
                if (callId != null && !isCaller) {
                    // Copied first: fire runs each delegate in turn, and one of them may end the
                    // call and null peer before the next delegate runs.
                    String caller = peer;
                    fire(d -> d.onUserEnter(caller));
                }
            }
        });
    }

    /**
     * Holds the application context so the long-lived instance keeps no screen alive.
     */
    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCalling(context.getApplicationContext());
        }
        return instance;
    }

    /** Logs the IM in: calls are signalled through it. */
    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callback) {
        // A call left from an earlier login is dropped locally with end(), so no signal goes to
        // its peer.
        if (callId != null) {
            end(); // a call of an earlier login
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(signalListener);
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The credentials are stored only after the IM accepts them; params() builds the
                // room entry from them.
                TRTCCalling.this.sdkAppId = sdkAppId;
                TRTCCalling.this.userId = userId;
                TRTCCalling.this.userSig = userSig;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** Ends a call in progress and logs the IM out. */
    public void logout(ActionCallBack callback) {
        // Runs while still logged in, so the peer still gets the hangup, cancel or reject signal.
        hangup();
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                userId = null;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public void addDelegate(TRTCCallingDelegate delegate) {
        // Each delegate is kept once, so adding it twice does not double its events.
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void removeDelegate(TRTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    /** Whether a call with userId is ringing or going on. */
    public boolean isCalling(String userId) {
        // callId is tested first because peer is null when there is no call; a null userId gives
        // false.
        return callId != null && peer.equals(userId);
    }

    /** Rings userId; type is TYPE_AUDIO_CALL or TYPE_VIDEO_CALL. */
    public void call(String userId, int type) {
        if (callId != null) {
            // A second call is refused through the delegates, not with an exception, and the
            // current call goes on.
            fire(d -> d.onError(ERR_IN_CALL, "already in a call"));
            return;
        }
        // nextInt(MAX_VALUE - 1) + 1 gives a room from 1 to MAX_VALUE - 1, never 0. begin runs
        // before signal because signal reads callType and roomId from the fields, and its error
        // path compares against callId.
        begin(UUID.randomUUID().toString(), userId, type, new Random().nextInt(Integer.MAX_VALUE - 1) + 1, true);
        signal(peer, callId, "invite");
        // The caller enters the room at once and waits there; the callee joins on accept.
        cloud.enterRoom(params(), scene());
    }

    /** Answers the call ringing here. */
    public void accept() {
        // Does nothing with no call, on the caller's side, or once answered, so a second tap
        // changes nothing.
        if (callId == null || isCaller || talkStart != 0) {
            return;
        }
        // Starting talkStart marks the call as answered for hangup(), and stopping the timer keeps
        // the ringing timeout from ending the talk.
        talkStart = SystemClock.elapsedRealtime();
        handler.removeCallbacks(timeout);
        signal(peer, callId, "accept");
        cloud.enterRoom(params(), scene());
    }

    /** Ends the call, whatever its stage: the caller cancels it, the called user refuses it, or either hangs up. */
    public void hangup() {
        if (callId == null) {
            return;
        }
        // The stage picks the signal. Answered: "hangup". Caller still ringing: "cancel". Callee
        // still ringing: "reject". record() only writes on the caller's side, so a callee's "4" is
        // skipped here and the caller writes it on receiving "hangup".
        if (talkStart != 0) {
            signal(peer, callId, "hangup");
            // record runs before end because it reads peer and talkStart, which end clears.
            record("4");
        } else if (isCaller) {
            signal(peer, callId, "cancel");
            record("0");
        } else {
            signal(peer, callId, "reject");
        }
        end();
    }

    private void onSignal(String from, JSONObject signal) {
        String action = signal.getString("call");
        String id = signal.getString("callId");
        // Checked before matching callId, because an invitation carries a new id.
        if ("invite".equals(action)) {
            if (callId != null) {
                // The reply echoes the incoming id, so the inviter's match below accepts it.
                signal(from, id, "busy");
                return;
            }
            // begin also starts the timer on this side, so an unanswered invitation ends here
            // after 30 seconds.
            begin(id, from, signal.getIntValue("callType"), signal.getIntValue("roomId"), false);
            int type = callType;
            List<String> invitees = Collections.singletonList(userId);
            fire(d -> d.onInvited(from, invitees, false, type));
            return;
        }
        // Drops signals for another call or from anyone but the peer, such as a late "cancel" of a
        // call that has already ended.
        if (callId == null || !callId.equals(id) || !peer.equals(from)) {
            return;
        }
        switch (action) {
            case "accept":
                // The caller's side of the answer: the talk time starts and the ringing timer
                // stops.
                talkStart = SystemClock.elapsedRealtime();
                handler.removeCallbacks(timeout);
                fire(d -> d.onUserEnter(from));
                break;
            case "reject":
                // Recorded before end, which clears peer; the delegates are told after end, so
                // they already find no call in progress.
                record("1");
                end();
                fire(d -> d.onReject(from));
                break;
            case "busy":
                record("2");
                end();
                fire(d -> d.onLineBusy(from));
                break;
            case "cancel":
                // Only a callee receives this, so nothing is recorded here.
                end();
                fire(TRTCCallingDelegate::onCallingCancel);
                break;
            case "timeout":
                end();
                fire(TRTCCallingDelegate::onCallingTimeout);
                break;
            case "hangup":
                // On the callee's side record is a no-op, so only the caller writes the talked
                // call.
                record("4");
                end();
                fire(d -> d.onUserLeave(from));
                fire(TRTCCallingDelegate::onCallEnd);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread 30 seconds after begin unless answering or end removed it.
     */
    private void onTimeout() {
        if (callId == null) {
            return;
        }
        String callee = peer;
        if (isCaller) {
            // Only the caller tells the peer and records "3"; the callee's side ends quietly,
            // since the caller's own timer also fires.
            signal(peer, callId, "timeout");
            record("3");
            end();
            fire(d -> d.onNoResp(callee));
        } else {
            end();
            fire(TRTCCallingDelegate::onCallingTimeout);
        }
    }

    /**
     * Resets talkStart to mark the call as ringing, then starts the timer. The callers only reach
     * this when callId is null, so no earlier timer is pending.
     */
    private void begin(String id, String other, int type, int room, boolean caller) {
        callId = id;
        peer = other;
        callType = type;
        roomId = room;
        isCaller = caller;
        talkStart = 0;
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    /**
     * Clears only callId, peer and talkStart; callType, roomId and isCaller keep their last
     * values.
     */
    private void end() {
        handler.removeCallbacks(timeout);
        cloud.exitRoom();
        callId = null;
        peer = null;
        talkStart = 0;
    }

    /**
     * Combines the login credentials with the current call's room.
     */
    private TRTCCloudDef.TRTCParams params() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.roomId = roomId;
        return params;
    }

    /**
     * Any type other than TYPE_VIDEO_CALL enters as an audio call.
     */
    private int scene() {
        return callType == TYPE_VIDEO_CALL ? TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL;
    }

    private void signal(String to, String id, String action) {
        JSONObject signal = new JSONObject();
        signal.put("call", action);
        signal.put("callId", id);
        // callType and roomId come from the fields, so these values describe a call only after
        // begin().
        signal.put("callType", callType);
        signal.put("roomId", roomId);
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(
                signal.toJSONString().getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().sendMessage(msg, to, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, true, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Without the invitation there is no call.
                        if ("invite".equals(action) && id.equals(callId)) {
                            // The check on callId means a failed invitation for a call that has
                            // already ended or been replaced changes nothing.
                            end();
                            fire(d -> d.onError(code, desc));
                        }
                    }
                });
    }

    /** The caller's call record; its own chat, which doesn't get it back from the IM, reloads. */
    private void record(String titleType) {
        // Only the caller writes a record, so each call gets at most one record.
        if (!isCaller) {
            return;
        }
        // Whole seconds since the answer, rounded down: 95,400 ms gives 95. A call never answered
        // gives 0.
        long seconds = talkStart == 0 ? 0 : (SystemClock.elapsedRealtime() - talkStart) / 1000;
        String text = titleType + SEPARATOR + (callType == TYPE_VIDEO_CALL ? "11" : "12") + SEPARATOR + seconds
                + SEPARATOR + (callType == TYPE_AUDIO_CALL ? "0" : "1");
        // Sent as plain text to the peer; the chat shows it as the call record.
        V2TIMManager.getInstance().sendC2CTextMessage(text, peer, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                // The reload event is posted only when the send succeeds; a failed send leaves the
                // record unwritten.
                EventBus.getDefault().post(MessageWrap.getInstance("callDidEndNeedRefreshMessage"));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Delegates run in the order they were added, on the thread that called fire.
     */
    private void fire(Event event) {
        for (TRTCCallingDelegate delegate : delegates) {
            event.on(delegate);
        }
    }
}
