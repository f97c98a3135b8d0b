package com.belrozo.videobox.confapp.component.bo;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;

/**
 * Stand-in for the conference engine's breakout-room control (the native engine is not rebuilt
 * here): the invitation into a room is answered later or by joining the meeting's {@link BOMgr}
 * room.
 */
public class BoRoomController {

    private boolean remindPending;

    /** The invitation is put off; it is asked again later. */
    public void remindLater() {
        remindPending = true;
    }

    public boolean isRemindPending() {
        return remindPending;
    }

    /** Moves me into the room; false with no meeting or no such room. */
    public boolean joinBo(String boId) {
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        if (boMgr == null || !boMgr.joinBO(boId)) {
            return false;
        }
        remindPending = false;
        return true;
    }
}
