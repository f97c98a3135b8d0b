/*
 * Keeps the user's identity, fixed at construction, beside state that can be changed later. Each
 * is* getter reads one Flag from an EnumSet, and setFlag and has touch that set only under the
 * object's lock. The meeting number, call-in country, robot-stand support, calendar message and
 * avatar path are plain fields with setters; only the avatar path is volatile. getUserIdentity
 * returns the e-mail, and getProfileName returns the user name.
 */
package com.belrozo.videobox.ptapp;

import java.util.EnumSet;

/**
 * Stand-in for the native engine's profile of the signed-in user: who the user is, the personal
 * meeting number, the call-in countries, and the account's role and scheduling switches, each a
 * {@link Flag} that is off until {@link #setFlag} turns it on.
 */
public class PTUserProfile {

    /** The account's switches, one for each is* getter of the same name. */
    public enum Flag {
        AUDIO_BOTH_FORCED,
        AUDIO_OPTION_LOCKED,
        DEFAULT_AUDIO_BOTH,
        DEFAULT_AUDIO_TELEPHONY,
        DEFAULT_AUDIO_VOIP,
        DEFAULT_AUDIO_THIRD_PARTY,
        THIRD_PARTY_AUDIO_ENABLED,
        ATTENDEE_VIDEO_LOCKED,
        ATTENDEE_VIDEO_ON,
        HOST_VIDEO_LOCKED,
        HOST_VIDEO_ON,
        JBH_LOCKED,
        JBH_ENABLED,
        DEFAULT_USE_PMI,
        WAITING_ROOM_LOCKED,
        WAITING_ROOM_ENABLED,
        GUEST_USER,
        LOGIN_USER,
        RESTRICTED_USER,
        HOST_ROLE,
        ALTERNATIVE_HOST_ROLE,
        JOIN_MEETING_ALLOWED,
        SCHEDULING_RESTRICTED,
        SCHEDULING_ALLOWED,
        SCHEDULING_DELEGATED,
        CHAT_DISABLED
    }

    private final String userID;
    private final String userName;
    private final String email;
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);
    private long personalMeetingNumber;
    private CallInCountryInfo callInCountryInfo;

    public PTUserProfile(String userID, String userName, String email) {
        this.userID = userID;
        this.userName = userName;
        this.email = email;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public synchronized void setFlag(Flag flag, boolean on) {
        if (on) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    private synchronized boolean has(Flag flag) {
        return flags.contains(flag);
    }

    public long getPersonalMeetingNumber() {
        return personalMeetingNumber;
    }

    public void setPersonalMeetingNumber(long personalMeetingNumber) {
        this.personalMeetingNumber = personalMeetingNumber;
    }

    public CallInCountryInfo getCallInCountryInfo() {
        return callInCountryInfo;
    }

    public void setCallInCountryInfo(CallInCountryInfo callInCountryInfo) {
        this.callInCountryInfo = callInCountryInfo;
    }

    public boolean isAudioBothForced() {
        return has(Flag.AUDIO_BOTH_FORCED);
    }

    public boolean isAudioOptionLocked() {
        return has(Flag.AUDIO_OPTION_LOCKED);
    }

    public boolean isDefaultAudioBoth() {
        return has(Flag.DEFAULT_AUDIO_BOTH);
    }

    public boolean isDefaultAudioTelephony() {
        return has(Flag.DEFAULT_AUDIO_TELEPHONY);
    }

    public boolean isDefaultAudioVoip() {
        return has(Flag.DEFAULT_AUDIO_VOIP);
    }

    public boolean isDefaultAudioThirdParty() {
        return has(Flag.DEFAULT_AUDIO_THIRD_PARTY);
    }

    public boolean isThirdPartyAudioEnabled() {
        return has(Flag.THIRD_PARTY_AUDIO_ENABLED);
    }

    public boolean isAttendeeVideoLocked() {
        return has(Flag.ATTENDEE_VIDEO_LOCKED);
    }

    public boolean isAttendeeVideoOn() {
        return has(Flag.ATTENDEE_VIDEO_ON);
    }

    public boolean isHostVideoLocked() {
        return has(Flag.HOST_VIDEO_LOCKED);
    }

    public boolean isHostVideoOn() {
        return has(Flag.HOST_VIDEO_ON);
    }

    public boolean isJbhLocked() {
        return has(Flag.JBH_LOCKED);
    }

    public boolean isJbhEnabled() {
        return has(Flag.JBH_ENABLED);
    }

    public boolean isDefaultUsePmi() {
        return has(Flag.DEFAULT_USE_PMI);
    }

    public boolean isWaitingRoomLocked() {
        return has(Flag.WAITING_ROOM_LOCKED);
    }

    public boolean isWaitingRoomEnabled() {
        return has(Flag.WAITING_ROOM_ENABLED);
    }

    public boolean isGuestUser() {
        return has(Flag.GUEST_USER);
    }

    public boolean isLoginUser() {
        return has(Flag.LOGIN_USER);
    }

    public boolean isRestrictedUser() {
        return has(Flag.RESTRICTED_USER);
    }

    public boolean isHostRole() {
        return has(Flag.HOST_ROLE);
    }

    public boolean isAlternativeHostRole() {
        return has(Flag.ALTERNATIVE_HOST_ROLE);
    }

    public boolean isJoinMeetingAllowed() {
        return has(Flag.JOIN_MEETING_ALLOWED);
    }

    public boolean isSchedulingRestricted() {
        return has(Flag.SCHEDULING_RESTRICTED);
    }

    public boolean isSchedulingAllowed() {
        return has(Flag.SCHEDULING_ALLOWED);
    }

    public boolean isSchedulingDelegated() {
        return has(Flag.SCHEDULING_DELEGATED);
    }

    public boolean isChatDisabled() {
        return has(Flag.CHAT_DISABLED);
    }

    private boolean kubiSupported;

    /** Whether the account may use a robot stand. */
    public boolean isKubiSupported() {
        return kubiSupported;
    }

    public void setKubiSupported(boolean supported) {
        kubiSupported = supported;
    }

    private String calendarAuthExpiredMessage;

    /** The message shown when the calendar's authorization has expired; null when it has not. */
    public String getCalendarAuthExpiredMessage() {
        return calendarAuthExpiredMessage;
    }

    public void setCalendarAuthExpiredMessage(String message) {
        calendarAuthExpiredMessage = message;
    }

    /** The identity the user is known by on the phone service: the e-mail address. */
    public String getUserIdentity() {
        return email;
    }

    private volatile String avatarPath;

    /** The local path of the user's picture; null until set. */
    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    /** The name the profile shows: the user's name. */
    public String getProfileName() {
        return userName;
    }
}
