/*
 * Voice-call entry points over BaseCallActivity: startCallSomeone opens the screen as the caller
 * with the callee's details, and startBeingCall opens it as the callee with the inviter's. Neither
 * reads self or the other inviting users.
 */
package com.garmetro.tbay.liteav.trtccalling.ui.audiocall;

import android.content.Context;

import com.garmetro.tbay.liteav.basic.UserModel;
import com.garmetro.tbay.liteav.trtccalling.model.TRTCCalling;
import com.garmetro.tbay.liteav.trtccalling.ui.BaseCallActivity;

import java.util.List;

/**
 * The voice call screen.
 */
public class TRTCAudioCallActivity extends BaseCallActivity {
    public static void startCallSomeone(Context context, UserModel self, UserModel callee) {
        start(context, TRTCAudioCallActivity.class, true, callee.userId, callee.userName, callee.userAvatar);
    }

    public static void startBeingCall(Context context, UserInfo self, UserInfo sponsor, List<UserInfo> otherInvitingUsers) {
        start(context, TRTCAudioCallActivity.class, false, sponsor.userId, sponsor.userName, sponsor.userAvatar);
    }

    @Override
    protected int callType() {
        // Makes the base screen ring and show its title as a voice call.
        return TRTCCalling.TYPE_AUDIO_CALL;
    }
}
