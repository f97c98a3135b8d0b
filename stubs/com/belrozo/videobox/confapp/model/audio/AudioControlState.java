package com.belrozo.videobox.confapp.model.audio;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

/**
 * Stand-in for the conference engine's call-me state (the native engine is not rebuilt here):
 * whether my phone is being dialled and whether call-me carries my audio.
 */
public class AudioControlState {

    private boolean callMeActive;
    private boolean dialingOut;

    public void setCallMeActive(boolean active) {
        callMeActive = active;
    }

    public boolean isDialingOut() {
        return dialingOut;
    }

    public void setDialingOut(boolean dialing) {
        dialingOut = dialing;
    }

    /** Call-me carries my audio and my computer audio is off. */
    public boolean isOnlyPhoneAudio() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return callMeActive && (me == null || !me.isComputerAudioUser());
    }
}
