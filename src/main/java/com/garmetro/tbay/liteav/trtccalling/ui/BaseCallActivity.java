/*
 * The same screen serves both sides: the caller opens it to place the call, the callee to answer
 * one. onCreate registers the screen as a TRTCCalling delegate. Each outcome callback goes to
 * over(), which shows the reason and closes 1.5 seconds later, while leave() hangs up and closes
 * at once. The ended flag tells onDestroy whether the call still needs hanging up. Subclasses only
 * supply callType().
 */
package com.garmetro.tbay.liteav.trtccalling.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmetro.tbay.R;
import com.garmetro.tbay.base.Page;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCallingDelegate;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The call screen: the other party's picture and name, the call's state, answer and decline while it rings here,
 * hang up otherwise. Leaving the screen ends the call.
 */
public abstract class BaseCallActivity extends Page implements TRTCCallingDelegate {
    private static final String EXTRA_IS_CALLER = "isCaller";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_USER_NAME = "userName";
    private static final String EXTRA_USER_AVATAR = "userAvatar";

    /**
     * The subclasses' startBeingCall entry points read these fields.
     */
    public static class UserInfo {
        public String userId;
        public String userAvatar;
        public String userName;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCalling calling;
    private TextView statusView;
    private View acceptButton;
    private View rejectButton;
    private View hangupButton;
    /**
     * Set once this screen has ended the call or learned that it is over; onDestroy hangs up only
     * while it is false.
     */
    private boolean ended;
    /**
     * This screen's own talk clock, set in onUserEnter and kept apart from TRTCCalling's.
     */
    private long talkStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Splits the elapsed seconds into minutes and seconds: 125 seconds gives 2 and 5.
            long seconds = (SystemClock.elapsedRealtime() - talkStart) / 1000;
            statusView.setText(getString(R.string.trtccalling_called_time_format, (int) (seconds / 60), (int) (seconds % 60)));
            // Posts itself again every second; only removeCallbacks in over, onDestroy or
            // onUserEnter stops it.
            handler.postDelayed(this, 1000);
        }
    };

    /** TRTCCalling.TYPE_AUDIO_CALL or TYPE_VIDEO_CALL. */
    protected abstract int callType();

    protected static void start(Context context, Class<? extends BaseCallActivity> screen, boolean isCaller,
                                String userId, String userName, String userAvatar) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_IS_CALLER, isCaller);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USER_AVATAR, userAvatar);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trtc_activity_call);
        Intent intent = getIntent();
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        String userName = intent.getStringExtra(EXTRA_USER_NAME);
        // A missing extra makes this screen the callee.
        boolean isCaller = intent.getBooleanExtra(EXTRA_IS_CALLER, false);

        ((TextView) findViewById(R.id.trtc_title)).setText(
                callType() == TRTCCalling.TYPE_VIDEO_CALL ? R.string.VideoCallTitleKey : R.string.VoiceCallTitleKey);
        ((TextView) findViewById(R.id.trtc_name)).setText(TextUtils.isEmpty(userName) ? userId : userName);
        ImageView avatarView = findViewById(R.id.trtc_avatar);
        Glide.with(this).load(intent.getStringExtra(EXTRA_USER_AVATAR)).placeholder(R.drawable.user_normal_icon50)
                .fallback(R.drawable.user_normal_icon50).into(avatarView);
        statusView = findViewById(R.id.trtc_status);
        acceptButton = findViewById(R.id.trtc_accept);
        rejectButton = findViewById(R.id.trtc_reject);
        hangupButton = findViewById(R.id.trtc_hangup);
        // Accepting swaps in the hang-up button; the talk clock starts later, when onUserEnter
        // arrives.
        acceptButton.setOnClickListener(v -> {
            calling.accept();
            showRinging(false);
        });
        // Declining is hanging up before answering.
        rejectButton.setOnClickListener(v -> leave());
        hangupButton.setOnClickListener(v -> leave());

        calling = TRTCCalling.sharedInstance(this);
        // Registered before call(), because call() can report ERR_IN_CALL to the delegates
        // straight away.
        calling.addDelegate(this);
        // The callee sees answer and decline; the caller sees only hang up.
        showRinging(!isCaller);
        if (isCaller) {
            statusView.setText(R.string.trtccalling_waiting);
            calling.call(userId, callType());
        } else if (calling.isCalling(userId)) {
            statusView.setText(R.string.trtccalling_invited);
        } else {
            // The caller gave up before this screen came up.
            over(getString(R.string.trtccalling_cancelled));
        }
    }

    private void showRinging(boolean ringing) {
        acceptButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        rejectButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        hangupButton.setVisibility(ringing ? View.GONE : View.VISIBLE);
    }

    private void leave() {
        // Set before hanging up so onDestroy does not hang up a second time.
        ended = true;
        calling.hangup();
        finish();
    }

    /** The call is over: says why, then closes. */
    private void over(String why) {
        // Removing the delegate first means no later event can call over() again. Hiding the
        // buttons stops input while the reason is on screen.
        ended = true;
        calling.removeDelegate(this);
        handler.removeCallbacks(tick);
        statusView.setText(why);
        acceptButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        hangupButton.setVisibility(View.GONE);
        handler.postDelayed(this::finish, 1500);
    }

    @Override
    protected void onDestroy() {
        // Closing the screen any other way, such as pressing back, ends a call that is still up.
        handler.removeCallbacks(tick);
        calling.removeDelegate(this);
        if (!ended) {
            calling.hangup();
        }
        super.onDestroy();
    }

    @Override
    public void onError(int code, String msg) {
        // The error text itself becomes the reason shown.
        over(msg);
    }

    @Override
    public void onUserEnter(String userId) {
        talkStart = SystemClock.elapsedRealtime();
        showRinging(false);
        // Any earlier tick chain is removed before starting a new one, so only one chain updates
        // the status.
        handler.removeCallbacks(tick);
        tick.run();
    }

    @Override
    public void onReject(String userId) {
        over(getString(R.string.trtccalling_rejected));
    }

    @Override
    public void onNoResp(String userId) {
        over(getString(R.string.trtccalling_no_answer));
    }

    @Override
    public void onLineBusy(String userId) {
        over(getString(R.string.trtccalling_busy));
    }

    @Override
    public void onCallingCancel() {
        over(getString(R.string.trtccalling_cancelled));
    }

    @Override
    public void onCallingTimeout() {
        over(getString(R.string.trtccalling_no_answer));
    }

    @Override
    public void onCallEnd() {
        over(getString(R.string.trtccalling_ended));
    }

    // A second call ringing meanwhile is answered busy by TRTCCalling; the rest carries no state shown here.
    @Override
    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
    }

    /**
     * After a hang-up, onCallEnd follows this and closes the screen.
     */
    @Override
    public void onUserLeave(String userId) {
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    @Override
    public void onSwitchToAudio(boolean success, String message) {
    }
}
