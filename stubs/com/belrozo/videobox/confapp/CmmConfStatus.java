package com.belrozo.videobox.confapp;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the conference engine's live meeting status (the native engine is not rebuilt
 * here): who I am, the options "video_not_allowed" and "no_self_unmute", mute on entry (which is
 * also mute all) and the phone call-outs that were dialled. Mute-on-entry type 0 means muted on
 * entry, 1 not.
 */
public class CmmConfStatus {

    private final long myUserId;
    private final Bundle options;
    private final List<String[]> callOuts = new ArrayList<>();
    private final List<Boolean> callOutActive = new ArrayList<>();
    private boolean muteOnEntry;

    /** options: the meeting's options, shared with its {@link CmmConfContext}. */
    CmmConfStatus(long myUserId, Bundle options) {
        this.myUserId = myUserId;
        this.options = options;
    }

    long getMyUserId() {
        return myUserId;
    }

    public boolean isMyself(long userId) {
        return userId == myUserId;
    }

    public boolean isHostUser(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        return user != null && user.isHost();
    }

    public boolean isVideoAllowed() {
        return !options.getBoolean("video_not_allowed");
    }

    public boolean canUnmuteSelf() {
        return !options.getBoolean("no_self_unmute");
    }

    public boolean isMuteAll() {
        return muteOnEntry;
    }

    public int getMuteOnEntryType() {
        return muteOnEntry ? 0 : 1;
    }

    public void setMuteOnEntry(boolean mute) {
        muteOnEntry = mute;
    }

    /**
     * Dials a phone for this meeting; the call-out carries my screen name. Refused for an empty
     * number or while another call-out is active.
     */
    public boolean startCallOut(String number) {
        if (number == null || number.isEmpty() || callOutActive.contains(Boolean.TRUE)) {
            return false;
        }
        CmmUser me = ConfMgr.getInstance().getMyself();
        callOuts.add(new String[] {me == null ? number : me.getScreenName(), number});
        callOutActive.add(Boolean.TRUE);
        return true;
    }

    /** Ends every active call-out. */
    public void hangUpPhone() {
        for (int i = 0; i < callOutActive.size(); i++) {
            callOutActive.set(i, Boolean.FALSE);
        }
    }

    public boolean hasCallOut() {
        return !callOuts.isEmpty();
    }

    public int getCallOutCount() {
        return callOuts.size();
    }

    public boolean isCallOutActive(int index) {
        return callOutActive.get(index);
    }

    public String getCallOutName(int index) {
        return callOuts.get(index)[0];
    }

    public String getCallOutNumber(int index) {
        return callOuts.get(index)[1];
    }

    /** The user cancelled the call to their phone: it is hung up and no longer dialling. */
    public void cancelAutoCall() {
        hangUpPhone();
        ConfMgr.getInstance().getAudioControlState().setDialingOut(false);
    }

    /** Who attendees may chat with: 1 everyone, 2 all panelists, 3 host only, 4 no one, 5 host and public. */
    private int attendeeChatPrivilege = 1;

    public int getAttendeeChatPrivilege() {
        return attendeeChatPrivilege;
    }

    /** The listeners hear status 28 with the new privilege. */
    public void setAttendeeChatPrivilege(int privilege) {
        attendeeChatPrivilege = privilege;
        ConfUI.getInstance().notifyConfStatusChanged(28, privilege);
    }

    public boolean isConfLocked() {
        return options.getBoolean("conf_locked");
    }

    public boolean isPlayRaiseHandChimeOn() {
        return options.getBoolean("raise_hand_chime_on");
    }

    public boolean isAllowPanelistVideo() {
        return !options.getBoolean("panelist_video_not_allowed");
    }

    public boolean isAllowRaiseHand() {
        return !options.getBoolean("raise_hand_not_allowed");
    }

    /** Two ids of one person (here each person has one id). */
    public boolean isSameUser(long userId, long otherUserId) {
        return userId != 0 && userId == otherUserId;
    }

    public boolean isMyselfHost() {
        return isHostUser(myUserId);
    }

    /** Hosts may not act on others while "host_actions_limited" is set. */
    public boolean isHostActionsLimited() {
        return options.getBoolean("host_actions_limited");
    }

    public boolean isVideoStartRequestDisabled() {
        return options.getBoolean("video_start_request_off");
    }
}
