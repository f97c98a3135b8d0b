package com.belrozo.videobox.confapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belrozo.annotate.ZoomAnnotate;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.confapp.model.audio.AudioControlState;
import com.belrozo.videobox.confapp.poll.PollingMgr;
import com.belrozo.videobox.ptapp.CallinCountryList;

import java.util.regex.Pattern;

/**
 * Stand-in for the conference engine (the native engine and its cloud are not rebuilt here). It
 * keeps one meeting in memory: {@link #joinConference} starts it with myself as the first user,
 * {@link #onUserJoined}/{@link #handleUserCmd}/{@link #handleConfCmd} change it, leaving or ending
 * drops it. The context, status, user list and the per-meeting managers exist only while a meeting
 * is connected (null otherwise); the video manager (the camera) and the audio control state live
 * on. Status: {@link #STATUS_IDLE} or {@link #STATUS_CONNECTED}. {@link ConfUI}'s listeners are
 * told of each change.
 */
public class ConfMgr {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;

    private static final Pattern ADDRESS = Pattern.compile(
            "[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*(:\\d{1,5})?");

    private static ConfMgr instance;

    private final VideoSessionMgr videoMgr = new VideoSessionMgr();
    private final AudioControlState audioControlState = new AudioControlState();
    private int status = STATUS_IDLE;
    private long leaveReason;
    private CmmConfStatus confStatus;
    private CmmConfContext confContext;
    private CmmUserList userList;
    private AudioSessionMgr audioMgr;
    private RecordMgr recordMgr;
    private ShareSessionMgr shareMgr;
    private BOMgr boMgr;
    private PollingMgr pollingMgr;
    private ZoomRaiseHandInWebinar raiseHandInWebinar;

    public static synchronized ConfMgr getInstance() {
        if (instance == null) {
            instance = new ConfMgr();
        }
        return instance;
    }

    /** Starts (or joins) a meeting with myself as its first user. */
    public void joinConference(long confNumber, boolean webinar, CmmUser myself) {
        Bundle options = new Bundle();
        confStatus = new CmmConfStatus(myself.getNodeId(), options);
        confContext = new CmmConfContext(confNumber, webinar, confStatus, options);
        userList = new CmmUserList();
        userList.add(myself);
        audioMgr = new AudioSessionMgr();
        recordMgr = new RecordMgr();
        shareMgr = new ShareSessionMgr();
        boMgr = new BOMgr();
        pollingMgr = new PollingMgr();
        raiseHandInWebinar = new ZoomRaiseHandInWebinar();
        leaveReason = 0;
        status = STATUS_CONNECTED;
        ConfUI.getInstance().setLeavingConference(false);
        ConfUI.getInstance().setConfUiShowing(true);
        ConfUI.getInstance().notifyConfStatusChanged(status, confNumber);
    }

    /** Another participant joined the connected meeting. */
    public void onUserJoined(CmmUser user) {
        if (userList == null) {
            return;
        }
        userList.add(user);
        ConfUI.getInstance().notifyUserEvent(0, user.getNodeId());
    }

    public int getConfStatusCode() {
        return status;
    }

    public boolean isConfConnected() {
        return status == STATUS_CONNECTED;
    }

    public CmmConfContext getConfContext() {
        return confContext;
    }

    public CmmConfStatus getConfStatus() {
        return confStatus;
    }

    public CmmUserList getUserList() {
        return userList;
    }

    public CmmUser getUserById(long userId) {
        return userList == null ? null : userList.getUserById(userId);
    }

    public CmmUser getMyself() {
        return confStatus == null ? null : getUserById(confStatus.getMyUserId());
    }

    public VideoSessionMgr getVideoSessionMgr() {
        return videoMgr;
    }

    public ShareSessionMgr getShareSessionMgr() {
        return shareMgr;
    }

    public RecordMgr getRecordMgr() {
        return recordMgr;
    }

    public BOMgr getBOMgr() {
        return boMgr;
    }

    public PollingMgr getPollingMgr() {
        return pollingMgr;
    }

    public ZoomRaiseHandInWebinar getRaiseHandInWebinar() {
        return raiseHandInWebinar;
    }

    public AudioControlState getAudioControlState() {
        return audioControlState;
    }

    public boolean isWebinar() {
        return confContext != null && confContext.isWebinar();
    }

    public boolean isPanelistInWebinar() {
        CmmUser me = getMyself();
        return isWebinar() && me != null && me.isPanelist();
    }

    public boolean isLargeMeeting() {
        return option("large_meeting");
    }

    public boolean isAudioBlocked() {
        return option("audio_blocked");
    }

    public boolean isDialOutDisabled() {
        return option("dial_out_disabled");
    }

    private boolean option(String key) {
        return confContext != null && confContext.getAppContextParams().getBoolean(key);
    }

    /** Users joined by an app or device, that is all but phone-only users. */
    public int getClientUserCount() {
        int count = 0;
        if (userList != null) {
            for (CmmUser user : userList.getUsers()) {
                if (!user.isPureCallInUser()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Users with computer audio connected. */
    public int getConnectedUserCount() {
        int count = 0;
        if (userList != null) {
            for (CmmUser user : userList.getUsers()) {
                if (user.isComputerAudioUser()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Users in the waiting room, who can only watch. */
    public int getViewOnlyUserCount() {
        int count = 0;
        if (userList != null) {
            for (CmmUser user : userList.getUsers()) {
                if (user.isInSilentMode()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The stand-in keeps no chat, so no chat is unread. */
    public int[] getUnreadChatIndexes() {
        return new int[0];
    }

    /** Detail of the last failed join: the stand-in's joins do not fail, so there is none (0). */
    public int getJoinErrorDetail() {
        return 0;
    }

    /** With no user list (no meeting), my own preview stands in while my video runs. */
    public boolean useDefaultVideoUser() {
        return userList == null && videoMgr.isVideoStarted();
    }

    /** Only I am in the meeting. */
    public boolean isSelfOnlyMode() {
        return userList != null && userList.getUserCount() == 1 && getMyself() != null;
    }

    /** 1 when there is no one to show (others, or myself too when includeSelf), else 0. */
    public int getActiveVideoMode(boolean includeSelf) {
        if (userList == null) {
            return 1;
        }
        int others = userList.getUserCount() - (getMyself() == null ? 0 : 1);
        return others > 0 || (includeSelf && getMyself() != null) ? 0 : 1;
    }

    /** A host name or IPv4 address, with an optional port. */
    public boolean isAddressConnectable(String address) {
        if (address == null || !ADDRESS.matcher(address).matches()) {
            return false;
        }
        int colon = address.indexOf(':');
        return colon < 0 || Integer.parseInt(address.substring(colon + 1)) <= 65535;
    }

    public boolean changeUserNameByUserId(String name, long userId) {
        return rename(getUserById(userId), name);
    }

    public boolean changeUserNameByJid(String name, String jid) {
        return rename(userList == null ? null : userList.getUserByJid(jid), name);
    }

    private boolean rename(CmmUser user, String name) {
        if (user == null || name == null || name.isEmpty()) {
            return false;
        }
        user.setScreenName(name);
        ConfUI.getInstance().notifyUserEvent(2, user.getNodeId());
        return true;
    }

    /** Kept and handed to the listeners when the meeting is left. */
    public void notifyLeaveReason(String reason, boolean notifyOthers) {
        leaveReason = Long.parseLong(reason);
    }

    public void notifyLeaveReasonWithError(String reason, boolean notifyOthers, boolean withError) {
        leaveReason = Long.parseLong(reason);
    }

    /**
     * Applies a command to user userId: 30 expel, 32/33 allow/disallow record, 36/37 raise/lower
     * hand, 42/43 put on hold/admit, 44/45 make/revoke cohost, 47/48 mute/unmute. Raising, lowering
     * and muting one's own hand or audio is open to all; the rest needs host or cohost. Returns
     * whether it applied.
     */
    public boolean handleUserCmd(int cmd, long userId) {
        CmmUser me = getMyself();
        CmmUser user = getUserById(userId);
        if (me == null || user == null) {
            return false;
        }
        boolean self = user == me;
        boolean rights = me.isHost() || me.isCoHost();
        switch (cmd) {
            case 36:
                if (!self || user.isRaisedHand()) {
                    return false;
                }
                user.setRaisedHand(true, System.currentTimeMillis());
                break;
            case 37:
                if (!(self || rights) || !user.isRaisedHand()) {
                    return false;
                }
                user.setRaisedHand(false, 0);
                break;
            case 47:
            case 48:
                if (!self) {
                    if (!rights) {
                        return false;
                    }
                    user.setMuted(cmd == 47);
                    break;
                }
                audioMgr.setAudioMuted(cmd == 47);
                audioMgr.setMutedManually();
                break;
            case 32:
            case 33:
                if (!rights || self) {
                    return false;
                }
                user.setRecordAllowed(cmd == 32);
                break;
            case 30:
                if (!rights || self) {
                    return false;
                }
                userList.remove(userId);
                break;
            case 42:
            case 43:
                if (!rights || self) {
                    return false;
                }
                user.setSilentMode(cmd == 42);
                break;
            case 44:
            case 45:
                if (!me.isHost() || self) {
                    return false;
                }
                user.setCoHost(cmd == 44);
                break;
            default:
                return false;
        }
        ConfUI.getInstance().notifyUserEvent(cmd, userId);
        return true;
    }

    /**
     * Applies a meeting command: 58/59 lock/unlock (host or cohost), 69 hide the meeting window.
     * Returns whether it applied.
     */
    public boolean handleConfCmd(int cmd) {
        CmmUser me = getMyself();
        if (me == null) {
            return false;
        }
        switch (cmd) {
            case 58:
            case 59:
                if (!me.isHost() && !me.isCoHost()) {
                    return false;
                }
                confContext.getAppContextParams().putBoolean("conf_locked", cmd == 58);
                break;
            case 82:
            case 83:
            case 91:
            case 92:
            case 93:
            case 94:
            case 113:
            case 114:
            case 116:
            case 117:
            case 128:
            case 129:
                if (!applySettingCmd(me, cmd)) {
                    return false;
                }
                break;
            case 69:
                ConfUI.getInstance().setConfUiShowing(false);
                break;
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                if (!applyQaCmd(me, cmd)) {
                    return false;
                }
                break;
            default:
                return false;
        }
        ConfUI.getInstance().notifyConfEvent(cmd, 0);
        return true;
    }

    /** I leave; the meeting is dropped here. */
    public void leaveConference() {
        if (status == STATUS_IDLE) {
            return;
        }
        status = STATUS_IDLE;
        confStatus = null;
        confContext = null;
        userList = null;
        audioMgr = null;
        recordMgr = null;
        shareMgr = null;
        boMgr = null;
        pollingMgr = null;
        raiseHandInWebinar = null;
        ConfUI.getInstance().setConfUiShowing(false);
        ConfUI.getInstance().notifyConfStatusChanged(status, leaveReason);
    }

    /** Ends the meeting for everyone; only the host may. */
    public boolean endConference() {
        CmmUser me = getMyself();
        if (me == null || !me.isHost()) {
            return false;
        }
        leaveConference();
        return true;
    }

    public AudioSessionMgr getAudioSessionMgr() {
        return audioMgr;
    }

    private final ConfDataHelper confDataHelper = new ConfDataHelper();

    public ConfDataHelper getConfDataHelper() {
        return confDataHelper;
    }

    /** Another participant raised (36) or lowered (37) their hand from their own device. */
    public void onUserHandChanged(long userId, boolean raised) {
        CmmUser user = getUserById(userId);
        if (user == null || user.isRaisedHand() == raised) {
            return;
        }
        user.setRaisedHand(raised, System.currentTimeMillis());
        ConfUI.getInstance().notifyUserEvent(raised ? 36 : 37, userId);
    }

    /** The app's context. */
    public static Context getAppContext() {
        return MeetingSession.getGlobalContext();
    }

    /** The annotation engine, while a meeting is connected (null otherwise). */
    public ZoomAnnotate getZoomAnnotate() {
        return shareMgr == null ? null : shareMgr.zoomAnnotate;
    }

    /**
     * The host's meeting settings, kept in the meeting's options: 82/83 lock/unlock sharing, 91/94
     * allow/forbid renaming oneself, 92/93 raise-hand chime on/off, 113/114 stop/allow panelists'
     * video, 116/117 allow/forbid attendee chat (status 28 told, as for a privilege), 128/129
     * allow/forbid attendees raising hands. Host or cohost only.
     */
    private boolean applySettingCmd(CmmUser me, int cmd) {
        if (!me.isHost() && !me.isCoHost()) {
            return false;
        }
        Bundle options = confContext.getAppContextParams();
        switch (cmd) {
            case 82:
            case 83:
                options.putBoolean("share_locked", cmd == 82);
                break;
            case 91:
            case 94:
                options.putBoolean("rename_disabled", cmd == 94);
                break;
            case 92:
            case 93:
                options.putBoolean("raise_hand_chime_on", cmd == 92);
                break;
            case 113:
            case 114:
                options.putBoolean("panelist_video_not_allowed", cmd == 113);
                break;
            case 116:
            case 117:
                options.putBoolean("attendee_chat_off", cmd == 117);
                ConfUI.getInstance().notifyConfStatusChanged(28, confStatus.getAttendeeChatPrivilege());
                break;
            default:
                options.putBoolean("raise_hand_not_allowed", cmd == 129);
                break;
        }
        return true;
    }

    /** My own meeting view settings (shown my video), for the meeting in progress. */
    public static class MeetingSettings {
        private boolean showMyVideo = true;

        public boolean isShowMyVideoOn() {
            return showMyVideo;
        }

        void setShowMyVideo(boolean show) {
            showMyVideo = show;
        }
    }

    private final MeetingSettings meetingSettings = new MeetingSettings();

    public MeetingSettings getMeetingSettings() {
        return meetingSettings;
    }

    public boolean isShareLocked() {
        return confContext != null && confContext.getAppContextParams().getBoolean("share_locked");
    }

    public boolean isAttendeeChatAllowed() {
        return confContext != null && !confContext.getAppContextParams().getBoolean("attendee_chat_off");
    }

    public boolean isPlayChimeOnEnterExit() {
        return confContext != null && confContext.getAppContextParams().getBoolean("play_chime");
    }

    public void setPlayChimeOnEnterExit(boolean play) {
        if (confContext != null) {
            confContext.getAppContextParams().putBoolean("play_chime", play);
        }
    }

    public boolean isPutOnHoldOnEntryOn() {
        return confContext != null && confContext.getAppContextParams().getBoolean("hold_on_entry");
    }

    public void setPutOnHoldOnEntry(boolean hold) {
        if (confContext != null) {
            confContext.getAppContextParams().putBoolean("hold_on_entry", hold);
        }
    }

    /** The engine re-reads an attendee's rights; here they are always current, so nothing to do. */
    public void refreshAttendeeState() {
    }

    /** Another participant left the connected meeting. */
    public void onUserLeft(long userId) {
        if (userList == null || userList.remove(userId) == null) {
            return;
        }
        ConfUI.getInstance().notifyUserEvent(1, userId);
    }

    /** The ids of the meeting's users in the order they joined; empty with no meeting. */
    public java.util.List<Long> getUserIds() {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        if (userList != null) {
            for (CmmUser user : userList.getUsers()) {
                ids.add(user.getNodeId());
            }
        }
        return ids;
    }

    private final ShareVideoState shareVideoState = new ShareVideoState();
    private final CmmAttentionTrackMgr attentionTrackMgr = new CmmAttentionTrackMgr();

    /** Whether my video was stopped for my share; lives on across meetings, like the camera. */
    public ShareVideoState getShareVideoState() {
        return shareVideoState;
    }

    public CmmAttentionTrackMgr getAttentionTrackMgr() {
        return attentionTrackMgr;
    }

    /** Drops what is left of the meeting after leaving and ends the leaving state. */
    public void cleanupConf() {
        leaveConference();
        ConfUI.getInstance().setLeavingConference(false);
    }

    /** The meeting's topic, from its information; "" when none is set or no meeting is connected. */
    public String getMeetingTopic() {
        CallinCountryList info = confContext == null ? null : confContext.getCallinCountryList();
        return info == null ? "" : info.getTopic();
    }

    /**
     * Renames the connected meeting (host or cohost only) in its information; the listeners hear
     * conf status 157 a moment later, when the engine answers. Returns whether it changed.
     */
    public boolean changeMeetingTopic(String topic) {
        CmmUser me = getMyself();
        if (me == null || !(me.isHost() || me.isCoHost()) || topic == null) {
            return false;
        }
        CallinCountryList info = confContext.getCallinCountryList();
        confContext.setCallinCountryList(info != null ? info.withTopic(topic)
                : CallinCountryList.newBuilder().setMeetingNumber(confContext.getConfNumber()).setTopic(topic).build());
        answerLater(() -> ConfUI.getInstance().notifyConfStatusChanged(157, 0));
        return true;
    }

    /**
     * Makes me the host when the key is the meeting's host key (option "host_key"); the host
     * before me loses the role. The listeners hear user event 1 for me. Returns whether it applied.
     */
    public boolean claimHost(String hostKey) {
        CmmUser me = getMyself();
        if (me == null || hostKey == null
                || !hostKey.equals(confContext.getAppContextParams().getString("host_key"))) {
            return false;
        }
        for (CmmUser user : userList.getUsers()) {
            user.setHost(false);
        }
        me.setHost(true);
        ConfUI.getInstance().notifyUserEvent(1, me.getNodeId());
        return true;
    }

    private CmmConfContext qaContext;

    private com.belrozo.videobox.confapp.qa.ZoomQAComponent qaComponent;

    /** The connected meeting's Q&A, made on first use in each meeting; null with no meeting. */
    public com.belrozo.videobox.confapp.qa.ZoomQAComponent getQAComponent() {
        if (confContext == null) {
            return null;
        }
        if (qaContext != confContext) {
            qaContext = confContext;
            qaComponent = new com.belrozo.videobox.confapp.qa.ZoomQAComponent();
        }
        return qaComponent;
    }

    /** Attendees see all questions, not only the answered ones (conf commands 122/123). */
    public boolean isAllQuestionsVisible() {
        return confContext != null && !confContext.getAppContextParams().getBoolean("qa_answered_only");
    }

    /** Attendees may ask questions (conf commands 120/121). */
    public boolean isAllowAskQuestion() {
        return confContext != null && !confContext.getAppContextParams().getBoolean("qa_ask_off");
    }

    /** Attendees may comment on questions (conf commands 126/127). */
    public boolean isAllowComment() {
        return confContext != null && !confContext.getAppContextParams().getBoolean("qa_comment_off");
    }

    /** Attendees may up-vote questions (conf commands 124/125). */
    public boolean isAllowUpVote() {
        return confContext != null && !confContext.getAppContextParams().getBoolean("qa_upvote_off");
    }

    /**
     * The Q&A settings: 120/121 allow/forbid asking, 122/123 all questions/answered only,
     * 124/125 allow/forbid up-votes, 126/127 allow/forbid comments. Host or cohost only, and only
     * where the meeting's context lets the setting change.
     */
    private boolean applyQaCmd(CmmUser me, int cmd) {
        if (!me.isHost() && !me.isCoHost()) {
            return false;
        }
        String key;
        if (cmd <= 121) {
            key = "qa_ask_off";
        } else if (cmd <= 123) {
            if (!confContext.canChangeQuestionVisibility()) {
                return false;
            }
            key = "qa_answered_only";
        } else if (cmd <= 125) {
            if (!confContext.canChangeUpVote()) {
                return false;
            }
            key = "qa_upvote_off";
        } else {
            if (!confContext.canChangeComment()) {
                return false;
            }
            key = "qa_comment_off";
        }
        confContext.getAppContextParams().putBoolean(key, cmd % 2 == 1);
        return true;
    }

    private final java.util.Set<String> expelledAttendees = new java.util.HashSet<>();

    private String realNameAuthUrl = "";

    private String realNameAuthHelpUrl = "";

    private String lastConfirmResult;

    private String verifyCountryCode;

    private String verifyNumber;

    private String sentVerifyCode;

    private boolean phoneVerified;

    private Boolean joinWithVideo;

    /** A host or cohost expels a webinar attendee by attendee id; false otherwise. */
    public boolean expelAttendee(String attendeeId) {
        CmmUser me = getMyself();
        if (me == null || !(me.isHost() || me.isCoHost()) || attendeeId == null || attendeeId.isEmpty()) {
            return false;
        }
        expelledAttendees.add(attendeeId);
        ConfUI.getInstance().notifyUserEvent(30, 0);
        return true;
    }

    public boolean isAttendeeExpelled(String attendeeId) {
        return expelledAttendees.contains(attendeeId);
    }

    /** The pages where a user proves their real name before joining, as the cloud sends them. */
    public void setRealNameAuthUrls(String authUrl, String helpUrl) {
        realNameAuthUrl = authUrl;
        realNameAuthHelpUrl = helpUrl;
    }

    public String getRealNameAuthUrl() {
        return realNameAuthUrl;
    }

    public String getRealNameAuthHelpUrl() {
        return realNameAuthHelpUrl;
    }

    /** The user answered the real-name notice; kept as the last confirm result. */
    public void confirmRealName(String result, boolean notify) {
        lastConfirmResult = result;
    }

    /** The user answered a join prompt (e.g. "1" end the other meeting, "17" leave). */
    public void notifyConfirmResult(String result, boolean notify) {
        lastConfirmResult = result;
    }

    public String getLastConfirmResult() {
        return lastConfirmResult;
    }

    /** Conf events answering phone verification: a code sent (0); a check, 0 verified, else 1. */
    public static final int EVENT_VERIFY_CODE_SENT = 45;
    public static final int EVENT_PHONE_VERIFY_RESULT = 44;

    /**
     * Sends a 6-digit code to the number (the code arrives as {@link #getSentVerifyCode()}), then
     * tells of it; false, sending nothing, with no meeting being joined.
     */
    public boolean requestVerifyCode(String countryCode, String number) {
        if (confContext == null) {
            return false;
        }
        verifyCountryCode = countryCode;
        verifyNumber = number;
        sentVerifyCode = String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1000000));
        answerLater(() -> ConfUI.getInstance().notifyConfEvent(EVENT_VERIFY_CODE_SENT, 0));
        return true;
    }

    public String getSentVerifyCode() {
        return sentVerifyCode;
    }

    /** Checks the code sent to that number, then tells of it; true (verified) when it matches. */
    public boolean verifyPhoneNumber(String countryCode, String number, String code) {
        phoneVerified = sentVerifyCode != null && sentVerifyCode.equals(code)
                && countryCode.equals(verifyCountryCode) && number.equals(verifyNumber);
        long result = phoneVerified ? 0 : 1;
        answerLater(() -> ConfUI.getInstance().notifyConfEvent(EVENT_PHONE_VERIFY_RESULT, result));
        return phoneVerified;
    }

    /** The engine answers 100 ms after the call, on the main thread. */
    private static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 100);
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    /** The user joins with their video on or off, as chosen in the preview. */
    public void confirmJoinWithVideo(boolean video) {
        joinWithVideo = video;
        videoMgr.setVideoStarted(video);
    }

    /** What the preview chose, null before it. */
    public Boolean getJoinWithVideo() {
        return joinWithVideo;
    }

    /** A user's computer audio connected or dropped, as the engine reports it: user event 39. */
    public void onUserAudioChanged(long userId, boolean computerAudio) {
        CmmUser user = getUserById(userId);
        if (user == null) {
            return;
        }
        user.setComputerAudio(computerAudio);
        ConfUI.getInstance().notifyUserEvent(39, userId);
    }

    private final java.util.Set<String> lockedRoles = new java.util.HashSet<>();

    public boolean isMyHandRaised() {
        CmmUser me = getMyself();
        return me != null && me.isRaisedHand();
    }

    /** A user whose role the host locked (it may not be changed in a webinar). */
    public synchronized boolean isUserRoleLocked(String userGuid) {
        return lockedRoles.contains(userGuid);
    }

    public synchronized void setUserRoleLocked(String userGuid, boolean locked) {
        if (locked) {
            lockedRoles.add(userGuid);
        } else {
            lockedRoles.remove(userGuid);
        }
    }

    /** The host hands the host role to another user; false when I am not the host. */
    public boolean changeHost(long userId) {
        CmmUser me = getMyself();
        CmmUser user = getUserById(userId);
        if (me == null || user == null || user == me || !me.isHost()) {
            return false;
        }
        me.setHost(false);
        user.setHost(true);
        ConfUI.getInstance().notifyUserEvent(1, userId);
        return true;
    }

    /**
     * Role 2 turns a webinar panelist into an attendee (they stop being co-host too); other
     * roles are not changed here. False when not in a webinar or the user is not there.
     */
    public boolean changeUserRole(long userId, int role) {
        CmmUser user = getUserById(userId);
        if (user == null || !isWebinar() || role != 2) {
            return false;
        }
        user.setCoHost(false);
        userList.remove(userId);
        ConfUI.getInstance().notifyUserEvent(1, userId);
        return true;
    }

    private CmmConfContext chatContext;

    private ChatItemStore chatItemStore;

    /** The connected meeting's chat, new for each meeting; an empty one with no meeting. */
    public ChatItemStore getChatItemStore() {
        if (chatItemStore == null || chatContext != confContext) {
            chatContext = confContext;
            chatItemStore = new ChatItemStore();
        }
        return chatItemStore;
    }

    /**
     * The host lets those in the waiting room chat or not: conf event 39 with 1 (allowed) or 0;
     * a user on hold is chat-restricted while it is not allowed.
     */
    public void setWaitingRoomChatAllowed(boolean allowed) {
        if (confContext == null) {
            return;
        }
        confContext.getAppContextParams().putBoolean("waiting_room_chat_off", !allowed);
        ConfUI.getInstance().notifyConfEvent(39, allowed ? 1 : 0);
    }
}
