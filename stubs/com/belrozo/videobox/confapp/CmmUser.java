package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's participant record (the native engine is not rebuilt
 * here). Identity and the roles that a user joins with are fixed at construction; the engine
 * changes the rest (host, cohost, raised hand, waiting room, computer audio) as commands arrive.
 * Role bits: {@link #ROLE_HOST}, {@link #ROLE_COHOST}, {@link #ROLE_PANELIST},
 * {@link #ROLE_INTERPRETER}, {@link #ROLE_MODERATOR}, {@link #ROLE_ROOM}, {@link #ROLE_H323},
 * {@link #ROLE_PHONE_ONLY}.
 */
public class CmmUser {

    public static final int ROLE_HOST = 1;
    public static final int ROLE_COHOST = 2;
    public static final int ROLE_PANELIST = 4;
    public static final int ROLE_INTERPRETER = 8;
    public static final int ROLE_MODERATOR = 16;
    /** A room system. */
    public static final int ROLE_ROOM = 32;
    public static final int ROLE_H323 = 64;
    /** Joined by phone only. */
    public static final int ROLE_PHONE_ONLY = 128;

    private final long nodeId;
    private final String jid;
    private final int roles;
    private final boolean originalHost;
    private String screenName;
    private boolean host;
    private boolean cohost;
    private boolean raisedHand;
    private long raiseHandTime;
    private boolean silentMode;
    private boolean computerAudio;
    private boolean muted;
    private boolean recordAllowed;

    public CmmUser(long nodeId, String screenName, String jid, int roles) {
        this.nodeId = nodeId;
        this.screenName = screenName;
        this.jid = jid;
        this.roles = roles;
        this.originalHost = (roles & ROLE_HOST) != 0;
        this.host = originalHost;
        this.cohost = (roles & ROLE_COHOST) != 0;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isHost() {
        return host;
    }

    public boolean isCoHost() {
        return cohost;
    }

    /** The user who held host when joining keeps this after handing host on. */
    public boolean isOriginalHost() {
        return originalHost;
    }

    public boolean isPanelist() {
        return (roles & ROLE_PANELIST) != 0;
    }

    public boolean isInterpreter() {
        return (roles & ROLE_INTERPRETER) != 0;
    }

    public boolean isModerator() {
        return (roles & ROLE_MODERATOR) != 0;
    }

    public boolean isRoomUser() {
        return (roles & ROLE_ROOM) != 0;
    }

    public boolean isH323User() {
        return (roles & ROLE_H323) != 0;
    }

    public boolean isPureCallInUser() {
        return (roles & ROLE_PHONE_ONLY) != 0;
    }

    public boolean isRaisedHand() {
        return raisedHand;
    }

    /** In the waiting room (put on hold). */
    public boolean isInSilentMode() {
        return silentMode;
    }

    /** A user on hold may not talk. */
    public boolean canTalk() {
        return !silentMode;
    }

    public boolean isComputerAudioUser() {
        return computerAudio;
    }

    String getJid() {
        return jid;
    }

    long getRaiseHandTime() {
        return raiseHandTime;
    }

    void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    void setHost(boolean host) {
        this.host = host;
    }

    void setCoHost(boolean cohost) {
        this.cohost = cohost;
    }

    void setRaisedHand(boolean raised, long time) {
        this.raisedHand = raised;
        this.raiseHandTime = raised ? time : 0;
    }

    void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    void setComputerAudio(boolean computerAudio) {
        this.computerAudio = computerAudio;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
    }

    void setRecordAllowed(boolean recordAllowed) {
        this.recordAllowed = recordAllowed;
    }

    /**
     * The user's audio: type 0 computer audio, 1 phone (a phone-only user, or my call-me phone), 2
     * none; muted as my audio session says (others as a host or cohost set it); talking while the
     * audio is connected and not muted, as the stand-in hears no voice.
     */
    public AudioState getAudioStatusObj() {
        ConfMgr confMgr = ConfMgr.getInstance();
        boolean me = confMgr.getMyself() == this;
        long type = computerAudio ? 0
                : isPureCallInUser() || (me && confMgr.getAudioControlState().isOnlyPhoneAudio()) ? 1 : 2;
        AudioSessionMgr audioMgr = confMgr.getAudioSessionMgr();
        boolean muted = me ? audioMgr != null && audioMgr.isAudioMuted() : this.muted;
        return AudioState.newBuilder().setTimestamp(type).setDuration(0).setActive(muted)
                .setVisible(type != 2 && !muted).build();
    }

    /**
     * The user's video link: only my own camera is known here, so I send video while it runs and
     * others send none; the network level is normal (1) and no FECC camera is there.
     */
    public SessionStats getSessionStats() {
        ConfMgr confMgr = ConfMgr.getInstance();
        boolean sending = confMgr.getMyself() == this && confMgr.getVideoSessionMgr().isVideoStarted();
        return SessionStats.newBuilder().setOnline(sending).setJoined(sending).setReconnecting(false)
                .setBytesSent(0).setBytesReceived(0).setPacketsLost(0).setFrameRate(1).setBitrate(0)
                .build();
    }

    /** The participant id that a phone dial-in enters to join as this user: the node id. */
    public long getAttendeeId() {
        return nodeId;
    }

    /** The user's live status as the engine reports it: here, the user's audio state. */
    public AudioState getUserStatus() {
        return getAudioStatusObj();
    }

    /** The small picture of the user: the stand-in's users have none. */
    public String getPictureUrl() {
        return null;
    }

    /** The large picture of the user: the stand-in's users have none. */
    public String getAvatarUrl() {
        return null;
    }

    private int audioConnectStatus;

    /** How the user's audio connects: 0 not at all, 1 connecting, 2 connected, 3 failed. */
    public int getAudioConnectStatus() {
        return audioConnectStatus;
    }

    void setAudioConnectStatus(int status) {
        this.audioConnectStatus = status;
    }

    private boolean audioMerged;

    /** Bit 8: the user may be put on hold (an attendee, not a host or co-host). */
    public int getUserFlags() {
        return host || cohost ? 0 : 8;
    }

    /** A webinar attendee, who only watches: in a webinar and neither host, cohost nor panelist. */
    public boolean isViewOnlyUser() {
        return ConfMgr.getInstance().isWebinar() && !host && !cohost && !isPanelist();
    }

    public boolean canBeCoHost() {
        return !isPureCallInUser() && !isH323User();
    }

    /** The user's video is on, so a host may stop it. */
    public boolean canStopVideo() {
        return getSessionStats().isSending();
    }

    /** The user has a camera that is off, so a host may ask to start it. */
    public boolean canAskToStartVideo() {
        return !isPureCallInUser() && !getSessionStats().isSending();
    }

    public boolean canBeCcTyper() {
        return !isPureCallInUser() && !isH323User();
    }

    /** Types the closed captions: the host does, until assigning it to someone. */
    public boolean isCcTyper() {
        return host;
    }

    /** A room system or H.323 device, whose camera others may steer. */
    public boolean supportsFecc() {
        return isRoomUser() || isH323User();
    }

    /** Video without audio of its own, so a phone audio may join it. */
    public boolean canMergeAudio() {
        return !isPureCallInUser() && !computerAudio && !audioMerged;
    }

    public boolean isMergeCapable() {
        return !isH323User();
    }

    public boolean isAudioMerged() {
        return audioMerged;
    }

    public void setAudioMerged(boolean merged) {
        audioMerged = merged;
    }

    /** The user's id across meetings: the JID, or the node id for a guest. */
    public String getUserGuid() {
        return jid != null ? jid : String.valueOf(nodeId);
    }

    /** Hosts and co-hosts may record, and those whom they allow. */
    public boolean canRecord() {
        return host || cohost || recordAllowed;
    }

    /** Joined by an app that can record locally. */
    public boolean supportsRecording() {
        return !isPureCallInUser() && !isH323User();
    }

    /**
     * The user may not chat: anyone but the host or a cohost while attendees may chat with no one
     * (privilege 4), or a user on hold while the waiting room may not chat.
     */
    public boolean isChatRestricted() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus status = confMgr.getConfStatus();
        CmmConfContext context = confMgr.getConfContext();
        if (status == null || context == null || host || cohost) {
            return false;
        }
        return status.getAttendeeChatPrivilege() == 4
                || (silentMode && context.getAppContextParams().getBoolean("waiting_room_chat_off"));
    }
}
