package com.belrozo.videobox.confapp.bo;

/**
 * Stand-in for the conference engine's breakout rooms (the native engine is not rebuilt here):
 * whether I am in a breakout room.
 */
public class BOMgr {

    private boolean inBOMeeting;

    public void setInBOMeeting(boolean in) {
        inBOMeeting = in;
    }

    public boolean isInBOMeeting() {
        return inBOMeeting;
    }
}
