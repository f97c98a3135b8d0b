package com.belrozo.videobox.confapp;

import android.os.Bundle;

/**
 * Stand-in for the conference engine's meeting context (the native engine is not rebuilt here).
 * It holds the meeting number, the webinar flag and the meeting's options. The options and the
 * app's context parameters share one Bundle, {@link #getAppContextParams()}: each flag below reads
 * its key there, and what is put there is read back (conf commands write "conf_locked").
 */
public class CmmConfContext {

    private final long confNumber;
    private final boolean webinar;
    private final CmmConfStatus status;
    private final Bundle params;

    CmmConfContext(long confNumber, boolean webinar, CmmConfStatus status, Bundle params) {
        this.confNumber = confNumber;
        this.webinar = webinar;
        this.status = status;
        this.params = params;
    }

    public Bundle getAppContextParams() {
        return params;
    }

    public long getConfNumber() {
        return confNumber;
    }

    public long getMyUserId() {
        return status.getMyUserId();
    }

    public boolean isWebinar() {
        return webinar;
    }

    /** Mute on entry never applies to the host. */
    public boolean isMuteOnEntry(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        return status.isMuteAll() && (user == null || !user.isHost());
    }

    public boolean isConfLocked() {
        return params.getBoolean("conf_locked");
    }

    public boolean isConfSecured() {
        return params.getBoolean("conf_secured");
    }

    public boolean isHostChangeAllowed() {
        return params.getBoolean("host_change_allowed");
    }

    public boolean isHostSetEnabled() {
        return params.getBoolean("host_set_enabled");
    }

    public boolean isShareOff() {
        return params.getBoolean("share_off");
    }

    public boolean isChatOff() {
        return params.getBoolean("chat_off");
    }

    public boolean isPrivateChatOff() {
        return params.getBoolean("private_chat_off");
    }

    public boolean isWaitingRoomEnabled() {
        return params.getBoolean("waiting_room");
    }

    public boolean isCallInAudio() {
        return params.getBoolean("call_in_audio");
    }

    public boolean isCallInAudioInWebUIOnly() {
        return params.getBoolean("call_in_audio_web_ui_only");
    }

    public boolean isVideoOn() {
        return params.getBoolean("video_on");
    }

    public boolean isTalkDisabled() {
        return params.getBoolean("talk_disabled");
    }

    public boolean isQAEnabled() {
        return params.getBoolean("qa_enabled");
    }

    public boolean isQaBuddyEnabled() {
        return params.getBoolean("qa_buddy_enabled");
    }

    public boolean isJoinable() {
        return params.getBoolean("joinable");
    }

    public boolean isDialOutEnabled() {
        return params.getBoolean("dial_out_enabled");
    }

    public boolean isCallMeOff() {
        return params.getBoolean("call_me_off");
    }

    public boolean isPollingDisabled() {
        return params.getBoolean("polling_disabled");
    }

    public boolean isShareOnlyMeeting() {
        return params.getBoolean("share_only");
    }

    public boolean isAccessDenied() {
        return params.getBoolean("access_denied");
    }

    public boolean isWatermarkEnabled() {
        return params.getBoolean("watermark");
    }

    public String getWatermarkContent() {
        return params.getString("watermark_content");
    }

    public String getTollNumber() {
        return params.getString("toll_number");
    }

    public String getTollFreeNumber() {
        return params.getString("toll_free_number");
    }

    public int getConfFlag() {
        return params.getInt("conf_flag");
    }

    public int getConfPermission() {
        return params.getInt("conf_permission");
    }

    /** 1 when this device started the meeting. */
    public int getLaunchReason() {
        return params.getInt("launch_reason");
    }

    public int getJoinErrorExtra() {
        return params.getInt("join_error_extra");
    }

    private com.belrozo.videobox.ptapp.CallinCountryList callinCountryList;

    /** The meeting's phone numbers and phone options; null until the cloud sends them. */
    public com.belrozo.videobox.ptapp.CallinCountryList getCallinCountryList() {
        return callinCountryList;
    }

    public void setCallinCountryList(com.belrozo.videobox.ptapp.CallinCountryList list) {
        callinCountryList = list;
    }

    public boolean isAnnotationDisabled() {
        return params.getBoolean("annotation_disabled");
    }

    public boolean isLockShareDisabled() {
        return params.getBoolean("lock_share_disabled");
    }

    public boolean isLockShareOptionHidden() {
        return params.getBoolean("lock_share_hidden");
    }

    /** The rename option is offered unless the account turns it off ("rename_option_off"). */
    public boolean isRenameOptionEnabled() {
        return !params.getBoolean("rename_option_off");
    }

    /** The raise-hand chime option is offered unless "raise_hand_chime_off" is set. */
    public boolean isPlayRaiseHandChimeEnabled() {
        return !params.getBoolean("raise_hand_chime_off");
    }

    public boolean isPutOnHoldOnEntrySupported() {
        return params.getBoolean("hold_on_entry_supported");
    }

    public boolean isPutOnHoldOnEntryEnabled() {
        return params.getBoolean("hold_on_entry_enabled");
    }

    /** The host or a cohost may rename the meeting unless "topic_locked" is set. */
    public boolean canChangeMeetingTopic() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && (me.isHost() || me.isCoHost()) && !params.getBoolean("topic_locked");
    }

    public boolean isEveryoneChatDisabled() {
        return params.getBoolean("everyone_chat_disabled");
    }

    private com.belrozo.videobox.ptapp.CallinInfo callinInfo;

    /** The meeting's dial-in numbers; null until the cloud sends them. */
    public com.belrozo.videobox.ptapp.CallinInfo getCallinInfo() {
        return callinInfo;
    }

    public void setCallinInfo(com.belrozo.videobox.ptapp.CallinInfo callinInfo) {
        this.callinInfo = callinInfo;
    }

    public SDKConfContext getSDKConfContext() {
        return new SDKConfContext(this);
    }

    /** Whether others' video stops are handled by the screen ("handle_video_stop"). */
    public boolean shouldHandleVideoStop() {
        return params.getBoolean("handle_video_stop");
    }

    /** A meeting, as opposed to a webinar. */
    public boolean isMeeting() {
        return !webinar;
    }

    /** Whether the host may switch between all and answered-only questions ("qa_visibility_locked"). */
    public boolean canChangeQuestionVisibility() {
        return !params.getBoolean("qa_visibility_locked");
    }

    /** Whether the host may allow or forbid up-votes ("qa_upvote_locked"). */
    public boolean canChangeUpVote() {
        return !params.getBoolean("qa_upvote_locked");
    }

    /** Whether the host may allow or forbid comments ("qa_comment_locked"). */
    public boolean canChangeComment() {
        return !params.getBoolean("qa_comment_locked");
    }

    /** I joined signed in to the meeting service ("signed_in"). */
    public boolean isSignedIn() {
        return params.getBoolean("signed_in");
    }

    /** The meeting service's privacy policy page ("privacy_policy_url"), or null. */
    public String getPrivacyPolicyUrl() {
        return params.getString("privacy_policy_url");
    }

    /** Putting attendees on hold; on unless "silent_mode_off" is set. */
    public boolean isSilentModeSupported() {
        return !params.getBoolean("silent_mode_off");
    }

    public boolean isClosedCaptionOn() {
        return params.getBoolean("closed_caption_on");
    }

    /** Far-end camera control; on unless "fecc_off" is set. */
    public boolean isFeccEnabled() {
        return !params.getBoolean("fecc_off");
    }

    /** Merging a phone audio with a video; on unless "merge_off" is set. */
    public boolean isMergeAudioVideoEnabled() {
        return !params.getBoolean("merge_off");
    }

    public boolean isSeparateAudioEnabled() {
        return !params.getBoolean("merge_off");
    }

    public boolean isRecordDisabled() {
        return params.getBoolean("record_disabled");
    }

    public boolean isRecordLocked() {
        return params.getBoolean("record_locked");
    }

    public boolean isLocalRecordOff() {
        return params.getBoolean("local_record_off");
    }
}
