package com.garmetro.tbay.liteav.trtccalling.model;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What TRTCCalling tells its delegates, on the main thread.
 */
public interface TRTCCallingDelegate {
    void onError(int code, String msg);

    /** sponsor calls this user; callType is TRTCCalling.TYPE_AUDIO_CALL or TYPE_VIDEO_CALL. */
    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    /** The other party is in the call: the talk begins. */
    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    /** The called user did not answer in time. */
    void onNoResp(String userId);

    void onLineBusy(String userId);

    /** The caller gave up before this user answered. */
    void onCallingCancel();

    /** The call ringing here was not answered in time. */
    void onCallingTimeout();

    void onCallEnd();

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onSwitchToAudio(boolean success, String message);
}
