package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's audio session (the native engine is not rebuilt here): my
 * computer audio on or off, muted or not (and whether I muted it myself), and the loudspeaker
 * (status 1 on, 0 off).
 */
public class AudioSessionMgr {

    private boolean muted;
    private boolean mutedManually;
    private int loudSpeakerStatus = 1;

    /**
     * Connects or disconnects my computer audio; the listeners hear the new audio type (0
     * computer, 2 none). False without myself in a meeting.
     */
    public boolean turnOnOffAudioSession(boolean on) {
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me == null) {
            return false;
        }
        me.setComputerAudio(on);
        ConfUI.getInstance().onAudioEvent(2, on ? 0 : 2);
        return true;
    }

    /** Back to a fresh session: unmuted, loudspeaker on. */
    public void resetAudio() {
        muted = false;
        mutedManually = false;
        loudSpeakerStatus = 1;
    }

    public void setAudioMuted(boolean muted) {
        this.muted = muted;
    }

    /** I muted or unmuted myself (user commands 47/48). */
    void setMutedManually() {
        mutedManually = true;
    }

    public boolean isUserMutedManually() {
        return mutedManually;
    }

    public void setLoudSpeakerStatus(int status) {
        loudSpeakerStatus = status;
    }

    public boolean isSpeakerOn() {
        return loudSpeakerStatus == 1;
    }

    public boolean isAudioMuted() {
        return muted;
    }

    /** My computer audio is off (not connected). */
    public boolean isAudioStopped() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me == null || !me.isComputerAudioUser();
    }

    private int audioSource;

    /**
     * Routes the meeting audio: 0 loudspeaker, 2 wired headset, 3 Bluetooth; the loudspeaker is on
     * only for 0. False for an unknown route.
     */
    public boolean switchAudioSource(int type) {
        if (type != 0 && type != 2 && type != 3) {
            return false;
        }
        audioSource = type;
        loudSpeakerStatus = type == 0 ? 1 : 0;
        return true;
    }

    /** The route last chosen with {@link #switchAudioSource}, 0 (loudspeaker) at first. */
    public int getAudioSource() {
        return audioSource;
    }

    /** Mute on entry is the meeting status' mute-all. */
    public boolean isMuteOnEntryOn() {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        return status != null && status.isMuteAll();
    }

    public void setMuteOnEntry(boolean mute) {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        if (status != null) {
            status.setMuteOnEntry(mute);
        }
    }
}
